/*
 * Shows toasts: toast uses the short duration, while mctoast shows a long toast and cancels it
 * after millis milliseconds through a handler on the main looper, so a smaller millis cuts the
 * toast short.
 */
package com.mc.sdk.xutils.tools.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示 millis 毫秒的提示
     */
    public static void mctoast(Context context, String text, int millis) {
        final Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, millis);
    }
}
