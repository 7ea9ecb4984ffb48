package com.mc.sdk.xutils.http;

public interface MCCallback {

    /**
     * @param data the "data" part of the server's answer
     */
    void onSuccess(String data, String msg);

    void onError(int code, String msg);

    void onNetError(String msg);
}
