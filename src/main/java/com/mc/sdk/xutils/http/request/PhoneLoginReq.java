/*
 * Action, phone and code for a phone request; action is stored exactly as given.
 */
package com.mc.sdk.xutils.http.request;

public class PhoneLoginReq {

    private String action;
    private String phone;
    private String code;

    public PhoneLoginReq(String action, String phone, String code) {
        this.action = action;
        this.phone = phone;
        this.code = code;
    }
}
