package com.mc.sdk.xutils.http.request;

import com.mc.sdk.AppStaticData;

/**
 * Acts on the signed-in user, whose open id and key it carries.
 */
public class RealNameAuthReq extends CheckLoginReq {

    private String realname;
    private String idcard;

    public RealNameAuthReq(String realname, String idcard) {
        super(AppStaticData.getInstance().getOpenId(), AppStaticData.getInstance().getOpenKey());
        this.realname = realname;
        this.idcard = idcard;
    }
}
