/*
 * Result callback for the purchase-page content script call; it does nothing with the returned
 * value.
 */
package com.bratemex.business.card2.activity;

import android.webkit.ValueCallback;

final class VipDescriptionCallback implements ValueCallback<String> {
    public static final VipDescriptionCallback INSTANCE = new VipDescriptionCallback();

    @Override
    public final void onReceiveValue(String it) {
    }
}
