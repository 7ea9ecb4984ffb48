/*
 * Drives the H5 recharge flow. showH5PayPage takes the current order from AppStaticData,
 * createH5Order posts it to the create-order endpoint, and on success nowPayPurchase opens the
 * returned request_url in a web dialog with the login credentials appended. Each step reports to
 * Analysis through the shared log record, which createLogInfo fills from the order before the
 * first report. Closing the web dialog tells the game through the listener's payPageClose.
 */
package com.mc.sdk.iap;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mc.sdk.AppStaticData;
import com.mc.sdk.MCListener;
import com.mc.sdk.analysis.Analysis;
import com.mc.sdk.analysis.bean.LogSdkPayModule;
import com.mc.sdk.iap.bean.MCOrder;
import com.mc.sdk.user.utils.DialogUtil;
import com.mc.sdk.xutils.http.HttpTask;
import com.mc.sdk.xutils.http.MCCallback;
import com.mc.sdk.xutils.http.request.CheckLoginReq;
import com.mc.sdk.xutils.http.utils.RequestBuilder;
import com.mc.sdk.xutils.tools.log.Logger;
import com.mc.sdk.xutils.tools.utils.ToastUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;

public class IapApi {
    /**
     * One shared record, overwritten per order by createLogInfo; the callbacks write their remark
     * onto it.
     */
    private static LogSdkPayModule log = new LogSdkPayModule();

    /**
     * H5 支付入口
     */
    public static void showH5PayPage() {
        // The app context from AppStaticData is cast to Activity, so it must hold an Activity when
        // this runs.
        Analysis.getInstance().showPurchasePage();
        Context context = AppStaticData.getInstance().getContext();
        IapApi.createH5Order((Activity) context);
    }

    /**
     * Does nothing when no listener is registered.
     */
    static void payInterrupt() {
        MCListener listener = AppStaticData.getInstance().getListener();
        if (listener != null) {
            listener.payPageClose();
        }
    }

    /**
     * data is the order's data string from the server; a missing or empty request_url ends with a
     * toast and no page.
     */
    private static void nowPayPurchase(final Activity activity, String data) {
        // 请求服务器
        Analysis.getInstance().payRequest(log);
        JSONObject jsonObject = JSON.parseObject(data);
        String request_url = jsonObject.getString("request_url");
        if (request_url == null || request_url.isEmpty()) {
            ToastUtil.toast(activity, "无法打开充值渠道，请联系客服");
        } else {
            CheckLoginReq req = new CheckLoginReq(AppStaticData.getInstance().getOpenId(), AppStaticData.getInstance().getOpenKey());
            // Each request field becomes "&key=value" with the value URL-encoded, and the string
            // is appended to request_url as-is, so with request_url U and one field k=v the page
            // loads U&k=v. Field order follows the HashMap's iteration, and an encoding failure
            // keeps only the fields built so far.
            HashMap<String, String> paramsMap = RequestBuilder.builderParams(req, req.getClass());
            StringBuilder tempParams = new StringBuilder();
            try {
                Set<String> keys = paramsMap.keySet();
                for (String key : keys) {
                    tempParams.append("&").append(String.format("%s=%s", key, URLEncoder.encode(paramsMap.get(key), "utf-8")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String params = tempParams.toString();
            String url = request_url + params;
            Logger.i("h5 pay,url:" + request_url);
            // Dismissing the page, whether or not a payment was made, is reported as closing the
            // pay page.
            DialogUtil.showWebDialog(activity, url, "充值中心").setOnDismissListener(dialog -> payInterrupt());
        }
    }

    /**
     * Overwrites every field except remark on the shared record, so remark keeps whatever the last
     * failure wrote until a callback sets it again; pay_money is the text form of getRealPayMoney.
     */
    private static LogSdkPayModule createLogInfo(MCOrder mcOrder, String name) {
        if (log == null) {
            log = new LogSdkPayModule();
        }
        log.server_id = mcOrder.getServerId();
        log.role_id = mcOrder.getRole_id();
        log.role_name = mcOrder.getRoleName();
        log.product_id = mcOrder.getProduct_id();
        log.product_name = mcOrder.getProductName();
        log.pay_money = String.valueOf(mcOrder.getRealPayMoney());
        log.pay_channel = name;
        log.order_id = mcOrder.getCp_order_id();
        return log;
    }

    /**
     * H5 创建订单
     */
    static void createH5Order(final Activity activity) {
        MCOrder mcOrder = AppStaticData.getInstance().getOrder();
        // The log is filled with channel "wx" before the order's own channel fields are set below.
        createLogInfo(mcOrder, "wx");
        Analysis.getInstance().createOrderRequest(log);
        // 拼接必要参数 pay_channel
        mcOrder.setPayChannel("3");
        mcOrder.setPayChannelName("wx");
        // This constructor shows a non-cancelable loading dialog on the activity while the request
        // runs.
        HttpTask<String> task = new HttpTask(activity);
        task.post(RequestBuilder.getCreateOrderURL(), RequestBuilder.builderParams(mcOrder, mcOrder.getClass()), new MCCallback() {
            @Override
            public void onSuccess(String result, String msg) {
                // result is already the server's data field, extracted by HttpTask.
                Analysis.getInstance().createOrderSuccess(log);
                nowPayPurchase(activity, result);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtil.toast(activity, errorMsg);
                // remark reads e.g. [1010]-msg for a server error code, or [NET]-msg for a network
                // failure.
                log.remark = String.format("[%s]-%s", errorCode, errorMsg);
                Analysis.getInstance().createOrderError(log);
            }

            @Override
            public void onNetError(String errorMsg) {
                ToastUtil.toast(activity, "创建订单异常:" + errorMsg);
                log.remark = String.format("[%s]-%s", "NET", errorMsg);
                Analysis.getInstance().createOrderNetError(log);
            }
        });
    }


}
