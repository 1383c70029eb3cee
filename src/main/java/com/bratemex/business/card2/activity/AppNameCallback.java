/*
 * Result callback for the script call that inserts the app name; it ignores the returned value.
 */
package com.bratemex.business.card2.activity;

import android.webkit.ValueCallback;

final class AppNameCallback implements ValueCallback<String> {
    public static final AppNameCallback INSTANCE = new AppNameCallback();

    @Override
    public final void onReceiveValue(String it) {
    }
}
