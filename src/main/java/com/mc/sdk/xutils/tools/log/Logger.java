/*
 * Sends every message to android.util.Log under the single tag MCSDK; String.valueOf turns a null
 * message into "null" instead of failing.
 */
package com.mc.sdk.xutils.tools.log;

import android.util.Log;

public class Logger {

    private static final String TAG = "MCSDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
