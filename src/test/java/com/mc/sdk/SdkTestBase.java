package com.mc.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.mc.sdk.analysis.Analysis;
import com.mc.sdk.config.data.ConfigManager;
import com.mc.sdk.floatview.FloatViewManager;
import com.mc.sdk.stub.BackendStub;
import com.mc.sdk.xutils.ImageDownLoader;
import com.mc.sdk.xutils.http.utils.RequestBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the backend stand-in and hands the SDK a fresh game Activity and listener, as a game does. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected BackendStub server;
    protected String baseUrl;
    protected Activity activity;
    /** What the game's MCListener heard: "login:openId", "logout", "payPageClose". */
    protected final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void setUpSdk() throws Exception {
        for (Class<?> c : new Class<?>[] {AppStaticData.class, MCAPI.class, Analysis.class,
                ConfigManager.class, FloatViewManager.class, ImageDownLoader.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        MCCheckList.isUploadLog = true;
        server = new BackendStub();
        baseUrl = server.start();
        RequestBuilder.setServerUrl(baseUrl);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppStaticData.getInstance().setContext(activity);
        AppStaticData.getInstance().setListener(new MCListener() {
            public void login(String openId, String openKey) { heard.add("login:" + openId); }
            public void logout() { heard.add("logout"); }
            public void payPageClose() { heard.add("payPageClose"); }
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (background HTTP calls post back to it). */
    protected void await(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached");
    }

    /** Whether the stand-in stored a log with that step code. */
    protected boolean logged(int step) {
        return server.logs.stream().anyMatch(l -> l.contains("\"step\":" + step));
    }

    /** Request params from key, value pairs. */
    protected static HashMap<String, String> params(String... kv) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    /** The views of that type under root, in layout order. */
    protected static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    /** Lets requests in flight finish, for checks that something did not happen. */
    protected void settle() {
        long end = System.currentTimeMillis() + 600;
        await(() -> System.currentTimeMillis() > end);
    }
}
