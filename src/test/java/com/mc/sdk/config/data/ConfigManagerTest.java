/*
 * Tests ConfigManager: initConfig parses a JSON config into switches and counts and downloads the
 * exit image into the cache "images" folder once per URL, and the static showUpgrade and showBind
 * decide from the "notify" part of setConfig whether to prompt. The stored "day" in "config_db" is
 * rewritten to simulate time passing.
 */
package com.mc.sdk.config.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mc.sdk.SdkTestBase;
import com.mc.sdk.xutils.tools.utils.DBUtil;

import java.io.File;

import org.junit.Test;

public class ConfigManagerTest extends SdkTestBase {

    @Test
    public void initConfigSetsTheSwitchesAndFetchesTheExitImageOnce() {
        ConfigManager cm = ConfigManager.getInstance();
        // An empty config gives the defaults: float button off, real-name prompt on, and 2 login
        // times.
        cm.initConfig("");
        assertFalse(cm.isShowFloat());
        assertTrue(cm.isShowLoginRealNameAuth());
        assertEquals(2, cm.getRealAuthLoginTimes());

        String url = baseUrl + "/img/exit.png";
        cm.initConfig("{\"float_button\":1,\"real_auth_login\":0,\"bbs_menu\":1,\"float_button_login_times\":3,\"exit_img\":\"" + url + "\"}");
        assertTrue(cm.isShowFloat() && cm.isDiscussOn());
        assertFalse(cm.isShowLoginRealNameAuth());
        assertEquals(3, cm.getFloatButtonLoginTimes());
        File dir = new File(activity.getCacheDir(), "images");
        // Waits until exactly one non-empty file is in the folder, meaning the download finished.
        await(() -> dir.list() != null && dir.list().length == 1 && dir.listFiles()[0].length() > 0);
        // The same URL again must not add a second file.
        cm.initConfig("{\"exit_img\":\"" + url + "\"}");
        settle();
        assertEquals(1, dir.list().length);
    }

    /**
     * Calls show n times and records each answer, so a run of prompts can be checked as one array.
     */
    private static boolean[] calls(int n, java.util.function.BooleanSupplier show) {
        boolean[] got = new boolean[n];
        for (int i = 0; i < n; i++) {
            got[i] = show.getAsBoolean();
        }
        return got;
    }

    @Test
    public void upgradeAndBindPromptsFollowTheStoredNotify() {
        assertTrue(ConfigManager.showUpgrade());
        ConfigManager.setConfig("{\"notify\":{\"upgrade\":{\"type\":2,\"time\":1},\"bind\":{\"type\":9}}}");
        // With type 2 and time 1, the first two calls answer false and later calls answer true;
        // type 9 for bind answers true at once.
        assertArrayEquals(new boolean[] {false, false, true, true}, calls(4, ConfigManager::showUpgrade));
        assertTrue(ConfigManager.showBind());

        // type 1: the first call only stamps the day; the prompt shows once more than time days have passed
        ConfigManager.setConfig("{\"notify\":{\"bind\":{\"type\":1,\"time\":1}}}");
        assertFalse(ConfigManager.showBind());
        assertFalse(ConfigManager.showBind());
        // Moves the stamped day back two days, past the one-day time, so the next call shows the
        // prompt.
        DBUtil.setLong(activity, "config_db", "day", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        assertTrue(ConfigManager.showBind());
    }
}
