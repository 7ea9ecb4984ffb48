package com.mc.sdk;

import android.content.Context;

import com.mc.sdk.floatview.FloatViewManager;

public class MCAPI {

    private static MCAPI instance;

    private boolean isDataEyeOpenAnalyse = false;
    private boolean isReYunOpenAnalyse = false;

    private MCAPI() {
    }

    public static MCAPI getInstance() {
        if (instance == null) {
            instance = new MCAPI();
        }
        return instance;
    }

    public boolean isLogin() {
        return AppStaticData.getInstance().isLogin();
    }

    /**
     * 显示悬浮窗
     */
    public void showFloat(Context context) {
        FloatViewManager.getInstance().showFloatView(context);
    }

    public boolean isDataEyeOpenAnalyse() {
        return isDataEyeOpenAnalyse;
    }

    public void setDataEyeOpenAnalyse(boolean isDataEyeOpenAnalyse) {
        this.isDataEyeOpenAnalyse = isDataEyeOpenAnalyse;
    }

    public boolean isReYunOpenAnalyse() {
        return isReYunOpenAnalyse;
    }

    public void setReYunOpenAnalyse(boolean isReYunOpenAnalyse) {
        this.isReYunOpenAnalyse = isReYunOpenAnalyse;
    }
}
