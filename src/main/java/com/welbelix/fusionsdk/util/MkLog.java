/*
 * Thin wrappers over android.util.Log that always use the tag FusionSDK.
 */
package com.welbelix.fusionsdk.util;

import android.util.Log;

/**
 * 聚合SDK 日志工具，传入null也不会抛异常
 */
public class MkLog {

    private static final String TAG = "FusionSDK";

    public static void i(String msg) {
        // String.valueOf turns a null message into the text "null", because Log throws on a null
        // message.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String msg, Throwable tr) {
        Log.d(TAG, String.valueOf(msg), tr);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
