package com.mc.sdk.analysis;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 重发之前上报失败的日志，然后停止
 */
public class MCService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Analysis.getInstance().uploadOldLogs();
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
