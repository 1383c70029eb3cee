/*
 * Result callback for the script call that inserts the company name; the value is ignored.
 */
package com.bratemex.business.card2.activity;

import android.webkit.ValueCallback;

final class CompanyNameCallback implements ValueCallback<String> {
    public static final CompanyNameCallback INSTANCE = new CompanyNameCallback();

    @Override
    public final void onReceiveValue(String it) {
    }
}
