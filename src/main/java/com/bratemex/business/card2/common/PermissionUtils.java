package com.bratemex.business.card2.common;

import android.app.Activity;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import lib.permission.core.PermissionRequest;

import java.util.List;

public class PermissionUtils {

    public static void requestPermissions(Activity activity, PermissionCallback callback, String... permissions) {
        PermissionRequest request = PermissionRequest.withActivity(activity);
        request.permission(permissions);
        request.request(new lib.permission.core.PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // The callback runs only when all is true, and it may be null. Otherwise, as in onDenied,
                // the dialog is shown.
                if (all) {
                    if (callback != null)
                        callback.onGranted();
                } else {
                    showPermissionDialog(activity, permissions);
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                showPermissionDialog(activity, permissions);
            }
        });
    }

    /**
     * "是" passes the same permission list on to PermissionRequest.openSettings. "否" only dismisses the dialog.
     */
    private static void showPermissionDialog(Activity activity, List<String> permissions) {
        QMUIDialog.MessageDialogBuilder aBuilder = new QMUIDialog.MessageDialogBuilder(activity);
        aBuilder.setMessage("未授予相关权限，功能无法正常使用，是否去授权？");
        aBuilder.addAction("否", (dialog, index) -> dialog.dismiss());
        aBuilder.addAction("是", (dialog, index) -> {
            dialog.dismiss();
            PermissionRequest.openSettings(activity, permissions);
        });
        aBuilder.show();
    }

    public interface PermissionCallback {
        void onGranted();
    }
}
