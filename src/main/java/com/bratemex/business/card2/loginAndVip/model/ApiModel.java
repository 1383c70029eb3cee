package com.bratemex.business.card2.loginAndVip.model;

/**
 * The account server's answer that carries a user: code 200 on success.
 */
public class ApiModel {
    private int code;
    private String msg;
    private User obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public User getObj() {
        return obj;
    }
}
