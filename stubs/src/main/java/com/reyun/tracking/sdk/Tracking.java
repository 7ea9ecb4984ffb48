/*
 * Stand-in for the outside Reyun tracking SDK, which can't be had here.
 * It only records each call in events and prints it; it is not the real SDK.
 */
package com.reyun.tracking.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tracking {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void setLoginSuccessBusiness(String accountId) {
        record("setLoginSuccessBusiness:" + accountId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        record("setRegisterWithAccountID:" + accountId);
    }

    private static void record(String e) {
        events.add(e);
        System.out.println(e);
    }
}
