/*
 * Supplies device identifiers for reporting. The OAID is set from outside through setOaid. The
 * device ID is cached in a static field and, when ANDROID_ID is unusable, persisted as a random
 * UUID. The device number prefers the IMEI on older Android. getFacNo3 falls back to getDeviceID,
 * so both share the same cache.
 */
package com.welbelix.fusionsdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识统计工具
 */
public class UsStatUtil {

    private static final String SP_NAME = "mk_fusion_sdk_stat";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String UNKNOWN = "unknown";

    /**
     * Kept as empty rather than null, and the getters map empty to "unknown".
     */
    private static String sOaid = "";
    private static String sDeviceId = "";

    public static void setOaid(String oaid) {
        sOaid = oaid == null ? "" : oaid;
    }

    /** 未获取到OAID时返回 "unknown" */
    public static String getOaid() {
        return TextUtils.isEmpty(sOaid) ? UNKNOWN : sOaid;
    }

    /**
     * 设备ID：优先 ANDROID_ID，取不到时生成一个UUID并本地保存
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceID(Activity activity) {
        // A cached value wins. With no cache and a null activity, the result is "unknown" and
        // nothing is cached.
        if (!TextUtils.isEmpty(sDeviceId) || activity == null) {
            return TextUtils.isEmpty(sDeviceId) ? UNKNOWN : sDeviceId;
        }
        String id = null;
        try {
            id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        // An empty ANDROID_ID, or one specific constant value, is treated as unusable and replaced
        // by the stored ID.
        if (TextUtils.isEmpty(id) || "9774d56d682e549c".equals(id)) {
            SharedPreferences sp = activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            id = sp.getString(KEY_DEVICE_ID, "");
            if (TextUtils.isEmpty(id)) {
                // Yields 32 hex characters once the dashes are removed, and is saved so later
                // launches reuse it.
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(KEY_DEVICE_ID, id).apply();
            }
        }
        // Cached for the process, so later calls return it without touching the activity.
        sDeviceId = id;
        return sDeviceId;
    }

    /**
     * 设备号：Android 10 以下且有读取手机状态权限时取IMEI，否则用设备ID
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getFacNo3(Activity activity) {
        try {
            // The IMEI is tried only below Android 10 (API 29) and only when READ_PHONE_STATE is
            // granted to this process.
            if (activity != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                    && activity.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                String imei = tm == null ? null : tm.getDeviceId();
                if (!TextUtils.isEmpty(imei)) {
                    return imei;
                }
            }
        } catch (Exception e) {
            // A SecurityException or any other failure falls through to the device ID.
            MkLog.e(e.getMessage(), e);
        }
        return getDeviceID(activity);
    }
}
