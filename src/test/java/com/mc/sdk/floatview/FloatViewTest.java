/*
 * Tests the floating button that MCAPI.showFloat adds as a window through FloatViewManager after a
 * login. A guest login drives the path, and ConfigManager switches and Robolectric's overlay
 * permission decide the outcome. Windows are read back from the shadow window manager. Dragging is
 * checked through the window x position, and hiding and destroying through reuse of the view and
 * its timer thread. Each test ends with destroyFloatView.
 */
package com.mc.sdk.floatview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.mc.sdk.AppStaticData;
import com.mc.sdk.MCAPI;
import com.mc.sdk.SdkTestBase;
import com.mc.sdk.config.data.ConfigManager;
import com.mc.sdk.user.UserAPI;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

public class FloatViewTest extends SdkTestBase {

    /**
     * ON also sets float_button_login_times to 2, which the permission test relies on: its dialog
     * appears at the second login.
     */
    private static final String ON = "{\"float_button\":1,\"float_button_login_times\":2}";
    private static final String OFF = "{\"float_button\":0}";

    /** Guest login from a login page; its success calls MCAPI.showFloat, as after every login. */
    private void login(String config) {
        ConfigManager.getInstance().initConfig(config);
        heard.clear();
        UserAPI.visitorLogin(Robolectric.buildActivity(Activity.class).setup().get(), "dev", "3");
        await(() -> !heard.isEmpty());
        settle();
    }

    private List<View> views() {
        // Only FloatView windows are kept, since other windows may be in the list.
        List<View> all = ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService("window"))).getViews();
        return all.stream().filter(v -> v instanceof FloatView).collect(Collectors.toList());
    }

    private List<View> shown() {
        // settle lets the red point request answer before the windows are read.
        MCAPI.getInstance().showFloat(activity);
        settle();
        return views();
    }

    private static void touch(View v, int action, int x) {
        // y stays at 60; only x varies, so each check reads the horizontal move alone.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 60, 0));
    }

    /** Where the window manager has the window. */
    private static int windowX(View v) {
        // The window x is the position the view last gave the window manager, not the view's own
        // offset.
        return v.getViewRootImpl().mWindowAttributes.x;
    }

    @After
    public void destroy() {
        // Destroying after each test removes the window and ends its timer thread before the next
        // test.
        FloatViewManager.getInstance().destroyFloatView();
    }

    @Test
    public void noButtonWithoutLoginOrWhenOff() {
        ShadowSettings.setCanDrawOverlays(true);
        ConfigManager.getInstance().initConfig(ON);
        // Even with the button switched on, nothing shows before a login.
        assertTrue(shown().isEmpty());
        login(OFF);
        assertTrue(shown().isEmpty());
    }

    @Test
    public void overlayButtonShowsRedPointFromTips() {
        ShadowSettings.setCanDrawOverlays(true);
        login(OFF);
        // The server answers this openId's tips with 1 and 0, and child 1, the red point, becomes
        // visible once that answer arrives.
        server.setTips(AppStaticData.getInstance().getOpenId(), 1, 0);
        ConfigManager.getInstance().initConfig(ON);
        List<View> views = shown();
        assertEquals(1, views.size());
        FloatView fv = (FloatView) views.get(0);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) fv.getLayoutParams()).type);
        await(() -> fv.getChildAt(1).getVisibility() == View.VISIBLE);
    }

    @Test
    public void noPermissionAsksFromTheConfiguredLoginCount() {
        // Without overlay permission, the first login shows no dialog and the second does. Its
        // positive button shows a toast and opens the overlay settings for this package, and no
        // window is added.
        login(ON);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        login(ON);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("请选择 [允许出现在其他应用上] 以提供更好游戏服务~", ShadowToast.getTextOfLatestToast());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.getAction());
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
        assertTrue(views().isEmpty());
    }

    @Test
    public void destroyBeforeTheRedPointAnswerLeavesNoError() {
        ShadowSettings.setCanDrawOverlays(true);
        login(OFF);
        ConfigManager.getInstance().initConfig(ON);
        MCAPI.getInstance().showFloat(activity);
        // runOneTask runs only the first queued task, so destroyFloatView happens while the red
        // point request is still open; the log check proves its late answer reports no error.
        shadowOf(Looper.getMainLooper()).runOneTask();
        FloatViewManager.getInstance().destroyFloatView();
        settle();
        assertTrue(ShadowLog.getLogsForTag("MCSDK").stream().noneMatch(l -> l.msg.startsWith("getRedPointTips onNetError")));
    }

    @Test
    public void dragSticksTucksHidesAndDestroys() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        login(ON);
        FloatView fv = (FloatView) views().get(0);
        // Trace with screen width w 480 and button width fw 100: down at x 10 and a move to 200
        // put the window at 190. Release snaps it to 380 (w - fw). The timer then tucks it half
        // away to 430 (w - fw/2). A new touch brings it back to 380, and a drag left released at
        // 100 snaps it to 0.
        int w = FloatViewManager.getInstance().getWidth(activity), fw = fv.getWidth();
        touch(fv, MotionEvent.ACTION_DOWN, 10);
        touch(fv, MotionEvent.ACTION_MOVE, 200);
        assertEquals(190, windowX(fv));
        touch(fv, MotionEvent.ACTION_UP, 200);
        assertEquals(w - fw, windowX(fv));
        await(() -> windowX(fv) == w - fw / 2);
        touch(fv, MotionEvent.ACTION_DOWN, 300);
        assertEquals(w - fw, windowX(fv));
        touch(fv, MotionEvent.ACTION_MOVE, 100);
        touch(fv, MotionEvent.ACTION_UP, 100);
        assertEquals(0, windowX(fv));

        // Hiding removes the window but keeps the instance, so showing again adds the same view.
        FloatViewManager.getInstance().hideFloatView();
        assertTrue(views().isEmpty());
        assertSame(fv, shown().get(0));
        // timer is private, so it is read through reflection to check that destroy ends the
        // thread.
        Field f = FloatView.class.getDeclaredField("timer");
        f.setAccessible(true);
        Thread timer = (Thread) f.get(fv);
        FloatViewManager.getInstance().destroyFloatView();
        timer.join(2000);
        assertFalse(timer.isAlive());
        // After destroy, showing builds a new view.
        assertNotSame(fv, shown().get(0));
    }
}
