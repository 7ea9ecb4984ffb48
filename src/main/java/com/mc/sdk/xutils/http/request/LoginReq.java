/*
 * Username and password, with no getters, so only reflection can read them.
 */
package com.mc.sdk.xutils.http.request;

public class LoginReq {

    private String username;
    private String password;

    public LoginReq(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
