/*
 * Account, phone and verification code; the verifyCode argument is stored under the field name
 * code.
 */
package com.mc.sdk.xutils.http.request;

public class FindPwdByPhoneReq {

    private String account;
    private String phone;
    private String code;

    public FindPwdByPhoneReq(String account, String phone, String verifyCode) {
        this.account = account;
        this.phone = phone;
        this.code = verifyCode;
    }
}
