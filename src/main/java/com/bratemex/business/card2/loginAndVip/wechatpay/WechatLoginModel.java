/*
 * Holds a WeChat OAuth token reply. Field names mirror the response's JSON keys, including errcode
 * and errmsg on failure.
 */
package com.bratemex.business.card2.loginAndVip.wechatpay;

public class WechatLoginModel {
    public String access_token;
    public String errcode;
    public String errmsg;
    public int expires_in;
    public String openid;
    public String refresh_token;
    public String scope;
    public String unionid;
}
