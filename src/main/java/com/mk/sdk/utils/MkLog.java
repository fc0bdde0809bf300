/*
 * Sends SDK log lines to Android Log under the single tag "MkSDK". Every message passes through
 * String.valueOf, so a null message logs as the text "null" instead of throwing.
 */
package com.mk.sdk.utils;

import android.util.Log;

/**
 * 渠道SDK日志，消息可以为 null
 */
public class MkLog {
    private static final String TAG = "MkSDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
