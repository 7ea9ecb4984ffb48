/*
 * Wraps one HTTP call: a form request through HttpUtils.request, or, when a JSON body is given, a
 * POST through HttpUtils.postJson, which then ignores method and params. asyncExecute shows the
 * optional loading dialog and runs the call on a new thread. It turns the LogResp into a JSON
 * string with JSONUtil, then posts back to the main looper to dismiss the dialog and pass the
 * string to Callback. Each asyncExecute call sends a new request; the task keeps no result.
 */
package com.mc.sdk.xutils.http;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.mc.sdk.xutils.http.response.LogResp;
import com.mc.sdk.xutils.tools.net.HttpUtils;
import com.mc.sdk.xutils.tools.utils.JSONUtil;

import java.util.HashMap;

/**
 * 在后台线程执行一次请求，然后在主线程关闭对话框并回调 LogResp 的 JSON
 */
public class MCTask {

    private final String method;
    private final String url;
    private final HashMap<String, String> params;
    private final String json;
    private final Callback callback;
    private final Dialog dialog;

    public MCTask(String method, String url, HashMap<String, String> params, Callback callback, Dialog dialog) {
        this(method, url, params, null, callback, dialog);
    }

    public MCTask(String method, String url, String json, Callback callback, Dialog dialog) {
        this(method, url, null, json, callback, dialog);
    }

    /**
     * The public constructors set exactly one of params and json; a non-null json selects
     * postJson.
     */
    private MCTask(String method, String url, HashMap<String, String> params, String json, Callback callback, Dialog dialog) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.json = json;
        this.callback = callback;
        this.dialog = dialog;
    }

    public void asyncExecute() {
        // The dialog is shown directly, so asyncExecute belongs on the main thread.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        // The main-looper Handler makes the dismissal and callback run on the UI thread whichever
        // thread called asyncExecute.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogResp resp = json != null ? HttpUtils.postJson(url, json) : HttpUtils.request(method, url, params);
                final String result = JSONUtil.toJSONString(resp);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (callback != null) {
                            callback.callback(result);
                        }
                    }
                });
            }
        }).start();
    }
}
