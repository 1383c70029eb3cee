/*
 * WeChat user-profile reply: nickname, avatar URL and openid, or an error code and message.
 */
package com.bratemex.business.card2.loginAndVip.wechatpay;

public class WechatUserInfo {
    public String errcode;
    public String errmsg;
    public String headimgurl;
    public String nickname;
    public String openid;
}
