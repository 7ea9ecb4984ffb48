/*
 * Holds open_id and open_key, and is the base for the request classes that act on the signed-in
 * user.
 */
package com.mc.sdk.xutils.http.request;

public class CheckLoginReq {

    private String open_id;
    private String open_key;

    public CheckLoginReq(String openId, String openKey) {
        this.open_id = openId;
        this.open_key = openKey;
    }
}
