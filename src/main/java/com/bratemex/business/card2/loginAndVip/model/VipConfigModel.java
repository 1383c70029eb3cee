package com.bratemex.business.card2.loginAndVip.model;

import java.util.List;

/**
 * The account server's answer listing the VIP plans: code 200 on success.
 */
public class VipConfigModel {
    private int code;
    private String msg;
    private List<VipGoodsModel> obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<VipGoodsModel> getObj() {
        return obj;
    }
}
