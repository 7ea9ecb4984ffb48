/*
 * Each call opens the named private SharedPreferences file and reads or writes one key. Writes use
 * commit(), which stores synchronously before returning. Missing keys read as "" for strings and 0
 * for numbers, so a stored empty string or zero looks the same as an absent key.
 */
package com.mc.sdk.xutils.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 本地存储：每个 db 是一个 SharedPreferences 文件
 */
public class DBUtil {

    private static SharedPreferences db(Context context, String db) {
        return context.getSharedPreferences(db, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String db, String key) {
        return db(context, db).getString(key, "");
    }

    public static void setString(Context context, String db, String key, String value) {
        db(context, db).edit().putString(key, value).commit();
    }

    public static int getInteger(Context context, String db, String key) {
        return db(context, db).getInt(key, 0);
    }

    public static void setInteger(Context context, String db, String key, int value) {
        db(context, db).edit().putInt(key, value).commit();
    }

    public static long getLong(Context context, String db, String key) {
        return db(context, db).getLong(key, 0);
    }

    public static void setLong(Context context, String db, String key, long value) {
        db(context, db).edit().putLong(key, value).commit();
    }

    /**
     * Returns every key in that file with its stored type, so the values need casting by the
     * caller.
     */
    public static Map<String, ?> getExtras(Context context, String db) {
        return db(context, db).getAll();
    }

    public static void remove(Context context, String db, String key) {
        db(context, db).edit().remove(key).commit();
    }
}
