/*
 * Sends real get and post calls through HttpTask to a local server and records every MCCallback
 * call as a prefixed string, so the assertions can check which callback each answer reached. In
 * the first test the openId and openKey from registration feed the login-status check. A wrong
 * password and then a wrong key exercise the error path and the toast. The second test stops the
 * server first and expects a single network error.
 */
package com.mc.sdk.xutils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.mc.sdk.SdkTestBase;
import com.mc.sdk.xutils.http.utils.RequestBuilder;
import com.mc.sdk.xutils.tools.utils.DBUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HttpTaskTest extends SdkTestBase {

    /**
     * Callbacks may arrive on another thread, so the list is thread-safe, and each await polls its
     * size to tell when the next answer has landed.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();

    private final MCCallback recorder = new MCCallback() {
        public void onSuccess(String data, String msg) { got.add("ok:" + data); }
        public void onError(int code, String msg) { got.add("error:" + code + ":" + msg); }
        public void onNetError(String msg) { got.add("net:" + msg); }
    };

    @Test
    public void postAndGetPassTheDataPartOnSuccessAndTheRetOnError() {
        new HttpTask(activity).post(RequestBuilder.getRegisterURL(), params("username", "ann", "password", "pw1"), recorder);
        await(() -> got.size() == 1);
        // substring(3) drops the "ok:" prefix, leaving only the JSON data part that onSuccess
        // received.
        String openId = JSON.parseObject(got.get(0).substring(3)).getString("openId");
        String openKey = JSON.parseObject(got.get(0).substring(3)).getString("openKey");

        new HttpTask(activity).get(RequestBuilder.getCheckLoginStatusURL(), params("open_id", openId, "open_key", openKey), recorder);
        await(() -> got.size() == 2);
        assertEquals(openId, JSON.parseObject(got.get(1).substring(3)).getString("openId"));

        // an error answer reaches onError and its message is toasted, except 1010 and 2008
        new HttpTask(activity).post(RequestBuilder.getLoginURL(), params("username", "ann", "password", "bad"), recorder);
        await(() -> got.size() == 3);
        assertTrue(got.get(2).startsWith("error:"));
        // In "error:code:msg" the text after the last colon is the message, which must match the
        // latest toast.
        assertEquals(got.get(2).substring(got.get(2).lastIndexOf(':') + 1), ShadowToast.getTextOfLatestToast());
        // Clearing the toast record lets the later assertNull show that the 1010 error produced no
        // toast at all.
        ShadowToast.reset();
        new HttpTask(activity).get(RequestBuilder.getCheckLoginStatusURL(), params("open_id", openId, "open_key", "x"), recorder);
        await(() -> got.size() == 4);
        assertTrue(got.get(3).startsWith("error:1010:"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerEndsInNetErrorAndResetsTheRetryCounter() {
        server.stop();
        new HttpTask(activity, false, false).post(RequestBuilder.getLoginURL(), params("username", "a"), recorder);
        await(() -> !got.isEmpty());
        settle();
        // Checked after settle, so a late extra callback would push the size past one.
        assertEquals("one net error after the retries", 1, got.size());
        assertTrue(got.get(0).startsWith("net:"));
        assertEquals(0, DBUtil.getInteger(activity, "redo.db", "redoPOST"));
    }
}
