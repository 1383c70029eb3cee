/*
 * Result callback for the contact-address script call in PrivacyActivity; the returned value is
 * ignored.
 */
package com.bratemex.business.card2.activity;

import android.webkit.ValueCallback;

final class SupportEmailCallback implements ValueCallback<String> {
    public static final SupportEmailCallback INSTANCE = new SupportEmailCallback();

    @Override
    public final void onReceiveValue(String it) {
    }
}
