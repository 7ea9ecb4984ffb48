package com.mc.sdk.analysis.bean;

public class LogSdkPayModule extends LogSdkStepBodyBase {

    public String server_id;
    public String role_id;
    public String role_name;
    public String product_id;
    public String product_name;
    public String pay_money;
    public String pay_channel;
    public String order_id;
    public String remark;
}
