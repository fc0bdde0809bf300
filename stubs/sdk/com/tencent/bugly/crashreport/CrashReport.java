// Stand-in for Tencent Bugly's CrashReport (com.tencent.bugly:crashreport). The real AAR uploads a
// "launch" user-info record and queries its strategy from Tencent's servers on initCrashReport, and
// nothing here may reach an outside host. This one logs what it would report and keeps the user id and
// user data in memory.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class CrashReport {
    private static final String TAG = "CrashReport";

    private static boolean initialized;
    private static String userId = "";
    private static final Map<String, String> userData = new LinkedHashMap<>();

    public static class UserStrategy {
        private String appChannel;
        private String appVersion;
        private String appPackageName;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
        }
    }

    public static synchronized void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        if (context == null) {
            Log.w(TAG, "initCrashReport: context is null");
            return;
        }
        // Only this flag is set here, and no uncaught-exception handler is installed, so an app
        // crash is never caught or logged by this class, whereas Bugly's initCrashReport hooks the
        // default uncaught-exception handler to capture crashes.
        initialized = true;
        Log.i(TAG, "initCrashReport appId=" + appId + " debug=" + isDebug
                + (strategy == null ? "" : " channel=" + strategy.appChannel + " version=" + strategy.appVersion
                + " package=" + strategy.appPackageName) + " (nothing is uploaded)");
    }

    public static synchronized void postCatchedException(Throwable thr) {
        if (!initialized) {
            Log.w(TAG, "Can not post crash caught : Bugly is not initialized");
            return;
        }
        Log.w(TAG, "would report exception (userId=" + userId + ", userData=" + userData + ")", thr);
    }

    public static synchronized void putUserData(Context context, String key, String value) {
        if (!initialized) {
            Log.w(TAG, "Can not put user data : Bugly is not initialized");
            return;
        }
        userData.put(key, value);
        Log.d(TAG, "putUserData " + key + "=" + value);
    }

    public static synchronized void removeUserData(Context context, String key) {
        if (!initialized) {
            Log.w(TAG, "Can not remove user data : Bugly is not initialized");
            return;
        }
        userData.remove(key);
        Log.d(TAG, "removeUserData " + key);
    }

    /** Read back what putUserData kept (null when absent). */
    public static synchronized String getUserData(Context context, String key) {
        return userData.get(key);
    }

    /** The user id setUserId kept ("" when none), as the real CrashReport.getUserId reads it back. */
    public static synchronized String getUserId() {
        return userId;
    }

    public static synchronized void setUserId(String id) {
        if (!initialized) {
            Log.w(TAG, "Can not set user ID : Bugly is not initialized");
            return;
        }
        userId = id;
        Log.d(TAG, "setUserId " + id);
    }
}
