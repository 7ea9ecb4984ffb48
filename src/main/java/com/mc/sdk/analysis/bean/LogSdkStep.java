package com.mc.sdk.analysis.bean;

/**
 * One log upload: its header and its bodies.
 */
public class LogSdkStep {

    public Headers headers = new Headers();
    public LogSdkStepBodyBase[] logs;

    public LogSdkStep() {
    }

    public LogSdkStep(LogSdkStepBodyBase[] logs) {
        this.logs = logs;
    }

    public static class Headers {
        public String log_type;
    }
}
