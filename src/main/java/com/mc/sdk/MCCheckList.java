package com.mc.sdk;

public class MCCheckList {

    /**
     * 是否上报日志
     */
    public static boolean isUploadLog = true;
}
