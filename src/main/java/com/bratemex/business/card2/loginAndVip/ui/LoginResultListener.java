package com.bratemex.business.card2.loginAndVip.ui;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import kotlin.jvm.internal.Intrinsics;

final class LoginResultListener<O> implements ActivityResultCallback<ActivityResult> {
    final ComponentActivity activity;

    LoginResultListener(ComponentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(ActivityResult it) {
        Intrinsics.checkNotNullExpressionValue(it, "it");
        if (it.getResultCode() == -1) {

            this.activity.finish();
        }
    }
}
