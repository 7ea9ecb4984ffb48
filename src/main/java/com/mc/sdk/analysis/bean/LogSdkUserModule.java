package com.mc.sdk.analysis.bean;

public class LogSdkUserModule extends LogSdkStepBodyBase {

    public String account;
    public String account_type;
    public String login_type;
    public String logout_type;
    public String phone;
    public String account_type_upgrade;
    public String account_upgrade;
    public String error_info;
}
