package com.bratemex.business.card2.loginAndVip.ui;

import androidx.activity.ComponentActivity;
import androidx.activity.result.a;
import androidx.activity.result.b;

import h.w.d.j_2;

final class LoginResultListener<O> implements b<a> {
    final ComponentActivity activity;

    LoginResultListener(ComponentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(a it) {
        j_2.d(it, "it");
        if (it.e() == -1) {

            this.activity.finish();
        }
    }
}
