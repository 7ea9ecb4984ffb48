package com.mc.sdk.xutils.http.request;

import com.mc.sdk.AppStaticData;

/**
 * Acts on the signed-in user, whose open id and key it carries.
 */
public class Upgrade2PhoneReq extends CheckLoginReq {

    private String phone;
    private String code;

    public Upgrade2PhoneReq(String phone, String verifyCode) {
        super(AppStaticData.getInstance().getOpenId(), AppStaticData.getInstance().getOpenKey());
        this.phone = phone;
        this.code = verifyCode;
    }
}
