/*
 * Runs WeChat OpenSDK login. init registers the app once, and login sends a snsapi_userinfo
 * SendAuth request and remembers the callback. onResponse, fed the SDK's reply, reports success
 * with the auth code, a cancel, or an error. init must run before getInstance, and login before
 * onResponse, since the callback field starts null.
 */
package com.bratemex.business.card2.auth;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatAuth {

    private static WeChatAuth instance;

    public static WeChatAuth getInstance() {
        return instance;
    }

    public static void init(Context context, String appid) {
        // Later init calls are ignored, even with a different appid.
        if (instance == null) {
            instance = new WeChatAuth(context, appid);
        }
    }

    private final IWXAPI api;

    private AuthCallback callback;

    public WeChatAuth(Context context, String appid) {
        api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(appid);
    }

    public void onResponse(BaseResp resp) {
        int errCode = resp.errCode;
        if (errCode == BaseResp.ErrCode.ERR_OK) {//成功
            String code = ((SendAuth.Resp) resp).code;
            callback.onSuccess(code);

        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {//取消
            callback.onCancel();
        } else {
            callback.onError();
        }
    }

    public void login(AuthCallback callback) {
        // Each login replaces the callback, so only the most recent caller hears the response.
        this.callback = callback;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    /**
     * 微信授权结果回调接口
     */
    public interface AuthCallback {
        void onSuccess(String code);

        void onCancel();

        void onError();
    }
}
