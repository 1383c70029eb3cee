/*
 * Runs a two-step WeChat Pay flow on a new thread. It puts the order fields in a TreeMap so they
 * iterate sorted by name, signs them, and posts them as XML through unifiedOrder. It then checks
 * return_code and result_code in the parsed answer. On success it builds a second sorted field set
 * from prepay_id, a fresh nonce and a seconds timestamp, signs that set separately, and sends the
 * PayReq through the WeChat SDK. sign() expects its map to be sorted already, and both callers
 * here pass a TreeMap.
 */
package com.bratemex.business.card2.loginAndVip.wechatpay;

import android.app.Activity;

import com.bratemex.business.card2.R;
import com.bratemex.business.card2.auth.Md5Utils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * WeChat Pay in an app: places the unified order with the pay service (the wechat_pay_url
 * setting), signed with the merchant key, then hands the signed pay request to the WeChat SDK.
 * The listener hears 0 once WeChat has taken the request, else an error code and message; it is
 * called on a background thread.
 */
public class WechatPayTools {
    /**
     * Matches one leaf element, <name>value</name>, with or without a CDATA wrapper; the \1
     * backreference makes the closing tag match the opening one. The outer <xml> element starts
     * with a child tag, so [^<]*? cannot span it and only leaf fields are captured.
     */
    private static final Pattern XML_FIELD = Pattern.compile("<(\\w+)>(?:<!\\[CDATA\\[)?([^<]*?)(?:]]>)?</\\1>", Pattern.DOTALL);

    public static void wechatPayUnifyOrder(Activity activity, String appId, String mchId, String key, WechatModel model, OnRequestListener listener) {
        // The resource string is resolved on the calling thread before the worker starts.
        String payUrl = activity.getString(R.string.wechat_pay_url);
        new Thread(() -> {
            Map<String, String> order = new TreeMap<>();
            order.put("appid", appId);
            order.put("mch_id", mchId);
            order.put("nonce_str", nonce());
            order.put("body", model.getBody());
            order.put("attach", model.getAttach());
            order.put("out_trade_no", model.getOutTradeNo());
            order.put("total_fee", model.getTotalFee());
            order.put("spbill_create_ip", "127.0.0.1");
            order.put("notify_url", model.getNotifyUrl());
            order.put("trade_type", "APP");
            // sign() runs before the put, so the sign field itself is never part of its own input.
            order.put("sign", sign(order, key));
            Map<String, String> answer;
            // Any network or parsing failure, including a missing response body, is reported as
            // ERR_COMM with a fixed message, and the flow stops.
            try {
                answer = unifiedOrder(payUrl, order);
            } catch (Exception e) {
                listener.onCallback(BaseResp.ErrCode.ERR_COMM, "支付下单失败");
                return;
            }
            // return_code tells whether the request was accepted, and result_code whether the
            // order was placed. Because equals is called on the constant, a missing field counts
            // as failure, and the message passed on may then be null.
            if (!"SUCCESS".equals(answer.get("return_code"))) {
                listener.onCallback(BaseResp.ErrCode.ERR_COMM, answer.get("return_msg"));
                return;
            }
            if (!"SUCCESS".equals(answer.get("result_code"))) {
                listener.onCallback(BaseResp.ErrCode.ERR_COMM, answer.get("err_code_des"));
                return;
            }
            // The client-side signature covers these field names (partnerid, prepayid, noncestr,
            // timestamp), not the PayReq field names. The TreeMap gives sign() its sorted order.
            Map<String, String> pay = new TreeMap<>();
            pay.put("appid", appId);
            pay.put("partnerid", mchId);
            pay.put("prepayid", answer.get("prepay_id"));
            pay.put("package", "Sign=WXPay");
            pay.put("noncestr", nonce());
            // Unix time in whole seconds: 12345678 ms gives "12345".
            pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            PayReq req = new PayReq();
            req.appId = appId;
            req.partnerId = mchId;
            req.prepayId = pay.get("prepayid");
            req.packageValue = pay.get("package");
            req.nonceStr = pay.get("noncestr");
            req.timeStamp = pay.get("timestamp");
            req.sign = sign(pay, key);
            // A new IWXAPI is created and registered with the app id on every call.
            IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
            api.registerApp(appId);
            if (api.sendReq(req)) {
                listener.onCallback(BaseResp.ErrCode.ERR_OK, "");
            } else {
                listener.onCallback(BaseResp.ErrCode.ERR_SENT_FAILED, "微信支付调起失败");
            }
        }).start();
    }

    /**
     * WeChat Pay's MD5 sign: the non-empty fields sorted by name as k=v joined by &, then
     * &key=merchant key, hashed to uppercase hex.
     */
    static String sign(Map<String, String> sortedFields, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> field : sortedFields.entrySet()) {
            // Null or empty values are skipped. For example, {appid=a, attach=, body=b} with key k
            // gives the string appid=a&body=b&key=k.
            if (field.getValue() == null || field.getValue().isEmpty()) continue;
            sb.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        sb.append("key=").append(key);
        return Md5Utils.md5(sb.toString());
    }

    private static Map<String, String> unifiedOrder(String payUrl, Map<String, String> order) throws Exception {
        // Every value is wrapped in CDATA, so & and < in body or attach need no escaping. The
        // TreeMap makes the elements appear in alphabetical order.
        StringBuilder xml = new StringBuilder("<xml>");
        for (Map.Entry<String, String> field : order.entrySet()) {
            xml.append('<').append(field.getKey()).append("><![CDATA[").append(field.getValue())
                    .append("]]></").append(field.getKey()).append('>');
        }
        xml.append("</xml>");
        Request request = new Request.Builder().url(payUrl)
                .post(RequestBody.create(xml.toString(), MediaType.get("text/xml; charset=utf-8"))).build();
        // execute() blocks until the answer arrives, which is why this runs only on the worker
        // thread. try-with-resources closes the response afterwards.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            Map<String, String> fields = new TreeMap<>();
            Matcher m = XML_FIELD.matcher(response.body().string());
            while (m.find()) fields.put(m.group(1), m.group(2));
            return fields;
        }
    }

    private static String nonce() {
        // 32 hex characters: a random UUID with its four dashes removed.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
