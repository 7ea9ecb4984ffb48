/*
 * Token, login_type and is_new, all strings, stored under snake_case field names.
 */
package com.mc.sdk.xutils.http.request;

public class ThirdLoginReq {

    private String token;
    private String login_type;
    private String is_new;

    public ThirdLoginReq(String token, String loginType, String isNew) {
        this.token = token;
        this.login_type = loginType;
        this.is_new = isNew;
    }
}
