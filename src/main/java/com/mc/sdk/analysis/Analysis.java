/*
 * Turns SDK events (install, login, register, account upgrade, phone binding, purchase, game role
 * data) into step logs and posts them as JSON to the log URL. Each public event method names one
 * or two LogConst steps and hands them to the private upload, which copies the body, stamps the
 * step and posts it through the shared HttpTask. Every reply goes to onLogUploadReturn. On
 * failure, that method stores the JSON locally under the step name along with a failure count.
 * uploadOldLogs later resends those entries until they succeed or pass five counted failures.
 * Nothing is sent unless the singleton found a context when it was built.
 */
package com.mc.sdk.analysis;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.dataeye.tracking.sdk.trackingAPI.DCTrackingPoint;
import com.mc.sdk.AppStaticData;
import com.mc.sdk.MCAPI;
import com.mc.sdk.MCCheckList;
import com.mc.sdk.analysis.bean.LogSdkGameDataModule;
import com.mc.sdk.analysis.bean.LogSdkStep;
import com.mc.sdk.analysis.bean.LogSdkStepBodyBase;
import com.mc.sdk.analysis.bean.MCGameData;
import com.mc.sdk.xutils.http.Callback;
import com.mc.sdk.xutils.http.HttpTask;
import com.mc.sdk.xutils.http.response.LogResp;
import com.mc.sdk.xutils.http.utils.RequestBuilder;
import com.mc.sdk.xutils.tools.log.Logger;
import com.mc.sdk.xutils.tools.utils.DBUtil;
import com.mc.sdk.xutils.tools.utils.JSONUtil;
import com.mc.sdk.xutils.tools.utils.StringUtil;
import com.reyun.tracking.sdk.Tracking;

import java.util.Map;
import java.util.Set;

public class Analysis {

    /**
     * Created lazily by getInstance; the constructor is private, so callers share this one object.
     */
    private static Analysis ourInstance = null;

    /**
     * DB_ANALYSIS holds the first-install flag, DB_ERROR maps a step name to the JSON of its
     * failed log, and DB_ERROR_COUNT maps the same step name to its failure count.
     */
    private final String DB_ANALYSIS 		= "analysis_db";
    private final String DB_ERROR 			= "error_db";
    private final String DB_ERROR_COUNT 	= "error_count_db";


    private final String KEY_INSTALL 		= "logFirstInstall";

    /**
     * Set once in the constructor; when null, init, logSdkInit, logFirstInstall, upload and
     * uploadOldLogs all do nothing.
     */
    private Context context								= null;
    /**
     * Shared by every post; it is built only when a context exists, which is why upload also
     * checks it for null.
     */
    private HttpTask task 								= null;

    /**
     * AppStaticData is read only on the first call, so if it has no context yet, this instance
     * keeps a null context and task for the rest of its life.
     */
    public static Analysis getInstance() {
        if (ourInstance == null)
            ourInstance = new Analysis();

        return ourInstance;
    }

    private Analysis() {
        context = AppStaticData.getInstance().getContext();
        if (context != null) {
            context = context.getApplicationContext();
            task = new HttpTask(context, false, false);
        }
    }

    /**
     * Starts MCService with the application context.
     */
    public void init() {
        // 启动MCService
        if (context != null) {
            Intent mcService = new Intent(context, MCService.class);
            context.startService(mcService);
        }
    }

    /**
     * 初始化SDK
     */
    public void logSdkInit() {
        if (context != null) {
            upload(LogConst.INIT_SDK_STEP_NAME);
        }
    }

    /**
     * 首次安装
     */
    public synchronized void logFirstInstall() {
        if (context != null) {
            // The flag is written only after a successful reply in onLogUploadReturn, so until
            // then every call sends the install step again, and a failed attempt is also queued
            // for resend.
            String flag = DBUtil.getString(context, DB_ANALYSIS, KEY_INSTALL);
            if (StringUtil.isEmpty(flag)) {
                upload(LogConst.FIRST_INSTALL_STEP_NAME);
            }
        }
    }

    /**
     * 显示首次登录界面
     */
    public void loginShowHomePage() {
        upload(LogConst.SHOW_LOGIN_HOME_PAGE_STEP_NAME);
    }

    /**
     * 显示登录选择界面
     */
    public void loginShowSelectPage() {
        upload(LogConst.SHOW_LOGIN_SELECT_PAGE_STEP_NAME);
    }

    /**
     * 请求自动登录
     * @param log
     */
    public void autoLoginRequest(LogSdkStepBodyBase log) {
        // Each login or register event posts two logs with the same body: the specific step first,
        // then a total step shared by auto-login, login and register.
        upload(LogConst.AUTO_LOGIN_REQUEST_STEP_NAME, log);
        upload(LogConst.TOTAL_REQUEST_LOGIN_OR_REGISTER, log);
    }

    /**
     * 请求登陆
     * @param log
     */
    public void loginRequest(LogSdkStepBodyBase log) {
        upload(LogConst.LOGIN_REQUEST_STEP_NAME, log);
        upload(LogConst.TOTAL_REQUEST_LOGIN_OR_REGISTER, log);
    }

    /**
     * 登录出错
     * @param log
     */
    public void loginError(LogSdkStepBodyBase log) {
        upload(LogConst.LOGIN_ERROR_STEP_NAME, log);
        upload(LogConst.TOTAL_REQUEST_LOGIN_OR_REGISTER_RETURN_ERR, log);
    }

    /**
     * 登录成功
     * @param log
     */
    public void loginSuccess(LogSdkStepBodyBase log) {
        // The DataEye and ReYun calls depend only on the MCAPI switches, not on
        // MCCheckList.isUploadLog, which gates just upload; both read log.open_id.
        if (MCAPI.getInstance().isDataEyeOpenAnalyse()) {
            DCTrackingPoint.login(log.open_id);
        }
        if (MCAPI.getInstance().isReYunOpenAnalyse()) {
            Tracking.setLoginSuccessBusiness(log.open_id);
        }

        upload(LogConst.LOGIN_SUCC_STEP_NAME, log);
        upload(LogConst.TOTAL_REQUEST_LOGIN_OR_REGISTER_SUCCESS, log);
    }

    /**
     * 登录过程中的网络错误
     * @param log
     */
    public void loginNetError(LogSdkStepBodyBase log) {
        upload(LogConst.LOGIN_NET_ERROR_STEP_NAME, log);
        upload(LogConst.TOTAL_REQUEST_LOGIN_OR_REGISTER_NET_ERR, log);
    }

    /**
     * 请求登出
     * @param log
     */
    public void logoutRequest(LogSdkStepBodyBase log) {
        upload(LogConst.LOGOUT_REQUEST_STEP_NAME, log);
    }

    /**
     * 请求注册
     * @param log
     */
    public void registerRequest(LogSdkStepBodyBase log) {
        upload(LogConst.REGISTER_REQUEST_STEP_NAME, log);
        upload(LogConst.TOTAL_REQUEST_LOGIN_OR_REGISTER, log);
    }

    /**
     * 注册过程出现了错误
     * @param log
     */
    public void registerError(LogSdkStepBodyBase log) {
        upload(LogConst.REGISTER_ERROR_STEP_NAME, log);
        upload(LogConst.TOTAL_REQUEST_LOGIN_OR_REGISTER_RETURN_ERR, log);
    }

    /**
     * 注册成功
     * @param log
     */
    public void registerSuccess(LogSdkStepBodyBase log) {
        // Same switches as in loginSuccess, but the trackers are told about account creation.
        if (MCAPI.getInstance().isDataEyeOpenAnalyse()) {
            DCTrackingPoint.createAccount(log.open_id);
        }

        if (MCAPI.getInstance().isReYunOpenAnalyse()) {
            Tracking.setRegisterWithAccountID(log.open_id);
        }

        upload(LogConst.REGISTER_SUCC_STEP_NAME, log);
        upload(LogConst.TOTAL_REQUEST_LOGIN_OR_REGISTER_SUCCESS, log);
    }

    /**
     * 注册帐号时发生服务错误
     * @param log
     */
    public void registerNetError(LogSdkStepBodyBase log) {
        upload(LogConst.REGISTER_NET_ERROR_STEP_NAME, log);
        upload(LogConst.TOTAL_REQUEST_LOGIN_OR_REGISTER_NET_ERR, log);
    }

    /**
     * 弹出帐号升级对话框
     */
    public void updateAccountShowPage(){
        upload(LogConst.ACCOUNT_UPDATE_SHOW_STEP_NAME);
    }

    /**
     * 请求帐号升级
     * @param log
     */
    public void updateAccountRequest(LogSdkStepBodyBase log){
        upload(LogConst.ACCOUNT_UPDATE_REQUEST_STEP_NAME, log);
    }

    /**
     * 帐号升级成功
     * @param log
     */
    public void updateAccountSuccess(LogSdkStepBodyBase log) {
        upload(LogConst.ACCOUNT_UPDATE_SUCCESS_STEP_NAME, log);
    }

    public void updateAccountFail(LogSdkStepBodyBase log){
        upload(LogConst.ACCOUNT_UPDATE_FAIL_STEP_NAME, log);
    }

    public void resetPwdSuccess(LogSdkStepBodyBase log){
        upload(LogConst.RESET_PASSWORD_SUCCESS_STEP_NAME, log);
    }

    public void resetPwdFail(LogSdkStepBodyBase log){
        upload(LogConst.RESET_PASSWORD_FAIL_STEP_NAME, log);
    }

    /**
     * 弹出手机绑定对话框
     */
    public void bindPhoneShowPage(){
        upload(LogConst.BIND_PHONE_SHOW_STEP_NAME);
    }

    /**
     * 请求手机绑定
     * @param log
     */
    public void bindPhoneRequest(LogSdkStepBodyBase log){
        upload(LogConst.BIND_PHONE_REQUEST_STEP_NAME, log);
    }

    /**
     * 手机绑定成功
     * @param log
     */
    public void bindPhoneSuccess(LogSdkStepBodyBase log) {
        upload(LogConst.BIND_PHONE_SUCCESS_STEP_NAME, log);
    }

    public void bindPhoneFail(LogSdkStepBodyBase log){
        upload(LogConst.BIND_PHONE_FAIL_STEP_NAME, log);
    }

    /**
     * 1.显示充值页面
     */
    public void showPurchasePage() {
        upload(LogConst.SHOW_PURCHASE_PAGE_STEP_NAME);
    }

    
    /**
     * 2.请求创建订单
     * @param log
     */
    public void createOrderRequest(LogSdkStepBodyBase log) {
        upload(LogConst.CREATE_ORDER_REQUEST_STEP_NAME, log);
    }

    /**
     * 3.创建订单接口调用成功
     * @param log
     */
    public void createOrderSuccess(LogSdkStepBodyBase log) {
        upload(LogConst.CREATE_ORDER_SUCCESS_STEP_NAME, log);
    }

    /**
     * 3-1.创建订单接口调用失败
     * @param log
     */
    public void createOrderError(LogSdkStepBodyBase log) {
        upload(LogConst.CREATE_ORDER_ERROR_STEP_NAME, log);
    }

    /**
     * 3-2.创建订单时发生服务错误
     * @param log
     */
    public void createOrderNetError(LogSdkStepBodyBase log) {
        upload(LogConst.CREATE_ORDER_NET_ERROR_STEP_NAME, log);
    }

    /**
     * 4.请求支付
     * @param log
     */
    public void payRequest(LogSdkStepBodyBase log) {
        upload(LogConst.PAY_REQUEST_STEP_NAME, log);
    }

    /**
     * 5.支付成功
     * @param log
     */
    public void paySuccess(LogSdkStepBodyBase log) {
        upload(LogConst.PAY_SUCCESS_STEP_NAME, log);
    }

    /**
     * 6.支付失败
     * @param log
     */
    public void payError(LogSdkStepBodyBase log) {
        upload(LogConst.PAY_ERROR_STEP_NAME, log);
    }

    /**
     * 7.支付时发生服务错误
     * @param log
     */
    public void payResultError(LogSdkStepBodyBase log) {
        upload(LogConst.PAY_RESULT_ERROR_STEP_NAME, log);
    }

    /**
     * 8.支付取消
     * @param log
     */
    public void payCancel(LogSdkStepBodyBase log) {
        upload(LogConst.PAY_CANCEL_STEP_NAME, log);
    }


    /**
     * 上报数据（登录游戏服信息，创建角色信息，角色升级信息）
     */
    public void reportData(MCGameData gameData) {
        LogSdkGameDataModule log = new LogSdkGameDataModule();
        // Any data type other than 1, 2 or 3 keeps this enter-game step; for example type 2 gives
        // GAME_DATA_CREATE_ROLE, while type 7 falls back to GAME_DATA_ENTER_GAME.
        String step_name = LogConst.GAME_DATA_ENTER_GAME;

        // 数据类型 1-登录游戏服， 2-创建角色 3-角色升级
        if(1 == gameData.getDataType()) {
            step_name = LogConst.GAME_DATA_ENTER_GAME;
        } else if(2 == gameData.getDataType()) {
            step_name = LogConst.GAME_DATA_CREATE_ROLE;
        } else if(3 == gameData.getDataType()) {
            step_name = LogConst.GAME_DATA_ROLE_UPDATE;
        }
        log.role_id = gameData.getRoleId();
        log.role_name = gameData.getRoleName();
        // The level is turned into text by concatenation, so level 15 is sent as "15".
        log.role_level = gameData.getRoleLevel() + "";
        log.server_id = gameData.getZoneId();
        log.server_name = gameData.getZoneName();
        upload(step_name, log);
    }



    /*
        以下是日志上报相关
     */

    /**
     * 重发老的日志
     */
    public void uploadOldLogs() {
        if (context == null) {
            return;
        }

        // Entries are keyed by step name, so at most one failed log per step waits here for
        // resend.
        Map<String, ?> errorMap = DBUtil.getExtras(context, DB_ERROR);

        if (errorMap == null || errorMap.size() <= 0) {
            Logger.d("Log error size = 0");
            return;
        }

        Set<String> keys = errorMap.keySet();
        for (String key : keys) {
            String jsonStr = (String)errorMap.get(key);
            // 如果失败次数超过5次，则删除重发的日志
            if (DBUtil.getInteger(context, DB_ERROR_COUNT, key) > 5) {
                DBUtil.remove(context, DB_ERROR, key);
                DBUtil.remove(context, DB_ERROR_COUNT, key);
                continue;
            }

            // Resends are asynchronous; each reply returns through onLogUploadReturn, which clears
            // the entry on success or raises its count on failure.
            uploadJsonStr(jsonStr);
        }
    }

    /**
     * Parses the stored JSON back into a LogSdkStep only so the reply handler can find its step
     * name; if parsing fails, the exception is printed and the stored entry is left unchanged.
     */
    private synchronized void uploadJsonStr(String jsonStr) {
        try {
            final LogSdkStep log = JSON.parseObject(jsonStr, LogSdkStep.class);
            String url = RequestBuilder.getLogURL();
            task.postJson(url, jsonStr, new Callback() {
                @Override
                public void callback(String result) {
                    onLogUploadReturn(log, result);
                }

            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onLogUploadReturn(LogSdkStep log, String result) {
        // Takes the first body as the key, which matches the single-body logs that upload builds.
        String key = log.logs[0].step_name;
        String value = DBUtil.getString(context, DB_ERROR, key);

        LogResp resp = JSON.parseObject(result, LogResp.class);

        // On success, a first-install step sets the flag that stops logFirstInstall from sending
        // again, and any pending resend for this step is removed.
        if (resp.isSucc()) {
            Logger.d("日志上报成功, http status:" + resp.httpStatus + ", step_name:" + key);
            if (key.equals(LogConst.FIRST_INSTALL_STEP_NAME)) {
                DBUtil.setString(context, DB_ANALYSIS, KEY_INSTALL, LogConst.FIRST_INSTALL_STEP_NAME);
            }
            if (StringUtil.isNotEmpty(value)) {
                DBUtil.remove(context, DB_ERROR, key);
                DBUtil.remove(context, DB_ERROR_COUNT, key);
            }
        }
        else {
            Logger.d("日志上报返回失败, http status:" + resp.httpStatus + ", error:" + resp.headers.get("error"));
            // A first failure stores the whole log and starts the count at 0. A later failure for
            // the same step only raises the count and leaves the stored JSON as it was.
            if (StringUtil.isEmpty(value)) {
                DBUtil.setString(context, DB_ERROR, key, JSONUtil.toJSONString(log));
                DBUtil.setInteger(context, DB_ERROR_COUNT, key, 0);
            }
            else {
                int count = DBUtil.getInteger(context, DB_ERROR_COUNT, key);
                count += 1;
                DBUtil.setInteger(context, DB_ERROR_COUNT, key, count);
            }
        }
    }

    private synchronized void upload(String step_name, LogSdkStepBodyBase logBodyBase) {
        // When MCCheckList.isUploadLog is false, nothing is posted and nothing is queued for
        // resend.
        if (context == null || task == null || !MCCheckList.isUploadLog) {
            return;
        }

        try {
            // A body passed in by the caller is copied, so an event that uploads it twice keeps
            // each step's own step and step_name; they are always the ones given here.
            int step = LogConst.getStep(step_name);
            if (logBodyBase == null) {
                logBodyBase = new LogSdkStepBodyBase(step_name, step);
            } else {
                logBodyBase = JSON.parseObject(JSON.toJSONString(logBodyBase), logBodyBase.getClass());
            }
            logBodyBase.step = step;
            logBodyBase.step_name = step_name;

            final LogSdkStep log = new LogSdkStep(new LogSdkStepBodyBase[] {logBodyBase});
            // The header log type is derived from the same step number as the body, so both come
            // from step_name.
            log.headers.log_type = LogConst.getLogHeaderType(step);

            String jsonStr = JSONUtil.toJSONString(log);

            String url = RequestBuilder.getLogURL();

            // The post is asynchronous; the callback holds this exact log object, so the reply
            // handler stores what was actually sent.
            task.postJson(url, jsonStr, new Callback() {
                @Override
                public void callback(String result) {
                    onLogUploadReturn(log, result);
                }

            });
        }
        catch (Exception e) {
            // Any failure while copying, serializing or posting is printed and dropped, so the
            // event is neither sent nor queued.
            e.printStackTrace();
        }
    }

    /**
     * Used by events without a body; upload then builds a fresh body that carries only the step
     * and step name.
     */
    private synchronized void upload(String step_name) {
        upload(step_name, null);
    }
}
