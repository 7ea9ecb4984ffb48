/*
 * Builds the SDK's endpoint URLs by adding fixed paths to the server base URL the game sets, and
 * turns a request object's fields into a string map for a form request. The base URL is one static
 * value shared by every getter, so setServerUrl must run before any URL is built; until then each
 * getter returns only its path, such as "/user/login".
 */
package com.mc.sdk.xutils.http.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * 接口地址与请求参数。服务器地址由游戏通过 setServerUrl 设置。
 */
public class RequestBuilder {

    private static String serverUrl = "";

    public static void setServerUrl(String url) {
        // url must be non-null. Only one trailing slash is removed: "abc/" becomes "abc", so
        // getLoginURL gives "abc/user/login", while "abc//" keeps one slash.
        serverUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    private static String url(String path) {
        return serverUrl + path;
    }

    public static String getLogURL() {
        return url("/log");
    }

    public static String getRegisterURL() {
        return url("/user/register");
    }

    public static String getLoginURL() {
        return url("/user/login");
    }

    public static String getGuestUserURL() {
        return url("/user/guest");
    }

    public static String getThirdURL() {
        return url("/user/third");
    }

    public static String getSendCodeURL() {
        return url("/user/code");
    }

    public static String getPhoneUserURL() {
        return url("/user/phone");
    }

    public static String getCheckLoginStatusURL() {
        return url("/user/check");
    }

    public static String getFindPwdURL() {
        return url("/user/password/find");
    }

    public static String getResetPwdURL() {
        return url("/user/password/reset");
    }

    public static String getAccountBindURL() {
        return url("/user/bind/phone");
    }

    public static String getUpgradeAccountURL() {
        return url("/user/upgrade/account");
    }

    public static String getUpgradePhoneURL() {
        return url("/user/upgrade/phone");
    }

    public static String getRealNameAuthURL() {
        return url("/user/realname");
    }

    public static String getRedPointTipsURL() {
        return url("/user/tips");
    }

    public static String getCreateOrderURL() {
        return url("/order/create");
    }

    /**
     * The non-null instance fields of cls and its superclasses, by name, as strings.
     */
    public static HashMap<String, String> builderParams(Object obj, Class<?> cls) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Walks from cls up toward Object, subclass first; for BindingPhoneReq this gives phone
        // and code, then open_id and open_key from CheckLoginReq.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static fields and compiler-added synthetic fields, such as an inner class's
                // outer reference, are left out.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(obj);
                    // containsKey keeps the subclass value when a superclass declares a field with
                    // the same name; null fields are left out entirely, not sent as "null".
                    if (value != null && !params.containsKey(field.getName())) {
                        params.put(field.getName(), String.valueOf(value));
                    }
                } catch (IllegalAccessException e) {
                    // A field that cannot be read is skipped, and the other fields are still
                    // returned.
                    e.printStackTrace();
                }
            }
        }
        return params;
    }
}
