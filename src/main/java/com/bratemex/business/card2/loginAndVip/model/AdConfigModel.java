/*
 * Holds a server reply made of an integer status code, a message and a string-to-string map, each
 * filled and read through plain getters and setters with no checks.
 */
package com.bratemex.business.card2.loginAndVip.model;

import java.util.Map;

public class AdConfigModel {
    /**
     * Fixed status values; nothing in this class compares code against them.
     */
    public final static int ERRORCODE = 0;
    public final static int SUCCESSCODE = 200;
    public final static int USEREXISTCODE = 1;
    private int code;
    private String msg;
    private Map<String,String> obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setObj(Map<String, String> obj) {
        this.obj = obj;
    }
}
