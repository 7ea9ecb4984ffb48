package com.mc.sdk.xutils.http.response;

import java.util.Map;

/**
 * 一次 HTTP 请求的结果：状态码（连接失败为 0）、响应头、错误和响应体
 */
public class LogResp {

    public int httpStatus;
    public Map<String, String> headers;
    public String error;
    public String result;

    /**
     * Only 2xx counts as success; status 0 from a failed connection and any 3xx both return false.
     */
    public boolean isSucc() {
        return httpStatus >= 200 && httpStatus < 300;
    }
}
