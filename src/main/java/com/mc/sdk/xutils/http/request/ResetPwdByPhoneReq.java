/*
 * Account, sign and new password for a reset; sign is stored unchanged.
 */
package com.mc.sdk.xutils.http.request;

public class ResetPwdByPhoneReq {

    private String account;
    private String sign;
    private String password;

    public ResetPwdByPhoneReq(String account, String sign, String password) {
        this.account = account;
        this.sign = sign;
        this.password = password;
    }
}
