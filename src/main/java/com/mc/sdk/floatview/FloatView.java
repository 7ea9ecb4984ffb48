package com.mc.sdk.floatview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 悬浮按钮：可拖动，松手贴边，闲置 3 秒后半隐藏到边缘。
 */
public class FloatView extends FrameLayout {

    private static final long IDLE_MILLIS = 3000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final View redPoint;
    private final int size;
    private final Thread timer;
    private WindowManager.LayoutParams params;
    private float lastX, lastY;
    private volatile boolean touching;
    private volatile boolean tucked;
    private volatile long lastTouch = System.currentTimeMillis();

    // Runs on the main thread; the timer thread only posts it.
    private final Runnable tuck = new Runnable() {
        @Override
        public void run() {
            if (params == null || touching || tucked || !isAttachedToWindow()) {
                return;
            }
            tucked = true;
            int screenWidth = FloatViewManager.getInstance().getWidth(getContext());
            params.x = params.x + size / 2 < screenWidth / 2 ? -size / 2 : screenWidth - size / 2;
            FloatViewManager.getInstance().updateWindow(params);
        }
    };

    public FloatView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        size = (int) (48 * density);

        TextView button = new TextView(context);
        button.setText("助手");
        button.setTextColor(Color.WHITE);
        button.setTextSize(12);
        button.setGravity(Gravity.CENTER);
        button.setBackground(circle(0xDDFF7A00));
        addView(button, new LayoutParams(size, size));

        redPoint = new View(context);
        redPoint.setBackground(circle(Color.RED));
        redPoint.setVisibility(GONE);
        int dot = (int) (10 * density);
        addView(redPoint, new LayoutParams(dot, dot, Gravity.TOP | Gravity.RIGHT));

        timer = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Thread.sleep(500);
                        if (!touching && !tucked && System.currentTimeMillis() - lastTouch >= IDLE_MILLIS) {
                            mainHandler.post(tuck);
                        }
                    }
                } catch (InterruptedException e) {
                    // clearThread
                }
            }
        }, "FloatViewTimer");
        timer.start();
    }

    private static GradientDrawable circle(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        return d;
    }

    public void setParams(WindowManager.LayoutParams params) {
        this.params = params;
    }

    public void updateGiftAndKefuRedPoint(boolean gift, boolean kefu) {
        redPoint.setVisibility(gift || kefu ? VISIBLE : GONE);
    }

    public void clearThread() {
        timer.interrupt();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastTouch = System.currentTimeMillis();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                lastX = event.getRawX();
                lastY = event.getRawY();
                if (tucked) {
                    stickToEdge();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                params.x += (int) (event.getRawX() - lastX);
                params.y += (int) (event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                FloatViewManager.getInstance().updateWindow(params);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stickToEdge();
                touching = false;
                break;
        }
        return true;
    }

    private void stickToEdge() {
        tucked = false;
        int screenWidth = FloatViewManager.getInstance().getWidth(getContext());
        params.x = params.x + size / 2 < screenWidth / 2 ? 0 : screenWidth - size;
        FloatViewManager.getInstance().updateWindow(params);
    }
}
