/*
 * Callbacks through which the game learns the results of SDK calls; each failure carries a code, a
 * sub-code and a message.
 */
package com.welbelix.fusionsdk.listener;

import com.welbelix.fusionsdk.entity.LoginUserInfo;

/**
 * 聚合SDK回调给游戏的结果监听
 */
public interface FusionSDKListener {
    void onInitSuccess(String result);

    void onInitFailed(int code, int subCode, String msg);

    void onLoginSuccess(String platformName, LoginUserInfo loginUserInfo);

    void onLoginFailed(String platformName, int code, int subCode, String msg);

    void onLogoutSuccess();

    void onLogoutFailed(int code, int subCode, String msg);

    void onPaySuccess();

    /**
     * fsPayLogic reports an order-request failure as code 3 with the server's code as subCode, and
     * a missing adapter as 2 with 34002.
     */
    void onPayFailed(int code, int subCode, String msg);

    void onExitSuccess();

    void onCallExtMethodResult(String methodName, boolean success, Object... args);

    void onExtendResult(int code, String result);
}
