/*
 * Drives the login screens of MCActivity as a player would, against BackendStub. UserAPI starts
 * MCActivity and page builds it from the recorded intent. Fields are found by text or hint, and
 * results are read from the listener's heard list, toasts, the server's step logs and
 * LocalUserManager. The fixed ANDROID_ID makes the guest nickname predictable, and the register
 * flow's screenshot question is answered through its dialog buttons.
 */
package com.mc.sdk.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.mc.sdk.AppStaticData;
import com.mc.sdk.MCAPI;
import com.mc.sdk.SdkTestBase;
import com.mc.sdk.config.data.ConfigManager;
import com.mc.sdk.user.data.LocalUserManager;
import com.mc.sdk.user.ui.HomeFgt;
import com.mc.sdk.xutils.http.bean.User;
import com.mc.sdk.xutils.tools.utils.DBUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The login screens driven as a player would, against the backend stand-in. */
public class LoginTest extends SdkTestBase {

    @Before
    public void setDeviceId() {
        // The guest nickname asserted later, "游客c3d4", ends with the last four characters of this
        // id.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }

    /** Opens the MCActivity that UserAPI asked for and returns its views. */
    private View page() {
        // Each call takes the next started intent, so it must follow exactly one UserAPI call that
        // starts a page.
        return Robolectric.buildActivity(MCActivity.class, shadowOf(activity).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
    }

    private View home() {
        UserAPI.showLogin(HomeFgt.class.getSimpleName());
        return page();
    }

    /** The first view showing that text or hint. */
    private static TextView find(View v, String text) {
        for (TextView t : views(v, TextView.class)) {
            // contentEquals compares the CharSequence text, and String.valueOf turns a missing
            // hint into "null", so a view without a hint never matches. Null is returned when
            // nothing matches, and type would then fail.
            if (text.contentEquals(t.getText()) || text.equals(String.valueOf(t.getHint()))) {
                return t;
            }
        }
        return null;
    }

    private static void type(View root, String hint, String value) {
        find(root, hint).setText(value);
    }

    private static boolean toasted(String text) {
        // Only the latest toast counts, so an earlier toast with the same text does not satisfy
        // it.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** UserAPI's "register done, save a screenshot?" question. */
    private AlertDialog question() {
        // Waits for a showing alert titled "温馨提示", so other dialogs are skipped.
        await(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && "温馨提示".equals(String.valueOf(shadowOf(d).getTitle()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void checkLoginStatusOpensHomeOrSelectPage() {
        // With no saved users the home page opens and 100100 is logged; with a saved user the
        // select page opens with 100101. Its "其他账号登录" switches to home, and idle lets that switch
        // finish.
        UserAPI.checkLoginStatus();
        assertNotNull(find(page(), "游客登录"));
        await(() -> logged(100100));
        User u = new User();
        u.setOpenId("o1");
        u.setOpenKey("k1");
        u.setNickname("老玩家");
        LocalUserManager.addUser2List(u);
        UserAPI.checkLoginStatus();
        View r = page();
        await(() -> logged(100101));
        find(r, "其他账号登录").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(r, "游客登录"));
    }

    @Test
    public void registerThenLoginByAccount() {
        View r = home();
        find(r, "登录").performClick();
        // Empty fields only show a toast, so nothing is sent.
        assertTrue(toasted("请输入账号和密码"));
        type(r, "请输入账号", "tom");
        type(r, "请输入密码", "pw1");
        find(r, "注册").performClick();
        // The negative button skips the screenshot, and the registered user is logged in and saved
        // first in the local list.
        question().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> heard.size() == 1);
        String tom = AppStaticData.getInstance().getOpenId();
        assertEquals("login:" + tom, heard.get(0));
        assertTrue(MCAPI.getInstance().isLogin());
        assertEquals(tom, LocalUserManager.getLocalUserList().get(0).getOpenId());

        // Storage is mounted here, so the positive button's screenshot can be saved; the test at
        // 902 leaves it unmounted to get the failure toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        r = home();
        type(r, "请输入账号", "ann");
        type(r, "请输入密码", "pw2");
        find(r, "注册").performClick();
        question().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> heard.size() == 2);

        r = home();
        type(r, "请输入账号", "tom");
        type(r, "请输入密码", "bad");
        find(r, "登录").performClick();
        // A wrong password logs 100104 and shows the error toast; the right one logs tom in again.
        await(() -> logged(100104));
        assertTrue(toasted("账号或密码错误"));
        type(r, "请输入密码", "pw1");
        find(r, "登录").performClick();
        await(() -> heard.size() == 3);
        assertEquals("login:" + tom, heard.get(2));
        // "LoginSucc" counts the three successful logins.
        assertEquals(3, DBUtil.getInteger(activity, "LoginSucc.db", "LoginSucc"));
    }

    @Test
    public void phoneCodeCountdownThenRegister() {
        String phone = "13800000001";
        View r = home();
        type(r, "请输入手机号", phone);
        TextView send = find(r, "获取验证码");
        send.performClick();
        // The countdown replaces the button text, so a changed text means the code was sent.
        await(() -> server.codeFor(phone) != null && !"获取验证码".contentEquals(send.getText()));
        // Adding "9" makes the code wrong.
        type(r, "请输入验证码", server.codeFor(phone) + "9");
        find(r, "手机注册").performClick();
        await(() -> toasted("验证码错误"));
        type(r, "请输入验证码", server.codeFor(phone));
        find(r, "手机注册").performClick();
        question().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> heard.size() == 1);
        assertEquals(phone, AppStaticData.getInstance().getUser().getNickname());
        // a guest login after a register asks no screenshot question
        find(home(), "游客登录").performClick();
        await(() -> heard.size() == 2);
    }

    @Test
    public void screenshotWithoutStorageTellsThePlayerAndStillLogsIn() {
        View r = home();
        type(r, "请输入账号", "eve");
        type(r, "请输入密码", "pw3");
        find(r, "注册").performClick();
        question().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> heard.size() == 1);
        assertTrue(ShadowToast.showedToast("截图保存失败，请自行记下账号密码"));
    }

    @Test
    public void guestAndThirdPartyLogin() {
        find(home(), "游客登录").performClick();
        await(() -> heard.size() == 1);
        assertEquals("游客c3d4", AppStaticData.getInstance().getUser().getNickname());
        // thirdLogin needs an MCActivity, taken from a view's context on a freshly opened home
        // page.
        UserAPI.thirdLogin((MCActivity) find(home(), "游客登录").getContext(), "wx", "token-1", "1");
        await(() -> heard.size() == 2);
        assertEquals("4", AppStaticData.getInstance().getUser().getType());
        // third-party users are not kept as local users
        assertEquals(1, LocalUserManager.getLocalUserList().size());
    }

    @Test
    public void logoutThenQuickLoginFromSelectPage() {
        find(home(), "游客登录").performClick();
        await(() -> heard.size() == 1);
        UserAPI.logout();
        // The listener hears "logout" at once, with no waiting.
        assertEquals("logout", heard.get(1));
        assertFalse(UserAPI.isLogined());
        assertFalse(MCAPI.getInstance().isLogin());

        UserAPI.checkLoginStatus();
        // The select page lists the saved guest by nickname, and clicking it logs the same openId
        // in again.
        find(page(), "游客c3d4").performClick();
        await(() -> heard.size() == 3);
        assertEquals(heard.get(0), heard.get(2));

        User gone = new User();
        gone.setOpenId("x");
        gone.setOpenKey("y");
        gone.setNickname("旧账号");
        // The server does not know this saved user, so the quick login shows the expired toast,
        // and settle confirms no login callback follows.
        LocalUserManager.addUser2List(gone);
        UserAPI.checkLoginStatus();
        find(page(), "旧账号").performClick();
        await(() -> toasted("登录已失效，请重新登录"));
        settle();
        assertEquals(3, heard.size());
    }

    @Test
    public void realNameDialogAfterLoginVerifiesAtServer() {
        // Real-name checks are on from the first login, so the dialog shows after the guest login.
        ConfigManager.getInstance().initConfig("{\"real_auth_login\":1,\"real_auth_login_times\":1}");
        find(home(), "游客登录").performClick();
        await(() -> heard.size() == 1);
        Dialog d = ShadowDialog.getLatestDialog();
        View r = d.getWindow().getDecorView();
        find(r, "提交").performClick();
        // Empty fields only show a toast. An id the server rejects shows "身份信息有误" and keeps the
        // dialog open, while a valid one closes it and marks the user verified.
        assertTrue(toasted("请输入姓名和身份证号"));
        type(r, "姓名", "张三");
        type(r, "身份证号", "123");
        find(r, "提交").performClick();
        await(() -> toasted("身份信息有误"));
        assertTrue(d.isShowing());
        type(r, "身份证号", "11010519491231002X");
        find(r, "提交").performClick();
        await(() -> !d.isShowing());
        assertEquals("1", AppStaticData.getInstance().getUser().getIsRealNameAuth());
        // the stand-in now answers this guest as verified: no dialog
        find(home(), "游客登录").performClick();
        await(() -> heard.size() == 2);
        assertEquals("1", AppStaticData.getInstance().getUser().getIsRealNameAuth());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
