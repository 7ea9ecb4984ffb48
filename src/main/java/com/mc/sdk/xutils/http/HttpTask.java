/*
 * Wraps each request in an MCTask that runs asynchronously with an optional loading dialog and
 * hands back a raw result string. get and post go through request, which retries failed transport,
 * unwraps the server's ret/msg/data envelope and routes it to onSuccess, onError or onNetError.
 * postJson passes its raw Callback straight through with no retry or parsing. The retry counter
 * lives in the redo.db store keyed only by HTTP method, so it is shared by every HttpTask and
 * every URL.
 */
package com.mc.sdk.xutils.http;

import android.app.Dialog;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mc.sdk.xutils.http.response.LogResp;
import com.mc.sdk.xutils.http.response.NormalResp;
import com.mc.sdk.xutils.http.utils.LoadingBuilder;
import com.mc.sdk.xutils.tools.net.HttpUtils;
import com.mc.sdk.xutils.tools.utils.DBUtil;
import com.mc.sdk.xutils.tools.utils.ToastUtil;

import java.util.HashMap;

/**
 * 框架的network封装，内含处理task
 * <T>
 */
public class HttpTask<T> {
    /**
     * Application context, used for the redo.db store and toasts so the task does not hold the
     * caller's Activity.
     */
    private Context context;
    private Dialog dialog;

    /**
     * The caller's own context builds the dialog while only its application context is stored;
     * cancelable decides whether the back key dismisses the dialog.
     */
    public HttpTask(Context context, boolean isShow, boolean cancelable) {
        this.context = context.getApplicationContext();

        if (isShow && context != null) {
            dialog = LoadingBuilder.createDialog(context, "Loading...");
            // setCancelable(true)表示按回退键可以取消dialog的显示
            dialog.setCancelable(cancelable);
        }
    }

    public HttpTask(Context context, boolean cancelable) {
        this(context, true, cancelable);
    }

    public HttpTask(Context context) {
        this(context, true, false);
    }

    public void get(String url, HashMap<String, String> params, MCCallback callback) {
        request(HttpUtils.METHOD_GET, url, params, callback);
    }

    public void post(String url, HashMap<String, String> params, MCCallback callback) {
        request(HttpUtils.METHOD_POST, url, params, callback);
    }

    /**
     * No retry and no envelope parsing: the callback gets whatever MCTask returns.
     */
    public void postJson(String url, String json, Callback callback) {
        requestJson(HttpUtils.METHOD_POST, url, json, callback);
    }

    private void requestJson(String method, String url, String json, final Callback callback) {
        MCTask task = new MCTask(method, url, json, callback, dialog);
        task.asyncExecute();
    }

    /**
     * The retry count is stored per method in redo.db, so it persists across calls. Each failure
     * stores redo+1 and retries; a stored value of 2 resets the count to 0 and ends with a net
     * error. A request that reaches the server resets it to 0 too.
     */
    private void request(final String method, final String url, final HashMap<String, String> params, final MCCallback callback) {
        // 请求次数控制
        final int redo = DBUtil.getInteger(context, "redo.db", "redo" + method);
        // Trace from a stored 0: the first failure stores 1 and calls again, the second failure
        // stores 2 and calls again, and this check then resets to 0 and fails, so at most two
        // requests are sent before onNetError.
        if (redo > 1) {
            DBUtil.setInteger(context, "redo.db", "redo" + method, 0);
            callback.onNetError("http error:");
            return;
        }

        new MCTask(method, url, params, new Callback() {
            @Override
            public void callback(String result) {
                // A null or empty result means nothing came back and is treated as a transport
                // failure.
                if (result == null || result.equals("")) {
                    if (redo < 2) {
                        DBUtil.setInteger(context, "redo.db", "redo" + method, redo + 1);
                        request(method, url, params, callback);
                        return;
                    }
                    callback.onNetError("http " + " error:");
                } else {
                    // 日志解析
                    LogResp logResp = JSON.parseObject(result, LogResp.class);
                    // isSucc reflects the transport; the server's own outcome is the ret field
                    // parsed below.
                    if (logResp.isSucc()) {
                        DBUtil.setInteger(context, "redo.db", "redo" + method, 0);
                        try {
                            NormalResp p = JSON.parseObject(logResp.result, NormalResp.class);
                            // ret 0 is success and the callback receives only the data field as a
                            // string; any other ret goes to onError with the server message.
                            if (p.getRet() == 0) {
                                JSONObject jsonObject = JSONObject.parseObject(logResp.result);
                                result = jsonObject.getString("data");
                                callback.onSuccess(result, p.getMsg());
                            } else {
                                callback.onError(p.getRet(), p.getMsg());
                                // 2008 和 1010 不弹出提示
                                if (p.getRet() != 2008 && p.getRet() != 1010) {
                                    ToastUtil.toast(context.getApplicationContext(), p.getMsg());
                                }
                            }
                        } catch (Exception e) {
                            // A result that is not the expected JSON is reported as a net error
                            // with the transport's error text.
                            e.printStackTrace();
                            callback.onNetError(logResp.error);
                        }
                    } else {
                        if (redo < 2) {
                            DBUtil.setInteger(context, "redo.db", "redo" + method, redo + 1);
                            request(method, url, params, callback);
                            return;
                        }
                        callback.onNetError("http status:" + logResp.httpStatus + ", error:" + logResp.error);
                    }
                }
            }
        }, dialog).asyncExecute();
    }
}
