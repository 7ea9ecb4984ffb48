package com.mc.sdk.xutils.http.request;

import com.mc.sdk.AppStaticData;

/**
 * Acts on the signed-in user, whose open id and key it carries.
 */
public class Upgrade2AccountReq extends CheckLoginReq {

    private String account;
    private String password;

    public Upgrade2AccountReq(String account, String password) {
        super(AppStaticData.getInstance().getOpenId(), AppStaticData.getInstance().getOpenKey());
        this.account = account;
        this.password = password;
    }
}
