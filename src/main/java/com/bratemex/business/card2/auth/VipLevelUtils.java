/*
 * Converts between membership level codes "0" to "6" and their Chinese display names; an unknown
 * code gives the not-subscribed name.
 */
package com.bratemex.business.card2.auth;

import android.text.TextUtils;

public class VipLevelUtils {

    public static String toVipName(String code) {
        if ("0".equals(code)) return "永久会员";
        if ("1".equals(code)) return "月度会员";
        if ("2".equals(code)) return "季度会员";
        if ("3".equals(code)) return "6个月会员";
        if ("4".equals(code)) return "年度会员";
        if ("5".equals(code)) return "2年会员";
        if ("6".equals(code)) return "3年会员";
        return "未开通会员";
    }

    /**
     * Only three names are recognized. Empty, null or any other name yields "1", so the quarterly
     * name maps back to "1", not "2".
     */
    public static String toVipCode(String name) {
        if (TextUtils.isEmpty(name))
            return "1";
        if (name.equals("永久会员")) {
            return "0";
        } else if (name.equals("年度会员")) {
            return "4";
        } else if (name.equals("月度会员")) {
            return "1";
        }
        return "1";
    }
}
