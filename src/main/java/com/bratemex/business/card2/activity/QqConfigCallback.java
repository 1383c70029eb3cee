/*
 * Result callback for the customer-service script call on the purchase page; it ignores the value.
 */
package com.bratemex.business.card2.activity;

import android.webkit.ValueCallback;

final class QqConfigCallback implements ValueCallback<String> {
    public static final QqConfigCallback INSTANCE = new QqConfigCallback();

    @Override
    public final void onReceiveValue(String it) {
    }
}
