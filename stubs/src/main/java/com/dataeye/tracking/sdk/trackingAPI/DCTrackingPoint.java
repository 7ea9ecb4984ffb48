/*
 * Stand-in for the outside DataEye tracking SDK, which can't be had here.
 * It only records each call in events and prints it; it is not the real SDK.
 */
package com.dataeye.tracking.sdk.trackingAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DCTrackingPoint {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void login(String accountId) {
        record("login:" + accountId);
    }

    public static void createAccount(String accountId) {
        record("createAccount:" + accountId);
    }

    private static void record(String e) {
        events.add(e);
        System.out.println(e);
    }
}
