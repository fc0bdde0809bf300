/*
 * Wraps the Reyun TrackingIO SDK behind one static isInit flag. TIInitTrackingIO sets the flag
 * only when an app key is given, and every reporting method does nothing until then. Init must
 * therefore run before login, register, payment or exit reports take effect.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.text.TextUtils;

import com.reyun.sdk.TrackingIO;

/**
 * 热云 TrackingIO 封装，未初始化（appKey为空）时所有方法不做处理
 */
public class TrackingIOUtil {

    /**
     * Never reset, so calls after TIExitSDK are still forwarded.
     */
    private static boolean isInit = false;

    public static void TIInitTrackingIO(Activity activity, String appKey, String channelId) {
        if (TextUtils.isEmpty(appKey)) {
            MkLog.d("热云AppKey为空 不进行初始化");
            return;
        }
        TrackingIO.initWithKeyAndChannelId(activity, appKey, channelId);
        isInit = true;
        MkLog.d("热云SDK 初始化成功");
    }

    /** 登录成功 */
    public static void TIStartGame(String uid) {
        if (isInit) {
            TrackingIO.setLoginSuccessBusiness(uid);
        }
    }

    /** 首次登录即注册 */
    public static void TIFirstStartGame(String uid) {
        if (isInit) {
            TrackingIO.setRegisterWithAccountID(uid);
        }
    }

    /** 支付成功，amount 单位为元 */
    public static void TIPayNotify(String billNo, String payType, float amount) {
        if (isInit) {
            // Currency is always CNY, and amount is passed as the float given, e.g. 6.0 for a
            // six-yuan order.
            TrackingIO.setPayment(billNo, payType, "CNY", amount);
        }
    }

    public static void TIExitSDK() {
        if (isInit) {
            TrackingIO.exitSdk();
        }
    }
}
