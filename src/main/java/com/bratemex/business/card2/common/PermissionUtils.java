package com.bratemex.business.card2.common;

import android.app.Activity;

import f.c.a.e_2;
import f.c.a.k_2;

import java.util.List;

public class PermissionUtils {

    public static void requestPermissions(Activity activity, PermissionCallback callback, String... permissions) {
        k_2 p = k_2.p(activity);
        p.g(permissions);
        p.h(new e_2() {
            @Override
            public void a(List<String> permissions, boolean all) {
                // The callback runs only when all is true, and it may be null. Otherwise, as in b,
                // the dialog is shown.
                if (all) {
                    if (callback != null)
                        callback.onGranted();
                } else {
                    showPermissionDialog(activity, permissions);
                }
            }

            @Override
            public void b(List<String> permissions, boolean never) {
                showPermissionDialog(activity, permissions);
            }
        });
    }

    /**
     * "是" passes the same permission list on to k_2.j. "否" only dismisses the dialog.
     */
    private static void showPermissionDialog(Activity activity, List<String> permissions) {
        com.qmuiteam.qmui.widget.dialog.b.a aBuilder = new com.qmuiteam.qmui.widget.dialog.b.a(activity);
        aBuilder.B("未授予相关权限，功能无法正常使用，是否去授权？");
        aBuilder.c("否", (dialog, index) -> dialog.dismiss());
        aBuilder.c("是", (dialog, index) -> {
            dialog.dismiss();
            k_2.j(activity, permissions);
        });
        aBuilder.v();
    }

    public interface PermissionCallback {
        void onGranted();
    }
}
