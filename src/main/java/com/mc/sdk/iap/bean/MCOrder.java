package com.mc.sdk.iap.bean;

/**
 * 游戏下单信息，字段即创建订单的参数
 */
public class MCOrder {

    private String server_id;// 区服ID
    private String role_id;// 角色ID
    private String role_name;// 角色名
    private String product_id;// 商品ID
    private String product_name;// 商品名
    private float real_pay_money;// 实付金额（元）
    private String cp_order_id;// 游戏订单号
    private String pay_channel;// 支付渠道
    private String pay_channel_name;// 支付渠道名

    public String getServerId() {
        return server_id;
    }

    public void setServerId(String serverId) {
        this.server_id = serverId;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRoleName() {
        return role_name;
    }

    public void setRoleName(String roleName) {
        this.role_name = roleName;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProductName() {
        return product_name;
    }

    public void setProductName(String productName) {
        this.product_name = productName;
    }

    public float getRealPayMoney() {
        return real_pay_money;
    }

    public void setRealPayMoney(float realPayMoney) {
        this.real_pay_money = realPayMoney;
    }

    public String getCp_order_id() {
        return cp_order_id;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public void setPayChannel(String payChannel) {
        this.pay_channel = payChannel;
    }

    public void setPayChannelName(String payChannelName) {
        this.pay_channel_name = payChannelName;
    }
}
