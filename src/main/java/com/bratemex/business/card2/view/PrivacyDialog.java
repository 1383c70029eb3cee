/*
 * Shows a consent dialog that can't be cancelled, until the user agrees. Agreement is stored as a
 * flag in the private "privacy" preferences, and a later call returns false without showing
 * anything. The message contains two clickable links, built by appendLink, that open
 * PrivacyActivity with type 0 or type 1.
 */
package com.bratemex.business.card2.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bratemex.business.card2.R;
import com.bratemex.business.card2.activity.PrivacyActivity;

/**
 * 首次启动的隐私政策弹窗，同意一次后不再显示。
 */
public final class PrivacyDialog {
    /**
     * The preferences file and key that hold the agreement flag. Renaming either means the old
     * flag is no longer read, so the dialog shows again for everyone.
     */
    private static final String PREFS_NAME = "privacy";
    private static final String KEY_AGREED = "agreed";
    private static final String POLICY = "《隐私政策》";
    private static final String AGREEMENT = "《用户协议》";

    /**
     * Called after the dialog is dismissed. The positive callback comes after the flag is saved;
     * the negative one saves nothing, so the dialog shows again on the next call.
     */
    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    private PrivacyDialog() {
    }

    /**
     * 已同意过则返回 false 且不显示；否则显示弹窗并返回 true。
     */
    public static boolean showPrivacy(final Activity activity, final OnClickBottomListener listener) {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_AGREED, false))
            return false;

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_privacy);
        // Back presses and outside taps can't close it, so the two buttons are the only way out,
        // and each one calls the listener.
        dialog.setCancelable(false);

        TextView message = dialog.findViewById(R.id.tv_privacy_message);
        message.setText(buildMessage(activity));
        // Without LinkMovementMethod the ClickableSpans are drawn but never receive taps.
        message.setMovementMethod(LinkMovementMethod.getInstance());

        dialog.findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply() writes to disk in the background, but the in-memory value changes at
                // once, so a later showPrivacy in the same process already sees true.
                prefs.edit().putBoolean(KEY_AGREED, true).apply();
                dialog.dismiss();
                if (listener != null)
                    listener.onPositiveClick();
            }
        });
        dialog.findViewById(R.id.btn_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is stored, so a refusal is not remembered.
                dialog.dismiss();
                if (listener != null)
                    listener.onNegtiveClick();
            }
        });
        dialog.show();
        return true;
    }

    /**
     * Appends the text and the links in sequence, so each link's start and end offsets are known
     * when its span is set.
     */
    private static CharSequence buildMessage(final Activity activity) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append("感谢您使用本应用！我们非常重视您的个人信息和隐私保护。在使用前，请您仔细阅读");
        appendLink(sb, POLICY, activity, 0);
        sb.append("和");
        appendLink(sb, AGREEMENT, activity, 1);
        sb.append("，了解我们如何收集、使用和保护您的信息。点击“同意”即表示您已阅读并同意上述条款。");
        return sb;
    }

    private static void appendLink(SpannableStringBuilder sb, String text, final Activity activity, final int type) {
        // The span covers exactly the appended text. After an intro of length n, the six-character
        // policy title gets the span [n, n+6).
        int start = sb.length();
        sb.append(text);
        // With EXCLUSIVE_EXCLUSIVE, the text appended afterwards does not extend the link.
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // type comes from buildMessage: 0 for POLICY and 1 for AGREEMENT.
                PrivacyActivity.start(activity, type);
            }
        }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
