/*
 * Receives the login screen's result and finishes the activity that launched it only when the
 * result code is RESULT_OK; any other result, including a back press, leaves that activity open.
 */
package com.bratemex.business.card2.loginAndVip.ui;

import android.app.Activity;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import kotlin.jvm.internal.Intrinsics;

final class LoginResultListener implements ActivityResultCallback<ActivityResult> {
    final ComponentActivity activity;

    LoginResultListener(ComponentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(ActivityResult it) {
        Intrinsics.checkNotNullExpressionValue(it, "it");
        if (it.getResultCode() == Activity.RESULT_OK) {

            this.activity.finish();
        }
    }
}
