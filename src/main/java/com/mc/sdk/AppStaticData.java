package com.mc.sdk;

import android.content.Context;

import com.mc.sdk.iap.bean.MCOrder;
import com.mc.sdk.xutils.http.bean.User;

/**
 * What the game hands the SDK (its Activity, listener and order) and the signed-in user.
 */
public class AppStaticData {

    private static AppStaticData instance;

    private Context context;
    private MCListener listener;
    private MCOrder order;
    private User user = new User();
    private boolean isLogin = false;

    private AppStaticData() {
    }

    public static AppStaticData getInstance() {
        if (instance == null) {
            instance = new AppStaticData();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public MCListener getListener() {
        return listener;
    }

    public void setListener(MCListener listener) {
        this.listener = listener;
    }

    public MCOrder getOrder() {
        return order;
    }

    public void setOrder(MCOrder order) {
        this.order = order;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getOpenId() {
        return user == null ? null : user.getOpenId();
    }

    public String getOpenKey() {
        return user == null ? null : user.getOpenKey();
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
