/*
 * Sets the Bugly crash-report user ID, but only after the SDK's saved flag says Bugly was
 * initialised.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;

/**
 * Bugly 相关工具，Bugly未初始化时不做处理
 */
public class BuglyUtils {

    /** 设置Bugly用户ID（进入游戏时用角色ID） */
    public static void setBuglyUserID(Activity activity, String roleId) {
        // An uninitialised Bugly or a null or empty role ID both end the call with just a debug
        // log.
        if (!UsLocalSaveHelper.getInstance().isBuglyInitSuccess() || TextUtils.isEmpty(roleId)) {
            MkLog.d("Bugly未初始化或角色ID为空，不设置Bugly用户ID");
            return;
        }
        // Any exception from Bugly is logged and swallowed, so the caller's flow continues.
        try {
            CrashReport.setUserId(roleId);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }
}
