/*
 * Tests the account pages that MCUserActivity hosts: upgrading a guest to an account and then a
 * phone, binding a phone, and finding and resetting a password. Users are signed in by posting
 * straight to the server and storing the User, which skips the login screens. The web pages are
 * driven through the "mcsdk" Bridge as their script would, the native pages through their fields
 * and buttons, and codes are read back with server.codeFor.
 */
package com.mc.sdk.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.mc.sdk.AppStaticData;
import com.mc.sdk.SdkTestBase;
import com.mc.sdk.xutils.http.HttpTask;
import com.mc.sdk.xutils.http.MCCallback;
import com.mc.sdk.xutils.http.bean.User;
import com.mc.sdk.xutils.http.utils.RequestBuilder;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountPagesTest extends SdkTestBase {

    private static final String PHONE = "13800138000";

    @Test
    public void upgradePageTurnsGuestIntoAccountThenPhone() {
        // This sign-in does not call the listener, so the first login the listener hears comes
        // from the upgrade.
        String id = signIn(post(RequestBuilder.getGuestUserURL(), "device_id", "dev1")).getOpenId();
        UserAPI.showUpgradeAccount();
        MCUserActivity page = start(activity);
        WebView web = find(page, WebView.class).get(0);
        assertEquals("file:///android_asset/user/upgrade_account.html", shadowOf(web).getLastLoadedUrl());
        await(() -> logged(100140));
        // The Bridge registered on the WebView under "mcsdk" is called directly, as the page
        // script would call it.
        MCUserActivity.Bridge js = (MCUserActivity.Bridge) shadowOf(web).getJavascriptInterface("mcsdk");
        js.upgrade2Account("acc1", "pw1");
        // Upgrading to an account logs the same openId in again, sets type "1" and closes the
        // page.
        await(() -> heard.contains("login:" + id));
        assertEquals("1", AppStaticData.getInstance().getUser().getType());
        assertTrue(page.isFinishing());
        js.sendVerifyCode(PHONE);
        await(() -> server.codeFor(PHONE) != null);
        js.upgrade2Phone(PHONE, server.codeFor(PHONE));
        // Upgrading to a phone sets type "2" and keeps the openId.
        await(() -> "2".equals(AppStaticData.getInstance().getUser().getType()));
        assertEquals(id, AppStaticData.getInstance().getOpenId());
    }

    @Test
    public void bindPageSendsCodeAndBindsOnlyWithIt() {
        signIn(post(RequestBuilder.getGuestUserURL(), "device_id", "dev2"));
        UserAPI.showBindPhone();
        MCUserActivity page = start(activity);
        WebView web = find(page, WebView.class).get(0);
        assertEquals("file:///android_asset/user/bind_phone.html", shadowOf(web).getLastLoadedUrl());
        await(() -> logged(100150));
        MCUserActivity.Bridge js = (MCUserActivity.Bridge) shadowOf(web).getJavascriptInterface("mcsdk");
        // An empty code only shows a toast; no request is sent, so 100151 is never logged.
        js.bindPhone(PHONE, "");
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(logged(100151));
        js.sendVerifyCode(PHONE);
        // After the code is sent, the page's countdown is started by loading javascript:runTime().
        await(() -> "javascript:runTime()".equals(shadowOf(web).getLastLoadedUrl()));
        // Adding "0" makes the code wrong: 100153 is logged and the page stays open. The right
        // code logs 100152 and closes it.
        js.bindPhone(PHONE, server.codeFor(PHONE) + "0");
        await(() -> logged(100153));
        assertFalse(page.isFinishing());
        js.bindPhone(PHONE, server.codeFor(PHONE));
        await(() -> logged(100152));
        assertTrue(page.isFinishing());
    }

    @Test
    public void findPasswordWithPhoneCodeThenResetChangesThePassword() {
        // Setup: register acc3 with password "old", send a code (action 3) and bind the phone, so
        // the account can be recovered by phone.
        User u = JSON.parseObject(post(RequestBuilder.getRegisterURL(), "username", "acc3", "password", "old"), User.class);
        post(RequestBuilder.getSendCodeURL(), "action", "3", "phone", PHONE);
        post(RequestBuilder.getAccountBindURL(), "open_id", u.getOpenId(), "open_key", u.getOpenKey(),
                "phone", PHONE, "code", server.codeFor(PHONE));
        UserAPI.showFindPassword(activity);
        MCUserActivity find = start(activity);
        List<EditText> f = find(find, EditText.class);
        List<Button> b = find(find, Button.class);
        f.get(0).setText("acc3");
        f.get(1).setText(PHONE);
        // Button 1 sends the code and is disabled during its countdown; button 2 submits and opens
        // the reset page with fragment_tag 1003 and the account.
        b.get(1).performClick();
        await(() -> !b.get(1).isEnabled());
        f.get(2).setText(server.codeFor(PHONE));
        b.get(2).performClick();
        await(find::isFinishing);
        Intent next = shadowOf(find).peekNextStartedActivity();
        assertEquals(1003, next.getIntExtra("fragment_tag", 0));
        assertEquals("acc3", next.getStringExtra("account"));
        // The reset page is started from the find page, so its intent is taken from find.
        MCUserActivity reset = start(find);
        find(reset, EditText.class).get(0).setText("new");
        find(reset, Button.class).get(1).performClick();
        await(reset::isFinishing);
        // The old password is rejected and the new one logs the account in.
        UserAPI.signInGameByAccount(activity, false, "acc3", "old");
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        UserAPI.signInGameByAccount(activity, false, "acc3", "new");
        await(() -> heard.contains("login:" + u.getOpenId()));
    }

    /** Posts straight to the stand-in; returns the answer's data ("" if none). */
    private String post(String url, String... kv) {
        // A one-element array lets the callback store the answer; null data becomes "" so await
        // can tell an answer with no data from no answer yet.
        String[] data = {null};
        new HttpTask<>(activity).post(url, params(kv), new MCCallback() {
            public void onSuccess(String d, String m) { data[0] = d == null ? "" : d; }
            public void onError(int code, String m) { throw new AssertionError(m); }
            public void onNetError(String m) { throw new AssertionError(m); }
        });
        await(() -> data[0] != null);
        return data[0];
    }

    private static User signIn(String json) {
        User u = JSON.parseObject(json, User.class);
        AppStaticData.getInstance().setUser(u);
        return u;
    }

    private static MCUserActivity start(Activity from) {
        // Takes the intent that the last UserAPI call started, so each call must come after
        // exactly one page start.
        Intent it = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(MCUserActivity.class, it).setup().get();
    }

    private static <T extends View> List<T> find(Activity a, Class<T> c) {
        return views(a.getWindow().getDecorView(), c);
    }
}
