/*
 * Static entry point for the SDK's user-account flows: it opens login and account screens through
 * intents, posts sign-in, registration, upgrade, phone-binding, password-recovery and real-name
 * requests through HttpTask, and turns server replies into session state. Request methods store
 * their context in static fields (activity, isRegister, isThirdLogin, mLoginType, mUpgradeType)
 * just before posting, and the shared callbacks read those fields when the reply arrives, so they
 * see the values of the most recent call. Successful sign-ins, upgrades and bindings all go
 * through loginSuccess, which counts logins, stores the user in AppStaticData and
 * LocalUserManager, and closes the activity. It then either runs executeCallback, which notifies
 * the MCListener, may prompt real-name auth and shows the float, or shows the welcome dialog. Most
 * steps also send a LogSdkUserModule record to Analysis.
 */
package com.mc.sdk.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mc.sdk.AppStaticData;
import com.mc.sdk.MCAPI;
import com.mc.sdk.MCListener;
import com.mc.sdk.analysis.Analysis;
import com.mc.sdk.analysis.bean.LogSdkUserModule;
import com.mc.sdk.analysis.bean.MCGameData;
import com.mc.sdk.config.data.ConfigManager;
import com.mc.sdk.user.data.LocalUser;
import com.mc.sdk.user.data.LocalUserManager;
import com.mc.sdk.user.ui.HomeFgt;
import com.mc.sdk.user.ui.SelectLoginFgt;
import com.mc.sdk.user.utils.DialogUtil;
import com.mc.sdk.user.utils.TimeUtil;
import com.mc.sdk.xutils.http.HttpTask;
import com.mc.sdk.xutils.http.MCCallback;
import com.mc.sdk.xutils.http.bean.User;
import com.mc.sdk.xutils.http.request.BindingPhoneReq;
import com.mc.sdk.xutils.http.request.CheckLoginReq;
import com.mc.sdk.xutils.http.request.FindPwdByPhoneReq;
import com.mc.sdk.xutils.http.request.LoginReq;
import com.mc.sdk.xutils.http.request.PhoneLoginReq;
import com.mc.sdk.xutils.http.request.RealNameAuthReq;
import com.mc.sdk.xutils.http.request.ResetPwdByPhoneReq;
import com.mc.sdk.xutils.http.request.SendCodeReq;
import com.mc.sdk.xutils.http.request.ThirdLoginReq;
import com.mc.sdk.xutils.http.request.Upgrade2AccountReq;
import com.mc.sdk.xutils.http.request.Upgrade2PhoneReq;
import com.mc.sdk.xutils.http.request.VisitorLoginReq;
import com.mc.sdk.xutils.http.utils.RequestBuilder;
import com.mc.sdk.xutils.tools.log.Logger;
import com.mc.sdk.xutils.tools.utils.DBUtil;
import com.mc.sdk.xutils.tools.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so every caller in the process shares the fields below and the three
 * callback objects.
 */
public class UserAPI {

    /**
     * Activity of the latest request that set it, used by the shared callbacks for toasts, dialogs
     * and the screenshot, and handed to loginSuccess to be finished.
     */
    private static Activity activity;
    /**
     * Assigned from the caller only by the account and phone sign-in methods, and reset to false
     * by visitor and third-party login; it selects the screenshot dialog on success and
     * register-versus-login analytics on failure.
     */
    private static boolean isRegister;

    /**
     * True only after thirdLogin; signInCallback passes it to loginSuccess as isNotSave2Local, so
     * third-party users are not added to the local user list, and it suppresses failure analytics.
     */
    private static boolean isThirdLogin = false;

    private static boolean isAccountRegister = false;


    /**
     * The fragment to show travels as its simple class name in the TAG extra; showWhichPage passes
     * SelectLoginFgt or HomeFgt.
     */
    public static void showLogin(String tag) {
        Context context = AppStaticData.getInstance().getContext();
        Intent it = new Intent(context, MCActivity.class);
        it.putExtra("TAG", tag);
        context.startActivity(it);
    }

    /**
     * Uses MCUserActivity with a bundled HTML page and fragment tag 1001; the upgrade and password
     * screens reuse the same activity with other tags.
     */
    public static void showBindPhone() {
        Context context = AppStaticData.getInstance().getContext();
        Intent it = new Intent(context, MCUserActivity.class);
        it.putExtra("URL", "file:///android_asset/user/bind_phone.html");
        it.putExtra("fragment_tag", 1001);
        context.startActivity(it);
    }

    /**
     * The sign obtained by findPwdByPhone is carried into the reset screen so that resetPwdByPhone
     * can send it back with the new password.
     */
    public static void showResetPassword(Context activity, String account, String sign) {
        Intent it = new Intent(activity, MCUserActivity.class);
        it.putExtra("account", account);
        it.putExtra("sign", sign);
        it.putExtra("fragment_tag", 1003);
        activity.startActivity(it);
    }

    public static void showFindPassword(Context activity) {
        Intent it = new Intent(activity, MCUserActivity.class);
        it.putExtra("fragment_tag", 1002);
        activity.startActivity(it);
    }


    public static void showUpgradeAccount() {
        Context context = AppStaticData.getInstance().getContext();
        Intent it = new Intent(context, MCUserActivity.class);
        it.putExtra("URL", "file:///android_asset/user/upgrade_account.html");
        it.putExtra("fragment_tag", 1000);
        context.startActivity(it);
    }

    /**
     * Checking the status only opens the matching login screen; no request is sent here.
     */
    public static void checkLoginStatus() {
        showWhichPage();
    }

    /**
     * Auto-login with a saved openId/openKey pair. The analytics record takes the account type of
     * the first local user when the list is non-empty, and the reply goes straight to the caller's
     * callback, so no session state changes in this method.
     */
    public static void quickLogin(Context context, String openId, String openKey, MCCallback callback) {
        LogSdkUserModule log = new LogSdkUserModule();
        log.open_id = openId;
        List<LocalUser> users = LocalUserManager.getLocalUserList();
        if (users != null && users.size() > 0) {
            log.account_type = users.get(0).getType();
        }
        Analysis.getInstance().autoLoginRequest(log);
        CheckLoginReq req = new CheckLoginReq(openId, openKey);
        HttpTask task = new HttpTask(context);
        task.post(RequestBuilder.getCheckLoginStatusURL(), RequestBuilder.builderParams(req, req.getClass()), callback);
    }

    /**
     * Reports the logout with the last login type, then clears the stored current user and puts an
     * empty User in memory, so isLogined returns false afterwards. The login flag is reset and the
     * game notified only when a listener is registered.
     */
    public static void logout() {
        LogSdkUserModule log = new LogSdkUserModule();
        log.account = AppStaticData.getInstance().getOpenId();
        log.account_type = AppStaticData.getInstance().getUser().getType();
        log.login_type = mLoginType;
        log.logout_type = "1";
        Analysis.getInstance().logoutRequest(log);
        LocalUserManager.clearCurUser();
        AppStaticData.getInstance().setUser(new User());
        MCListener listener = AppStaticData.getInstance().getListener();
        if (listener != null) {
            AppStaticData.getInstance().setLogin(false);
            listener.logout();
        }

    }

    /**
     * A session counts as logged in only when both openId and openKey are non-empty; the empty
     * User set by logout fails this check.
     */
    public static boolean isLogined() {
        User user = AppStaticData.getInstance().getUser();
        return user != null && !TextUtils.isEmpty(user.getOpenId()) && !TextUtils.isEmpty(user.getOpenKey());
    }

    /**
     * Any code other than 1010 is ignored; with isCheck set, the login screen reopens after the
     * toast.
     */
    public static void userInvalid(Context context, int code, String message, boolean isCheck) {
        // 1010: the user session is no longer valid
        if (code == 1010) {
            ToastUtil.toast(context, message);
            if (isCheck) {
                showWhichPage();
            }
        }
    }

    /**
     * With at least one saved local user the account picker opens; with a null or empty list, the
     * home fragment opens.
     */
    public static void showWhichPage() {
        List<LocalUser> users = LocalUserManager.getLocalUserList();
        if (users != null && users.size() > 0) {
            showLogin(SelectLoginFgt.class.getSimpleName());
        } else {
            showLogin(HomeFgt.class.getSimpleName());
        }
    }

    /**
     * 登录成功的处理
     *
     * @param activity
     * @param user
     * @param isNotSave2Local
     * @param isUpdate
     */
    public static void loginSuccess(Activity activity, User user, boolean isNotSave2Local, boolean isUpdate) {

        // Persistent count of successful logins, read back by executeCallback to decide whether to
        // prompt real-name auth; each call here adds one to the stored value.
        int count = DBUtil.getInteger(activity, "LoginSucc.db", "LoginSucc");
        count++;
        DBUtil.setInteger(activity, "LoginSucc.db", "LoginSucc", count);
        // The user becomes current in memory and in local storage before the activity closes, so
        // executeCallback and isLogined see it.
        AppStaticData.getInstance().setUser(user);
        LocalUserManager.setCurUser(user);
        // Third-party sign-ins pass true here, so they are kept as the current user but not added
        // to the saved list that showWhichPage checks.
        if (!isNotSave2Local) {
            LocalUserManager.addUser2List(user);
        }
        if (activity != null) {
            activity.finish();
        }
        // Upgrade and bind-phone replies pass isUpdate true and notify the game at once; sign-ins
        // pass false, and this method then only shows the welcome dialog without calling
        // executeCallback.
        if (isUpdate) {
            executeCallback();
        } else {
            DialogUtil.welcome();
        }
    }


    /**
     * Login type of the latest sign-in, used by logout and signInCallback analytics. Visitor login
     * copies the caller's value, account login sets "4" and phone login "5"; thirdLogin leaves it
     * unchanged.
     */
    private static String mLoginType = "1";

    /**
     * 执行登录回调
     */
    public static void executeCallback() {
        MCListener listener = AppStaticData.getInstance().getListener();
        User user = AppStaticData.getInstance().getUser();
        if (listener != null && user != null) {
            // The login flag is set before the listener runs, so the game sees a logged-in state
            // from inside its login callback.
            AppStaticData.getInstance().setLogin(true);

            listener.login(user.getOpenId(), user.getOpenKey());
        }
        int count = DBUtil.getInteger(AppStaticData.getInstance().getContext(), "LoginSucc.db", "LoginSucc");
        // All conditions must hold: the user's flag is "0", the config enables the prompt, and the
        // login count has reached the configured number. For example, with a setting of 2, a count
        // of 1 shows no dialog and a count of 2 shows it.
        if (user != null && "0".equals(user.getIsRealNameAuth()) && !TextUtils.isEmpty(user.getIsRealNameAuth()) && ConfigManager.getInstance().isShowLoginRealNameAuth() && count >= ConfigManager.getInstance().getRealAuthLoginTimes()) {
            DialogUtil.showRealNameAuthDialog(false, null);
        }
        // The float is shown whether or not a listener or user was present.
        MCAPI.getInstance().showFloat(AppStaticData.getInstance().getContext());
    }


    /**
     * Shared reply handler for visitor, third-party, account and phone sign-in; it reads activity,
     * isRegister, isThirdLogin and mLoginType when the reply arrives, not when the request was
     * sent.
     */
    private static MCCallback signInCallback = new MCCallback() {
        @Override
        public void onSuccess(String data, String message) {
            final User user = JSON.parseObject(data, User.class);
            // A successful registration first asks whether to save a screenshot of the account
            // details; both buttons then run the same login and analytics steps, and only the
            // positive one saves the image.
            if (isRegister) {
                AlertDialog.Builder normalDialog = new AlertDialog.Builder(activity);
                normalDialog.setTitle("温馨提示");
                normalDialog.setMessage("注册成功，我们将为您截图账号信息并保存到相册");
                normalDialog.setNegativeButton("不截图", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        loginSuccess(activity, user, isThirdLogin, false);
                        LogSdkUserModule log = new LogSdkUserModule();
                        log.open_id = user.getOpenId();
                        log.account = AppStaticData.getInstance().getOpenId();
                        log.account_type = user.getType();
                        log.login_type = mLoginType;
                        // isNew "0" is reported as a login, and any other value as a registration.
                        if (user.getIsNew().equals("0")) {
                            Analysis.getInstance().loginSuccess(log);
                        } else {
                            Analysis.getInstance().registerSuccess(log);
                        }
                    }
                });
                normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Runs before loginSuccess because loginSuccess finishes the activity
                        // whose window is captured.
                        saveCurrentImage(user.getNickname());
                        loginSuccess(activity, user, isThirdLogin, false);
                        LogSdkUserModule log = new LogSdkUserModule();
                        log.open_id = user.getOpenId();
                        log.account = AppStaticData.getInstance().getOpenId();
                        log.account_type = user.getType();
                        log.login_type = mLoginType;
                        if (user.getIsNew().equals("0")) {
                            Analysis.getInstance().loginSuccess(log);
                        } else {
                            Analysis.getInstance().registerSuccess(log);
                        }
                    }
                });
                normalDialog.show();
            } else {
                // Plain logins skip the dialog and complete at once.
                loginSuccess(activity, user, isThirdLogin, false);
                LogSdkUserModule log = new LogSdkUserModule();
                log.open_id = user.getOpenId();
                log.account = AppStaticData.getInstance().getOpenId();
                log.account_type = user.getType();
                log.login_type = mLoginType;
                if (user.getIsNew().equals("0")) {
                    Analysis.getInstance().loginSuccess(log);
                } else {
                    Analysis.getInstance().registerSuccess(log);
                }
            }
        }

        @Override
        public void onError(int code, String message) {
            Logger.d("登录发生错误, code:" + code + ", messsage:" + message);
            ToastUtil.toast(activity, message);
            // Third-party failures are only logged and toasted; they are not reported to Analysis.
            if (!isThirdLogin) {

                LogSdkUserModule log = new LogSdkUserModule();
                log.account = AppStaticData.getInstance().getOpenId();
                log.login_type = mLoginType;
                // Code and message are joined as "[code]-message", for example 500 and "busy"
                // become "[500]-busy".
                log.error_info = String.format("[%s]-%s", code, message);
                if (!isRegister) {
                    Analysis.getInstance().loginError(log);
                } else {
                    Analysis.getInstance().registerError(log);
                }
            }
        }

        @Override
        public void onNetError(String msg) {
            Logger.d("登录发生错误, error" + msg);
            if (!isThirdLogin) {

                LogSdkUserModule log = new LogSdkUserModule();
                log.account = AppStaticData.getInstance().getOpenId();
                log.login_type = mLoginType;
                // "NET" replaces the numeric code so network failures can be told apart from
                // server errors in the same format.
                log.error_info = String.format("[%s]-%s", "NET", msg);
                if (!isRegister) {
                    Analysis.getInstance().loginNetError(log);
                } else {
                    Analysis.getInstance().registerNetError(log);
                }
            }
        }
    };

    /**
     * Visitor login tags account type "3", stores the caller's loginType for later analytics, and
     * sends thirdId as the visitor identifier.
     */
    public static void visitorLogin(Activity activity, String thirdId, String loginType) {
        UserAPI.activity = activity;
        isThirdLogin = false;
        isRegister = false;
        LogSdkUserModule log = new LogSdkUserModule();
        log.account = thirdId;
        log.account_type = "3";
        log.login_type = loginType;
        mLoginType = loginType;
        Analysis.getInstance().loginRequest(log);
        VisitorLoginReq visitorLoginReq = new VisitorLoginReq(thirdId);
        HttpTask task = new HttpTask(activity);
        task.post(RequestBuilder.getGuestUserURL(), RequestBuilder.builderParams(visitorLoginReq, visitorLoginReq.getClass()), signInCallback);
    }

    /**
     * Marks the flow as third-party so signInCallback skips saving to the local list and skips
     * failure analytics; the token, login type and isNew go to the third-party endpoint.
     */
    public static void thirdLogin(Activity activity, String loginType, String token, String isNew) {
        UserAPI.activity = activity;
        isThirdLogin = true;
        isRegister = false;
        isAccountRegister = false;
        LogSdkUserModule log = new LogSdkUserModule();
        log.account_type = "4";
        log.login_type = loginType;
        Analysis.getInstance().loginRequest(log);
        ThirdLoginReq thirdLoginReq = new ThirdLoginReq(token, loginType, isNew);
        HttpTask task = new HttpTask(activity);
        task.post(RequestBuilder.getThirdURL(), RequestBuilder.builderParams(thirdLoginReq, thirdLoginReq.getClass()), signInCallback);
    }

    /**
     * The parameter shadows the static field, which is copied from it; it picks the register or
     * login URL and the matching analytics event, while the same LoginReq body is sent either way.
     */
    public static void signInGameByAccount(Activity activity, final boolean isRegister, String username, String password) {
        UserAPI.activity = activity;
        UserAPI.isRegister = isRegister;
        isThirdLogin = false;
        isAccountRegister = true;
        LogSdkUserModule log = new LogSdkUserModule();
        log.account = username;
        log.account_type = "1";
        log.login_type = "4";
        mLoginType = "4";
        String url;
        if (isRegister) {
            url = RequestBuilder.getRegisterURL();
            Analysis.getInstance().registerRequest(log);
        } else {
            url = RequestBuilder.getLoginURL();
            Analysis.getInstance().loginRequest(log);
        }
        LoginReq request = new LoginReq(username, password);
        HttpTask task = new HttpTask(activity);
        task.post(url, RequestBuilder.builderParams(request, request.getClass()), signInCallback);
    }

    /**
     * Register and login share one phone endpoint and differ only in the action sent: "2" for
     * register and "1" for login.
     */
    public static void signInGameByPhone(Activity activity, String phone, String code, boolean isRegister) {
        UserAPI.activity = activity;
        UserAPI.isRegister = isRegister;
        isThirdLogin = false;
        isAccountRegister = false;
        LogSdkUserModule log = new LogSdkUserModule();
        log.account = phone;
        log.phone = phone;
        log.account_type = "2";
        log.login_type = "5";
        mLoginType = "5";
        String action;
        if (isRegister) {
            action = "2";
            Analysis.getInstance().registerRequest(log);
        } else {
            action = "1";
            Analysis.getInstance().loginRequest(log);
        }
        PhoneLoginReq req = new PhoneLoginReq(action, phone, code);
        HttpTask task = new HttpTask(activity);
        task.post(RequestBuilder.getPhoneUserURL(), RequestBuilder.builderParams(req, req.getClass()), signInCallback);
    }

    /**
     * Upgrade target reported by upgradeCallback: "2" after upgrade2Account and "1" after
     * upgrade2Phone.
     */
    private static String mUpgradeType = "2";

    /**
     * On success, the returned user replaces the current one through loginSuccess with isUpdate
     * true, so it is saved to the local list and the game listener gets the new credentials at
     * once.
     */
    private static MCCallback upgradeCallback = new MCCallback() {
        @Override
        public void onSuccess(String data, String message) {
            User user = JSON.parseObject(data, User.class);
            LogSdkUserModule log = new LogSdkUserModule();
            log.account = user.getNickname();
            log.account_type_upgrade = mUpgradeType;
            log.account_upgrade = user.getNickname();
            Analysis.getInstance().updateAccountSuccess(log);

            loginSuccess(activity, user, false, true);
        }

        @Override
        public void onError(int code, String msg) {
            LogSdkUserModule log = new LogSdkUserModule();
            log.account_type_upgrade = mUpgradeType;
            log.error_info = String.format("[%s]-%s", code, msg);
            Analysis.getInstance().updateAccountFail(log);
            ToastUtil.toast(activity, msg);
        }

        @Override
        public void onNetError(String msg) {
            LogSdkUserModule log = new LogSdkUserModule();
            log.account_type_upgrade = mUpgradeType;
            log.error_info = String.format("[%s]-%s", "NET", msg);
            Analysis.getInstance().updateAccountFail(log);
            ToastUtil.toast(activity, msg);
        }
    };

    /**
     * Same completion as an upgrade: the returned user becomes current and the listener is
     * notified again.
     */
    private static MCCallback bindPhoneCallback = new MCCallback() {
        @Override
        public void onSuccess(String data, String message) {
            User user = JSON.parseObject(data, User.class);
            LogSdkUserModule log = new LogSdkUserModule();
            log.account = user.getNickname();
            Analysis.getInstance().bindPhoneSuccess(log);
            loginSuccess(activity, user, false, true);
        }

        @Override
        public void onError(int code, String msg) {
            LogSdkUserModule log = new LogSdkUserModule();
            log.error_info = String.format("[%s]-%s", code, msg);
            Analysis.getInstance().bindPhoneFail(log);
            ToastUtil.toast(activity, msg);
        }

        @Override
        public void onNetError(String msg) {
            LogSdkUserModule log = new LogSdkUserModule();
            log.error_info = String.format("[%s]-%s", "NET", msg);
            Analysis.getInstance().bindPhoneFail(log);
            ToastUtil.toast(activity, msg);
        }
    };

    /**
     * Only mUpgradeType and activity are changed; isRegister and the other sign-in flags keep
     * their earlier values.
     */
    public static void upgrade2Account(Activity activity, String account, String password) {
        UserAPI.activity = activity;
        LogSdkUserModule log = new LogSdkUserModule();
        log.account = account;
        log.account_type_upgrade = "2";
        mUpgradeType = "2";
        Analysis.getInstance().updateAccountRequest(log);
        Upgrade2AccountReq req = new Upgrade2AccountReq(account, password);
        HttpTask task = new HttpTask(activity);
        task.post(RequestBuilder.getUpgradeAccountURL(), RequestBuilder.builderParams(req, req.getClass()), upgradeCallback);
    }

    /**
     * The verification code is sent with the phone number in a single request; no separate check
     * is made here.
     */
    public static void upgrade2Phone(Activity activity, String phone, String verifyCode) {
        UserAPI.activity = activity;
        LogSdkUserModule log = new LogSdkUserModule();
        log.account = phone;
        log.account_type_upgrade = "1";
        mUpgradeType = "1";
        Analysis.getInstance().updateAccountRequest(log);
        Upgrade2PhoneReq req = new Upgrade2PhoneReq(phone, verifyCode);
        HttpTask task = new HttpTask(activity);
        task.post(RequestBuilder.getUpgradePhoneURL(), RequestBuilder.builderParams(req, req.getClass()), upgradeCallback);
    }

    /**
     * The object must be a WebView when isWeb is true and a TextView otherwise. On success, a web
     * page has its runTime JavaScript function called, while a native button starts a TimeUtil
     * countdown seeded with its current label.
     */
    public static void sendVerifyCode(final Activity activity, String action, String phone, final boolean isWeb, final Object object) {
        SendCodeReq req = new SendCodeReq(action, phone);
        HttpTask task = new HttpTask(activity);
        task.post(RequestBuilder.getSendCodeURL(), RequestBuilder.builderParams(req, req.getClass()), new MCCallback() {
            @Override
            public void onSuccess(String data, String message) {
                ToastUtil.toast(activity, message);
                if (isWeb) {
                    ((WebView) object).loadUrl("javascript:runTime()");
                } else {
                    TextView sendCodeView = (TextView) object;
                    TimeUtil timeUtil = new TimeUtil(activity, sendCodeView, sendCodeView.getText().toString());
                    timeUtil.runTimer();
                }
            }

            @Override
            public void onError(int code, final String message) {
                // The error toast is posted to the UI thread; the success and network-error paths
                // show their toasts directly.
                if (null != activity) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.toast(activity, message);
                        }
                    });
                }
            }

            @Override
            public void onNetError(String msg) {
                ToastUtil.toast(activity, "网络异常，请检查");
            }
        });

    }

    /**
     * On success, the sign from the reply opens the reset screen for the same account; failures
     * are reported as password-reset failures together with the phone number.
     */
    public static void findPwdByPhone(final Activity activity, final String account, final String phone, String verifyCode) {
        FindPwdByPhoneReq req = new FindPwdByPhoneReq(account, phone, verifyCode);
        HttpTask task = new HttpTask(activity);
        task.post(RequestBuilder.getFindPwdURL(), RequestBuilder.builderParams(req, req.getClass()), new MCCallback() {
            @Override
            public void onSuccess(String data, String message) {
                Logger.d("findPwdByPhone --> onSuccess," + message);
                // If the data is not a JSON object, sign stays empty and the reset screen still
                // opens.
                String sign = "";
                try {
                    JSONObject object = new JSONObject(data);
                    sign = object.optString("sign");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (activity != null) {
                    // The current screen closes first, and its context is still used to start the
                    // reset activity.
                    activity.finish();
                }
                showResetPassword(activity, account, sign);
            }

            @Override
            public void onError(int code, String msg) {
                Logger.d("findPwdByPhone --> onError,message:" + msg);
                LogSdkUserModule log = new LogSdkUserModule();
                log.phone = phone;
                log.account = account;
                log.error_info = String.format("[%s]-%s", code, msg);
                Analysis.getInstance().resetPwdFail(log);

                ToastUtil.toast(activity, msg);
            }

            @Override
            public void onNetError(String msg) {
                LogSdkUserModule log = new LogSdkUserModule();
                log.phone = phone;
                log.account = account;
                log.error_info = String.format("[%s]-%s", "NET", msg);
                Analysis.getInstance().resetPwdFail(log);
                ToastUtil.toast(activity, msg);
            }
        });
    }

    /**
     * Sends the account, the sign from findPwdByPhone and the new password; on success the screen
     * closes before the result is reported.
     */
    public static void resetPwdByPhone(final Activity activity, final String account, String sign, String pwd) {
        ResetPwdByPhoneReq req = new ResetPwdByPhoneReq(account, sign, pwd);
        HttpTask task = new HttpTask(activity);
        task.post(RequestBuilder.getResetPwdURL(), RequestBuilder.builderParams(req, req.getClass()), new MCCallback() {
            @Override
            public void onSuccess(String data, String message) {
                ToastUtil.toast(activity, message);
                activity.finish();

                LogSdkUserModule log = new LogSdkUserModule();
                log.account = account;
                Analysis.getInstance().resetPwdSuccess(log);
            }

            @Override
            public void onError(int code, String msg) {
                LogSdkUserModule log = new LogSdkUserModule();
                log.account = account;
                log.error_info = String.format("[%s]-%s", code, msg);
                Analysis.getInstance().resetPwdFail(log);
                ToastUtil.toast(activity, msg);
            }

            @Override
            public void onNetError(String msg) {
                LogSdkUserModule log = new LogSdkUserModule();
                log.account = account;
                log.error_info = String.format("[%s]-%s", "NET", msg);
                Analysis.getInstance().resetPwdFail(log);
                ToastUtil.toast(activity, msg);
            }
        });
    }

    /**
     * Analytics are sent before activity is stored; the reply is handled by bindPhoneCallback
     * through loginSuccess.
     */
    public static void bindPhone(Activity activity, String phone, String verifyCode) {
        LogSdkUserModule log = new LogSdkUserModule();
        log.account = phone;
        log.phone = phone;
        Analysis.getInstance().bindPhoneRequest(log);
        UserAPI.activity = activity;
        BindingPhoneReq req = new BindingPhoneReq(phone, verifyCode);
        HttpTask task = new HttpTask(activity);
        task.post(RequestBuilder.getAccountBindURL(), RequestBuilder.builderParams(req, req.getClass()), bindPhoneCallback);
    }

    /**
     * The caller supplies the callback, so this method does not change the session or the
     * real-name flag.
     */
    public static void realNameAuth(Activity activity, String realname, String idcard, MCCallback realNameAuthCallback) {
        UserAPI.activity = activity;
        RealNameAuthReq req = new RealNameAuthReq(realname, idcard);
        HttpTask task = new HttpTask(activity);
        task.post(RequestBuilder.getRealNameAuthURL(), RequestBuilder.builderParams(req, req.getClass()), realNameAuthCallback);
    }

    /**
     * Uses the openId and openKey of the current session held in AppStaticData; the reply goes
     * only to the caller's callback.
     */
    public static void getRedPointTips(Activity activity, MCCallback tipsCallback) {
        UserAPI.activity = activity;
        CheckLoginReq req = new CheckLoginReq(AppStaticData.getInstance().getOpenId(), AppStaticData.getInstance().getOpenKey());
        HttpTask task = new HttpTask(activity, false, true);
        task.post(RequestBuilder.getRedPointTipsURL(), RequestBuilder.builderParams(req, req.getClass()), tipsCallback);
    }

    /**
     * Passes game data straight through to Analysis without checking it.
     */
    public static void reportGameData(MCGameData gameData) {
        Analysis.getInstance().reportData(gameData);
    }


    /**
     * Captures the decor view's drawing cache as a PNG named after the nickname in a DemoStudio
     * folder on external storage, creating the folder and file when missing; any exception shows
     * the failure toast instead.
     */
    private static void saveCurrentImage(String name) {
        //View是你需要截图的View
        View cv = activity.getWindow().getDecorView();
        cv.setDrawingCacheEnabled(true);
        Bitmap b = cv.getDrawingCache();
        try {
            String savePath = getSDCardPath() + "/DemoStudio";
            File path = new File(savePath);
            //文件
            String filepath = savePath + "/" + name + ".png";
            File file = new File(filepath);
            if (!path.exists()) {
                path.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(file);
            try {
                // PNG is lossless, so Android ignores the quality value of 90 for this format.
                b.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
            } finally {
                // Closing in finally releases the file even when compress or flush throws; the
                // outer catch still turns the error into a toast.
                fos.close();
            }
            Toast.makeText(activity, "密码已保存至SDCard/DemoStudio/ScreenImage/下", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "截图保存失败，请自行记下账号密码", Toast.LENGTH_LONG).show();
        }

    }

    //获取SDCard的目录路径功能 
    private static String getSDCardPath() {
        File sdcardDir = null;
        //判断SDCard是否存在 
        boolean sdcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdcardExist) {
            sdcardDir = Environment.getExternalStorageDirectory();
        }
        return sdcardDir.toString();
    }
}
