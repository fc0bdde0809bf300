/*
 * Single entry point the SDK calls for third-party analytics at init, login, register, payment,
 * role submission, logout, process kill and each activity lifecycle step. Every method only writes
 * a debug log and reads none of its other arguments. Calling them in any order, or with null
 * arguments, has no effect beyond logging. getInstance keeps one shared object for the process.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.content.Context;

import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;

/**
 * 第三方统计组件分发。当前未配置任何组件，各方法只记录日志
 */
public class ThirdComponentsUtil {

    /**
     * Created on the first getInstance call.
     */
    private static ThirdComponentsUtil instance;

    private ThirdComponentsUtil() {
    }

    public static ThirdComponentsUtil getInstance() {
        if (instance == null) {
            instance = new ThirdComponentsUtil();
        }
        return instance;
    }

    public void init(Context context, String channel) {
        // Only the channel value reaches the log.
        MkLog.d("ThirdComponents init, channel=" + channel + ", 未配置第三方组件");
    }

    public void onUserLogout(Activity activity) {
        MkLog.d("ThirdComponents onUserLogout");
    }

    public void onKillProcess(Activity activity) {
        MkLog.d("ThirdComponents onKillProcess");
    }

    public void onUsersRegister(Activity activity) {
        MkLog.d("ThirdComponents onUsersRegister");
    }

    public void onUsersLogin(Activity activity) {
        MkLog.d("ThirdComponents onUsersLogin");
    }

    public void onPaySuccess(Activity activity, FsOrderInfo orderInfo) {
        // orderInfo is not read, so a null order passes without error.
        MkLog.d("ThirdComponents onPaySuccess");
    }

    public void submitGameRoleInfo(Activity activity, GameRoleInfo roleInfo) {
        MkLog.d("ThirdComponents submitGameRoleInfo");
    }

    public void onStart(Activity activity) {
        MkLog.d("ThirdComponents onStart");
    }

    public void onResume(Activity activity) {
        MkLog.d("ThirdComponents onResume");
    }

    public void onPause(Activity activity) {
        MkLog.d("ThirdComponents onPause");
    }

    public void onStop(Activity activity) {
        MkLog.d("ThirdComponents onStop");
    }

    public void onDestroy(Activity activity) {
        MkLog.d("ThirdComponents onDestroy");
    }
}
