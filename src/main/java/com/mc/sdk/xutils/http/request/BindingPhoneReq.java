package com.mc.sdk.xutils.http.request;

import com.mc.sdk.AppStaticData;

/**
 * Acts on the signed-in user, whose open id and key it carries.
 */
public class BindingPhoneReq extends CheckLoginReq {

    private String phone;
    private String code;

    public BindingPhoneReq(String phone, String verifyCode) {
        super(AppStaticData.getInstance().getOpenId(), AppStaticData.getInstance().getOpenKey());
        this.phone = phone;
        this.code = verifyCode;
    }
}
