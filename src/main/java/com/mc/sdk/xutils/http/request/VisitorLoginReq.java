/*
 * Carries only the device id, under the field name device_id.
 */
package com.mc.sdk.xutils.http.request;

public class VisitorLoginReq {

    private String device_id;

    public VisitorLoginReq(String deviceId) {
        this.device_id = deviceId;
    }
}
