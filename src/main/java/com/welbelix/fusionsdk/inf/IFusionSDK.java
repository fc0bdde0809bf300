/*
 * Contract the game calls into. It covers initialization with a result listener, login, logout,
 * payment, exit, optional features queried by name or flag, game data and exception reporting, and
 * application context hooks. FusionSDKListener has matching success and failure callbacks for
 * init, login, logout and pay, and a success callback for exit.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.welbelix.fusionsdk.entity.ChannelUserInfo;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.listener.FusionSDKListener;

/**
 * 聚合SDK对游戏开放的接口
 */
public interface IFusionSDK {
    void init(Activity activity, FsInitParams fsInitParams, FusionSDKListener fsListener);

    void login(Activity activity);

    void logout(Activity activity);

    void pay(Activity activity, FsPayParams fsPayParams);

    void exit(Activity activity);

    void setIsLandScape(boolean isLandScape);

    boolean isShowExitDialog();

    /**
     * Takes a method name as a string, as does callExtMethod, whose results FusionSDKListener
     * receives through onCallExtMethodResult.
     */
    boolean isSupportMethod(String methodName);

    String getSdkName();

    /**
     * Arguments are untyped varargs, so their number and types for each methodName are agreed
     * outside this signature.
     */
    void callExtMethod(Activity activity, String methodName, Object... paramObjects);

    String getExtrasConfig(String key);

    void submitGameData(Activity activity, String metric, String jsonString);

    void showFloatView(Activity activity, boolean isShow);

    void reportExceptionData(Activity activity, String errorType, String errorMsg, String hintMsg);

    void reportExceptionUserData(Activity activity, String key, String value);

    void removeExceptionUserData(Activity activity, String key, String hintMsg);

    /**
     * Deprecated; trackEvent takes the same parameters.
     */
    @Deprecated
    void sendBiData(Activity activity, String metric, String jsonString);

    void trackEvent(Activity activity, String metric, String jsonString);

    boolean isShowUserCenter();

    void showUserCenter(Activity activity, boolean isSwitchAccountInto);

    ChannelUserInfo getChannelUserInfo();

    boolean isShowLogoutButton();

    /**
     * Returns a Context, so callers use the returned value rather than the one they passed in.
     */
    Context attachBaseContext(Context context);

    Application getApplication();

    Context getApplicationContext();
}
