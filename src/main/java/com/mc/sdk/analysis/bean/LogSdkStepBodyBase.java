package com.mc.sdk.analysis.bean;

public class LogSdkStepBodyBase {

    public int step;
    public String step_name;
    public String open_id;

    public LogSdkStepBodyBase() {
    }

    public LogSdkStepBodyBase(String step_name, int step) {
        this.step_name = step_name;
        this.step = step;
    }
}
