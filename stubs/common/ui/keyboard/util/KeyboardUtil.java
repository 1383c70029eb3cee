// Stand-in for the app's keyboard helper library, written for this project: shows and hides
// the soft keyboard and reports when it opens or closes over an activity.
package common.ui.keyboard.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtil {

    private KeyboardUtil() {
    }

    /** Receives keyboard changes; returning true stops further notifications. */
    public interface KeyboardListener {
        boolean onKeyboardChanged(boolean shown, int height);
    }

    public static void hideKeyboard(View view) {
        setSoftInputShown(view, false);
    }

    public static void setSoftInputShown(View view, boolean shown) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        if (shown) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Watches the activity's content view. The keyboard height is the part of the root view
     * below the window's visible frame; above a quarter of the root height it counts as shown.
     */
    public static void addKeyboardListener(Activity activity, KeyboardListener listener) {
        View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect frame = new Rect();
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                View root = content.getRootView();
                root.getWindowVisibleDisplayFrame(frame);
                int rootHeight = root.getHeight();
                int hidden = rootHeight - frame.bottom;
                boolean nowShown = rootHeight > 0 && hidden > rootHeight / 4;
                if (nowShown == shown) return;
                shown = nowShown;
                if (listener.onKeyboardChanged(nowShown, nowShown ? hidden : 0)) {
                    content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }
}
