/*
 * Maps the step names used in SDK event logs to numeric step codes, and maps a step code to the
 * header type its log is sent under. A caller looks up a name with getStep and can pass the result
 * to getLogHeaderType. The code bands in step_map line up with the thresholds there: below 110000
 * for SDK start, login and account steps, 1100xx for orders and payment, and 1200xx for game data.
 * Everything is static, and step_map is filled once when the class loads.
 */
package com.mc.sdk.analysis;

import java.util.HashMap;
import java.util.Map;

class LogConst {

	/**
	 * Step names serve both as keys of step_map and as the log text. Two constants holding the
	 * same string would collapse into one map entry, and getStep would return whichever code was
	 * put last.
	 */
	public static final String TOTAL_REQUEST_LOGIN_OR_REGISTER = "点击SDK登录/注册";
	public static final String TOTAL_REQUEST_LOGIN_OR_REGISTER_SUCCESS = "SDK登录/注册完成";
	public static final String TOTAL_REQUEST_LOGIN_OR_REGISTER_RETURN_ERR = "SDK登录/注册请求返回值错误";
	public static final String TOTAL_REQUEST_LOGIN_OR_REGISTER_NET_ERR = "SDK登录/注册请求网络失败";
	public static final String INIT_SDK_STEP_NAME = "初始化SDK";
    public static final String SHOW_LOGIN_HOME_PAGE_STEP_NAME = "显示首次登录界面";
    public static final String SHOW_LOGIN_SELECT_PAGE_STEP_NAME = "显示登录选择界面";
    public static final String AUTO_LOGIN_REQUEST_STEP_NAME = "请求自动登录";
    public static final String LOGIN_REQUEST_STEP_NAME = "请求登录";
    public static final String LOGIN_ERROR_STEP_NAME = "登录出错";
    public static final String LOGIN_SUCC_STEP_NAME = "登录成功";
    public static final String LOGIN_NET_ERROR_STEP_NAME = "登录发生网络服务错误";
    public static final String LOGOUT_REQUEST_STEP_NAME = "请求登出";
    public static final String REGISTER_REQUEST_STEP_NAME = "发起注册账户";
    public static final String REGISTER_ERROR_STEP_NAME = "注册账户失败";
    public static final String REGISTER_SUCC_STEP_NAME = "注册账户成功";
    public static final String REGISTER_NET_ERROR_STEP_NAME = "注册账号时发生服务错误";

    public static final String ACCOUNT_UPDATE_SHOW_STEP_NAME = "拉起账号升级界面";
    public static final String ACCOUNT_UPDATE_REQUEST_STEP_NAME = "发起账号升级";
    public static final String ACCOUNT_UPDATE_SUCCESS_STEP_NAME = "账号升级成功";
    public static final String ACCOUNT_UPDATE_FAIL_STEP_NAME = "账号升级失败";

    public static final String BIND_PHONE_SHOW_STEP_NAME = "拉起手机绑定界面";
    public static final String BIND_PHONE_REQUEST_STEP_NAME = "发起手机绑定";
    public static final String BIND_PHONE_SUCCESS_STEP_NAME = "绑定手机成功";
    public static final String BIND_PHONE_FAIL_STEP_NAME = "绑定手机失败";

    public static final String RESET_PASSWORD_SUCCESS_STEP_NAME = "重置密码成功";
    public static final String RESET_PASSWORD_FAIL_STEP_NAME = "重置密码失败";

    public static final String CREATE_ORDER_REQUEST_STEP_NAME = "请求创建订单";
    public static final String CREATE_ORDER_SUCCESS_STEP_NAME = "创建订单成功";
    public static final String CREATE_ORDER_ERROR_STEP_NAME = "创建订单出错";
    public static final String CREATE_ORDER_NET_ERROR_STEP_NAME = "创建订单时发生服务错误";
    
    public static final String SHOW_PURCHASE_PAGE_STEP_NAME = "显示充值页面";
    public static final String PAY_REQUEST_STEP_NAME = "请求支付";
    public static final String PAY_SUCCESS_STEP_NAME = "支付成功";
    
    public static final String PAY_ERROR_STEP_NAME = "支付失败";
    public static final String PAY_RESULT_ERROR_STEP_NAME = "支付时发生服务错误";
    public static final String PAY_CANCEL_STEP_NAME = "支付取消";
    
    public static final String FIRST_INSTALL_STEP_NAME = "首次安装";
    public static final String GAME_DATA_ENTER_GAME = "登录游戏服";
    public static final String GAME_DATA_CREATE_ROLE = "创建角色";
    public static final String GAME_DATA_ROLE_UPDATE = "角色升级";
    
    /**
     * Grouped with the SDK start steps in step_map (code 100003), not with login or payment.
     */
    public static final String RETRY_OLD_LOGS_FAILED = "上传之前的日志";

    /**
     * getLogHeaderType returns exactly one of these three for any int step.
     */
    public static final String HEADER_LOG_TYPE_USER = "sdk_log_user";
    public static final String HEADER_LOG_TYPE_PAY = "sdk_log_pay";
    public static final String HEADER_LOG_TYPE_GAMEDATA = "sdk_log_gamedata";

    /**
     * Filled by an instance initializer of an anonymous HashMap subclass when the class loads.
     * Codes are banded so getLogHeaderType can classify them by range: every code here below
     * 110000 is an SDK or account step, 110000 to 110009 are order and payment steps, and 120000
     * to 120002 are game data steps. A new step needs a code inside the band of its header type,
     * or its logs go out under the wrong header.
     */
    public static final Map<String, Integer> step_map = new HashMap<String, Integer>() {{
            put(TOTAL_REQUEST_LOGIN_OR_REGISTER, 100210);
            put(TOTAL_REQUEST_LOGIN_OR_REGISTER_RETURN_ERR, 100211);
            put(TOTAL_REQUEST_LOGIN_OR_REGISTER_NET_ERR, 100212);
            put(TOTAL_REQUEST_LOGIN_OR_REGISTER_SUCCESS, 100220);

            put(INIT_SDK_STEP_NAME, 100000);
            put(FIRST_INSTALL_STEP_NAME, 100001);
            put(RETRY_OLD_LOGS_FAILED,100003);

            put(SHOW_LOGIN_HOME_PAGE_STEP_NAME, 100100);
            put(SHOW_LOGIN_SELECT_PAGE_STEP_NAME, 100101);
            put(AUTO_LOGIN_REQUEST_STEP_NAME, 100102);
            put(LOGIN_REQUEST_STEP_NAME, 100103);
            put(LOGIN_ERROR_STEP_NAME, 100104);
            put(LOGIN_SUCC_STEP_NAME, 100105);
            put(LOGIN_NET_ERROR_STEP_NAME, 100106);
            put(LOGOUT_REQUEST_STEP_NAME, 100107);

            put(REGISTER_REQUEST_STEP_NAME, 100120);
            put(REGISTER_ERROR_STEP_NAME, 100121);
            put(REGISTER_SUCC_STEP_NAME, 100122);
            put(REGISTER_NET_ERROR_STEP_NAME, 100123);

            put(ACCOUNT_UPDATE_SHOW_STEP_NAME, 100140);
            put(ACCOUNT_UPDATE_REQUEST_STEP_NAME, 100141);
            put(ACCOUNT_UPDATE_SUCCESS_STEP_NAME, 100142);
            put(ACCOUNT_UPDATE_FAIL_STEP_NAME, 100143);

            put(BIND_PHONE_SHOW_STEP_NAME, 100150);
            put(BIND_PHONE_REQUEST_STEP_NAME, 100151);
            put(BIND_PHONE_SUCCESS_STEP_NAME, 100152);
            put(BIND_PHONE_FAIL_STEP_NAME, 100153);

            put(RESET_PASSWORD_FAIL_STEP_NAME, 100160);
            put(RESET_PASSWORD_SUCCESS_STEP_NAME, 100161);

            put(CREATE_ORDER_REQUEST_STEP_NAME, 110000);
            put(CREATE_ORDER_SUCCESS_STEP_NAME, 110001);
            put(CREATE_ORDER_ERROR_STEP_NAME, 110002);
            put(CREATE_ORDER_NET_ERROR_STEP_NAME, 110003);

            put(SHOW_PURCHASE_PAGE_STEP_NAME, 110004);
            put(PAY_REQUEST_STEP_NAME, 110005);
            put(PAY_SUCCESS_STEP_NAME, 110006);
            put(PAY_ERROR_STEP_NAME, 110007);
            put(PAY_RESULT_ERROR_STEP_NAME, 110008);
            put(PAY_CANCEL_STEP_NAME, 110009);
            
            put(GAME_DATA_ENTER_GAME, 120000);
            put(GAME_DATA_CREATE_ROLE, 120001);
            put(GAME_DATA_ROLE_UPDATE, 120002);
        }
    };

    /**
     * Returns the code for a known step name, or -1 for an unknown one. A null name also gives -1,
     * since no null key is ever put into step_map. Checking containsKey first stops a null Integer
     * from get being unboxed.
     */
    public static int getStep(String step_name) {
        int step = -1;
        if (null == step_map) {
            return step;
        }

        if (!step_map.containsKey(step_name)) {
            return step;
        }

        step = step_map.get(step_name);

        return step;
    }

    /**
     * Classifies a step code with two thresholds: for example 100105 gives the user type, 110006
     * the pay type and 120001 the game data type. The -1 that getStep returns for unknown names is
     * below 110000, so it gets the user type rather than being rejected.
     */
    public static String getLogHeaderType(int step) {
        String headerLogType;
        if (step < 110000) {
            headerLogType = HEADER_LOG_TYPE_USER;
        } else if (step < 120000) {
            headerLogType = HEADER_LOG_TYPE_PAY;
        }else {
            headerLogType = HEADER_LOG_TYPE_GAMEDATA;
        }
        return headerLogType;
    }
}
