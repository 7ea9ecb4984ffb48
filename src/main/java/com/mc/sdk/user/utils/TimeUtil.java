/*
 * Disables the given TextView and counts down 60 seconds on it, once per second, then restores the
 * original text and enables it again.
 */
package com.mc.sdk.user.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 发送验证码后的倒计时，结束后恢复按钮文字
 */
public class TimeUtil {

    private static final int SECONDS = 60;

    private final Activity activity;
    private final TextView textView;
    private final String text;

    public TimeUtil(Activity activity, TextView textView, String text) {
        this.activity = activity;
        this.textView = textView;
        this.text = text;
    }

    public void runTimer() {
        textView.setEnabled(false);
        new CountDownTimer(SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!activity.isFinishing()) {
                    // The count rounds up: at 59400 ms left, (59400+999)/1000 = 60, so the first
                    // tick shows 60 rather than 59. Ticks are skipped while the activity is
                    // finishing.
                    textView.setText((millisUntilFinished + 999) / 1000 + "秒后重发");
                }
            }

            @Override
            public void onFinish() {
                textView.setText(text);
                textView.setEnabled(true);
            }
        }.start();
    }
}
