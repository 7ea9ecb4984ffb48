/*
 * Tests that Analysis uploads log records to BackendStub, keeps failed ones in DBUtil stores and
 * resends them, and forwards login and register events to trackers only when switched on. Each
 * test triggers events, waits with await until server.logs or the "error_db", "error_count_db" and
 * "analysis_db" stores reach the expected state, and then checks step codes and header log types.
 * Failures are produced by setting server.failLogs. Resending runs through uploadOldLogs or
 * through MCService, which Analysis.init starts.
 */
package com.mc.sdk.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dataeye.tracking.sdk.trackingAPI.DCTrackingPoint;
import com.mc.sdk.MCAPI;
import com.mc.sdk.MCCheckList;
import com.mc.sdk.SdkTestBase;
import com.mc.sdk.analysis.bean.LogSdkPayModule;
import com.mc.sdk.analysis.bean.LogSdkUserModule;
import com.mc.sdk.analysis.bean.MCGameData;
import com.mc.sdk.user.UserAPI;
import com.mc.sdk.xutils.tools.utils.DBUtil;
import com.reyun.tracking.sdk.Tracking;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AnalysisTest extends SdkTestBase {

    /**
     * Parses the i-th body the server stored; the index follows arrival order in server.logs.
     */
    private JSONObject log(int i) {
        return JSON.parseObject(server.logs.get(i));
    }

    /**
     * Joins the first record's step with headers.log_type into one string such as "100000
     * sdk_log_user", so each upload can be compared as a single value.
     */
    private String stepAndType(int i) {
        return log(i).getJSONArray("logs").getJSONObject(0).getIntValue("step") + " "
                + log(i).getJSONObject("headers").getString("log_type");
    }

    @Test
    public void eventsPostOneStepEachWithItsCodeAndHeaderType() {
        Analysis.getInstance().logSdkInit();
        await(() -> server.logs.size() == 1);
        Analysis.getInstance().loginRequest(new LogSdkUserModule());
        // loginRequest sends two uploads, so the count goes from 1 to 3.
        await(() -> server.logs.size() == 3);
        Analysis.getInstance().createOrderRequest(new LogSdkPayModule());
        await(() -> server.logs.size() == 4);
        MCGameData data = new MCGameData();
        data.setDataType(2);
        data.setRoleLevel(12);
        UserAPI.reportGameData(data);
        await(() -> server.logs.size() == 5);

        // Uploads run in the background and can arrive in any order, so the check uses containsAll
        // rather than list equality.
        List<String> got = Arrays.asList(stepAndType(0), stepAndType(1), stepAndType(2), stepAndType(3), stepAndType(4));
        assertTrue(got.containsAll(Arrays.asList("100000 sdk_log_user", "100103 sdk_log_user",
                "100210 sdk_log_user", "110000 sdk_log_pay", "120001 sdk_log_gamedata")));
        assertTrue(server.logs.stream().anyMatch(s -> s.contains("\"role_level\":\"12\"") && s.contains("创建角色")));

        // With the upload switch off, logSdkInit posts nothing; settle gives any late request time
        // to arrive before the count is checked.
        MCCheckList.isUploadLog = false;
        Analysis.getInstance().logSdkInit();
        settle();
        assertEquals(5, server.logs.size());
    }

    @Test
    public void failedLogIsKeptAndResentByMCServiceUntilItSucceedsOrFailsTooOften() {
        server.failLogs = true;
        Analysis.getInstance().logSdkInit();
        // The failed record is stored in "error_db" under its event name.
        await(() -> DBUtil.getExtras(activity, "error_db").containsKey("初始化SDK"));
        Analysis.getInstance().uploadOldLogs();
        // One failed resend raises that name's count in "error_count_db" to 1.
        await(() -> DBUtil.getInteger(activity, "error_count_db", "初始化SDK") == 1);

        server.failLogs = false;
        Analysis.getInstance().init();
        // Robolectric only records the started service intent, so the test builds MCService from
        // it and runs startCommand by hand to trigger the resend.
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(MCService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(MCService.class, started).create().startCommand(0, 1);
        await(() -> server.logs.size() == 1 && DBUtil.getExtras(activity, "error_db").isEmpty());
        assertEquals("100000 sdk_log_user", stepAndType(0));

        // a record that failed more than five times is dropped without being sent
        DBUtil.setString(activity, "error_db", "请求支付", server.logs.get(0));
        // A count of 6 is over the limit of five, so uploadOldLogs drops the record instead of
        // sending it, and the log count stays 1.
        DBUtil.setInteger(activity, "error_count_db", "请求支付", 6);
        Analysis.getInstance().uploadOldLogs();
        settle();
        assertEquals(1, server.logs.size());
        assertTrue(DBUtil.getExtras(activity, "error_db").isEmpty());
    }

    @Test
    public void bothFailedStepsOfOneEventAreKeptUnderTheirOwnNames() {
        server.failLogs = true;
        LogSdkUserModule log = new LogSdkUserModule();
        log.account = "tom";
        Analysis.getInstance().loginRequest(log);
        // Both uploads of the login request fail, giving two entries; the one named "请求登录" holds
        // step 100103 and the account.
        await(() -> DBUtil.getExtras(activity, "error_db").size() == 2);
        assertTrue(DBUtil.getString(activity, "error_db", "请求登录").contains("\"account\":\"tom\""));
        assertTrue(DBUtil.getString(activity, "error_db", "请求登录").contains("\"step\":100103"));
    }

    @Test
    public void firstInstallIsReportedUntilOneUploadSucceeds() {
        server.failLogs = true;
        Analysis.getInstance().logFirstInstall();
        await(() -> DBUtil.getExtras(activity, "error_db").containsKey("首次安装"));
        server.failLogs = false;
        Analysis.getInstance().logFirstInstall();
        // A successful upload writes "logFirstInstall" to "analysis_db"; after that, further calls
        // and resends post nothing, so only one log arrives.
        await(() -> !DBUtil.getString(activity, "analysis_db", "logFirstInstall").isEmpty());
        Analysis.getInstance().logFirstInstall();
        Analysis.getInstance().uploadOldLogs();
        settle();
        assertEquals(1, server.logs.size());
        assertEquals("100001 sdk_log_user", stepAndType(0));
    }

    @Test
    public void trackersHearLoginAndRegisterOnlyWhenSwitchedOn() {
        // These event lists are static and are not reset in setUpSdk, so they are cleared here.
        DCTrackingPoint.events.clear();
        Tracking.events.clear();
        LogSdkUserModule log = new LogSdkUserModule();
        log.open_id = "u1";
        Analysis.getInstance().loginSuccess(log);
        Analysis.getInstance().registerSuccess(log);
        assertTrue(DCTrackingPoint.events.isEmpty() && Tracking.events.isEmpty());

        // The switches are turned on one at a time: DataEye is on before the login and hears both
        // events, while ReYun is turned on only before the register and hears just that.
        MCAPI.getInstance().setDataEyeOpenAnalyse(true);
        Analysis.getInstance().loginSuccess(log);
        MCAPI.getInstance().setReYunOpenAnalyse(true);
        Analysis.getInstance().registerSuccess(log);
        assertEquals(Arrays.asList("login:u1", "createAccount:u1"), DCTrackingPoint.events);
        assertEquals(Arrays.asList("setRegisterWithAccountID:u1"), Tracking.events);
    }
}
