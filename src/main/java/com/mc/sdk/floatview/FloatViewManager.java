/*
 * Keeps one app-wide floating button window. showFloatView checks login and the remote float
 * switch, builds the layout params once, then posts requestDrawOverlays to the main thread.
 * requestDrawOverlays either asks the user for the overlay permission through a tips dialog or,
 * when drawing is allowed, creates the FloatView, fetches its red-point state and adds it to the
 * WindowManager. The view, its params, the window manager and the context are shared fields of the
 * singleton. hideFloatView only detaches the view, while destroyFloatView also drops the view and
 * params so the next show rebuilds them.
 */
package com.mc.sdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.mc.sdk.AppStaticData;
import com.mc.sdk.MCAPI;
import com.mc.sdk.config.data.ConfigManager;
import com.mc.sdk.user.UserAPI;
import com.mc.sdk.user.utils.DialogUtil;
import com.mc.sdk.xutils.http.MCCallback;
import com.mc.sdk.xutils.tools.log.Logger;
import com.mc.sdk.xutils.tools.utils.DBUtil;
import com.mc.sdk.xutils.tools.utils.ToastUtil;

public class FloatViewManager {

    /**
     * Last width read from the default display, written by getWidth and showFloatView; it stays 0
     * until one of them runs.
     */
    public static int screenWidth = 0;
    private FloatView floatView;
    private WindowManager mWindowManager;
    private Context mContext;
    private WindowManager.LayoutParams smallWindowParams;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile FloatViewManager instance;

    // 权限申请标记，防止重复申请
    private boolean isPermissionRequested = false;

    // 单例模式
    private FloatViewManager() {
    }

    public static FloatViewManager getInstance() {
        if (null == instance) {
            synchronized (FloatViewManager.class) {
                if (null == instance) {
                    instance = new FloatViewManager();
                }
            }
        }
        return instance;
    }

    /**
     * Caches the window manager on first use and rereads the display on every call, so the static
     * field holds the width as of the latest call.
     */
    public int getWidth(Context context) {
        if (mWindowManager == null) {
            mWindowManager = getWindowManager(context);
        }
        screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        return screenWidth;
    }

    /**
     * True once a view has been created, even after hideFloatView detached it; only
     * destroyFloatView makes this false again.
     */
    public boolean isWindowShowing() {
        return floatView != null;
    }

    /**
     * Any failure from the window manager, including when no view is attached, is printed and
     * swallowed here.
     */
    public void updateWindow(WindowManager.LayoutParams mParams) {
        try {
            mWindowManager.updateViewLayout(floatView, mParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null context falls back to the app-wide context from AppStaticData; the first manager
     * obtained is kept for the singleton's lifetime.
     */
    private WindowManager getWindowManager(Context context) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) (context == null ? AppStaticData.getInstance().getContext() : context).getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    /**
     * Reapplies smallWindowParams to the attached view; unlike updateWindow, errors are not caught
     * and reach the caller.
     */
    public void updateFloatViewLayout() {
        mWindowManager = getWindowManager(mContext);
        mWindowManager.updateViewLayout(floatView, smallWindowParams);
    }

    /**
     * Returns without effect when not logged in or when the config disables the float; the view is
     * added later on the main thread, not within this call.
     */
    public void showFloatView(Context context) {
        if (!MCAPI.getInstance().isLogin()) {
            Logger.d("Not Login, showFloatView FALSE");
            return;
        }
        if (!ConfigManager.getInstance().isShowFloat()) {
            Logger.d("Not ShowFloat, isShowFloat FALSE");
            return;
        }
        Logger.d("FloatViewManager showFloatView");
        // Kept for requestDrawOverlays and the dialog callbacks, which run after this method has
        // returned.
        mContext = context;
        if (mWindowManager == null) {
            mWindowManager = getWindowManager(context);
        }
        try {
            screenWidth = mWindowManager.getDefaultDisplay().getWidth();

            // Params are built once and reused across calls; destroyFloatView resets them to null
            // so the next show starts from these defaults. FLAG_NOT_FOCUSABLE leaves key input
            // with the game window, and x=0, y=0 with LEFT|TOP places the button at the top-left
            // corner.
            if (smallWindowParams == null) {
                smallWindowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                // Android O and later require TYPE_APPLICATION_OVERLAY for windows drawn over
                // other apps.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    smallWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    smallWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                }
                smallWindowParams.format = PixelFormat.RGBA_8888;
                smallWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
                smallWindowParams.x = 0;
                smallWindowParams.y = 0;
            }

            // 在主线程中处理权限请求
            // Posted to the main looper so the dialog and addView run on the UI thread even when
            // called from another thread.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    requestDrawOverlays();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求悬浮窗权限
     */
    private void requestDrawOverlays() {
        // On Android M and later without overlay rights nothing is shown on this call;
        // showFloatView has to be called again after the user grants the permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !Settings.canDrawOverlays(mContext)) {
            try {
                // 避免重复申请权限
                if (!isPermissionRequested) {
                    // The prompt only appears once the stored login success count reaches the
                    // configured threshold, e.g. with a threshold of 3 a count of 2 gets no dialog
                    // and a count of 3 does.
                    int loginSuccCount = DBUtil.getInteger(mContext, "LoginSucc.db", "LoginSucc");
                    if (loginSuccCount >= ConfigManager.getInstance().getFloatButtonLoginTimes()) {

                        DialogUtil.showTipsDialog(mContext, "提 示", "为提供更好游戏服务，请在设置中选择开启悬浮窗", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtil.mctoast(mContext, "请选择 [允许出现在其他应用上] 以提供更好游戏服务~", 1500);
                                try {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                            Uri.parse("package:" + mContext.getPackageName()));
                                    mContext.startActivity(intent);
                                } catch (Exception e) {
                                    ToastUtil.mctoast(mContext, "请选择手动开启权限", 1500);
                                } finally {
                                    // Set in finally and only when the user taps the dialog
                                    // button, so until then every call can show the dialog again;
                                    // after that this manager never asks again.
                                    isPermissionRequested = true;
                                }

                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 权限已获取或不需要权限，直接显示悬浮窗
            if (floatView == null) {
                // mContext must be an Activity here, because getRedPointTips receives it cast to
                // Activity.
                floatView = new FloatView(mContext);
                UserAPI.getRedPointTips((Activity) mContext, new MCCallback() {
                    @Override
                    public void onSuccess(String result, String msg) {
                        Logger.w("getRedPointTips onSuccess:" + result);
                        FloatRedPointTips redPointTips = JSON.parseObject(result, FloatRedPointTips.class);
                        boolean showGift = redPointTips.getGift_show() == 1;
                        boolean showService = redPointTips.getHas_new_reply() == 1;
                        // destroyFloatView may have cleared the view before this answer came
                        if (floatView != null) {
                            floatView.updateGiftAndKefuRedPoint(showGift, showService);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        Logger.w("getRedPointTips onError:" + errorMsg);
                    }

                    @Override
                    public void onNetError(String errorMsg) {
                        Logger.w("getRedPointTips onNetError:" + errorMsg);
                    }
                });
            }

            // Overrides the initial MATCH_PARENT so the window only covers the button itself.
            smallWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            smallWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            floatView.setParams(smallWindowParams);

            if (mWindowManager != null) {
                try {
                    // If the view is already attached from an earlier call, addView throws and the
                    // exception is only printed.
                    mWindowManager.addView(floatView, smallWindowParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Detaches the view but keeps floatView and the params, so a later showFloatView re-adds the
     * same view instance without fetching red points again.
     */
    public void hideFloatView() {
        Logger.d("FloatViewManager hideFloatView");
        if (mWindowManager != null && floatView != null) {
            try {
                mWindowManager.removeView(floatView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the view's thread before removal; the finally clears both fields even if removeView
     * fails, so isWindowShowing turns false and the next show builds a fresh view and params.
     */
    public void destroyFloatView() {
        Logger.d("FloatViewManager destroyFloatView");
        if (mWindowManager != null && floatView != null) {
            floatView.clearThread();
            try {
                mWindowManager.removeView(floatView);
            } catch (Exception e) {
            } finally {
                floatView = null;
                smallWindowParams = null;
            }
        }
    }
}
