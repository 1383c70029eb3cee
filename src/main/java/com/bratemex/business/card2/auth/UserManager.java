/*
 * Keeps the logged-in User in memory as a lazily created singleton and mirrors it as Gson JSON
 * under key "user" in private SharedPreferences "userShared". saveUser and logout also set the
 * global AdConfig.adEnabled flag, while getUser and isVip read only the in-memory field.
 */
package com.bratemex.business.card2.auth;

import android.content.SharedPreferences;

import com.bratemex.business.card2.App;
import com.bratemex.business.card2.ads.AdConfig;
import com.bratemex.business.card2.loginAndVip.model.User;

public class UserManager {

    private User user;

    /**
     * The holder class loads on the first getInstance call, which gives lazy, thread-safe
     * creation.
     */
    private static final class InstanceHolder {
        private final static UserManager INSTANCE = new UserManager();
    }

    private UserManager() {
    }

    public static UserManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 获取已登录用户信息
     *
     * @return User
     */
    public User getUser() {
        return user;
    }

    /**
     * 判断用户是否为VIP用户
     *
     * @return true为vip用户
     */
    public boolean isVip() {
        if (user == null) return false;
        // Only the value 1 counts as VIP, and a null user is never VIP.
        return user.getIsVip() == 1;
    }

    /**
     * 退出登录
     */
    public void logout() {
        AdConfig.adEnabled = true;
        user = null;
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences("userShared", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The key is overwritten with an empty string, not removed.
        editor.putString("user", "");
        editor.commit();
    }

    /**
     * 保存登录用户信息，方便获取
     *
     * @param user
     */
    public void saveUser(User user) {
        if (user == null) return;
        try {
            SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences("userShared", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            this.user = user;
            // Ads are switched off for VIP users only; saving a non-VIP user leaves adEnabled
            // unchanged.
            if (user != null && user.getIsVip() == 1) {
                AdConfig.adEnabled = false;
            }
            String json = new com.google.gson.Gson().toJson(user);
            editor.putString("user", json);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
