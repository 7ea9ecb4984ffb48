/*
 * Only ret and msg are mapped here; the data part has no field in this class, so it is read some
 * other way.
 */
package com.mc.sdk.xutils.http.response;

/**
 * 服务器的应答 {ret, msg, data}，ret 为 0 表示成功
 */
public class NormalResp {

    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
