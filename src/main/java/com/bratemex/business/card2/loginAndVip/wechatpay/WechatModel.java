package com.bratemex.business.card2.loginAndVip.wechatpay;

/**
 * One WeChat Pay order: the order number, the price in fen, what is bought, the app's package
 * name (sent back with the payment notice) and the address the pay service notifies.
 */
public class WechatModel {
    private final String outTradeNo;
    private final String totalFee;
    private final String body;
    private final String attach;
    private final String notifyUrl;

    public WechatModel(String outTradeNo, String totalFee, String body, String attach, String notifyUrl) {
        this.outTradeNo = outTradeNo;
        this.totalFee = totalFee;
        this.body = body;
        this.attach = attach;
        this.notifyUrl = notifyUrl;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public String getBody() {
        return body;
    }

    public String getAttach() {
        return attach;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }
}
