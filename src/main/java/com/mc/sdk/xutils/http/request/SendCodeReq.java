/*
 * Action and phone for a request that sends a verification code.
 */
package com.mc.sdk.xutils.http.request;

public class SendCodeReq {

    private String action;
    private String phone;

    public SendCodeReq(String action, String phone) {
        this.action = action;
        this.phone = phone;
    }
}
