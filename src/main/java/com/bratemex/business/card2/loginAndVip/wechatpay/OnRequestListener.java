/*
 * Callback receiving a numeric result code and a text payload.
 */
package com.bratemex.business.card2.loginAndVip.wechatpay;

public interface OnRequestListener {
    void onCallback(int codeCallback, String content);
}
