/*
 * Bean for the user the server returns; JSON parsing, such as the fastjson parseObject call in
 * SelectLoginFgt, fills it through its setters. Every flag is a String, not a number or boolean,
 * so checks compare against codes such as "1" and "0". DialogUtil sets isRealNameAuth to "1" after
 * a successful verification, so this object can change after parsing.
 */
package com.mc.sdk.xutils.http.bean;

/**
 * 服务器返回的用户
 */
public class User {

    private String openId;
    private String openKey;
    private String type;// 1-账号 2-手机 3-游客 4-第三方
    private String isRealNameAuth;// 0-未实名 1-已实名
    private String isNew;// 1-新注册 0-老用户
    private String nickname;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenKey() {
        return openKey;
    }

    public void setOpenKey(String openKey) {
        this.openKey = openKey;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsRealNameAuth() {
        return isRealNameAuth;
    }

    public void setIsRealNameAuth(String isRealNameAuth) {
        this.isRealNameAuth = isRealNameAuth;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
