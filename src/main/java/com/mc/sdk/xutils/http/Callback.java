package com.mc.sdk.xutils.http;

public interface Callback {

    /**
     * @param result the JSON of a LogResp
     */
    void callback(String result);
}
