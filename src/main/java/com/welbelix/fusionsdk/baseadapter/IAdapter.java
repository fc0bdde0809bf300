/*
 * Contract between the fusion layer and one channel adapter. The first group are channel
 * operations that return nothing; each reports its outcome asynchronously through the matching
 * after… method on BaseAdapter. The rest are lifecycle relays and feature hooks that BaseAdapter
 * already implements, so a channel overrides only what it changes.
 */
package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;

import com.welbelix.fusionsdk.entity.ChannelUserInfo;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;

import org.json.JSONObject;

/**
 * 渠道SDK适配器接口，{@link BaseAdapter} 提供默认实现，渠道适配器实现其中的渠道方法
 */
public interface IAdapter {

    // ---------- 渠道适配器必须实现 ----------

    /** 初始化渠道SDK，结果通过 afterInitSDK / afterInitSDKFailed 返回 */
    void initSDK(Activity activity);

    /** 渠道登录，sdkName 为聚合配置中的SDK名，结果通过 afterLoginSDK / afterLoginSDKFailed 返回 */
    void login(Activity activity, String sdkName);

    /** 渠道登出，结果通过 afterLogoutSDK / afterLogoutSDKFailed 返回 */
    void logout(Activity activity);

    /** 聚合下单成功后调起渠道支付，结果通过 afterPaySDK / afterPaySDKFailed 返回 */
    void pay(Activity activity, FsOrderInfo orderInfo, FsPayParams payParams, GameRoleInfo roleInfo);

    /** 退出游戏，确认后调用 afterExitSDK */
    void exit(Activity activity);

    boolean isShowExitDialog();

    // ---------- BaseAdapter 已默认实现 ----------

    void onRestart(Activity activity);

    void onNewIntent(Intent intent);

    /**
     * FusionActivitySDK calls this only once an adapter exists, so an adapter created late misses
     * the Activity's first creation.
     */
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onBackPressed();

    Context attachBaseContext(Context context);

    /**
     * When this is true, BaseAdapterHelper.initRequest hands a newer version to showUpdataDialog
     * and reports init success immediately, without waiting for the user.
     */
    boolean isUseAdapterUpdataDialog();

    /**
     * verInfo is the server's update object, passed only when its versionCode is greater than the
     * installed app's.
     */
    void showUpdataDialog(Activity activity, JSONObject verInfo);

    void customFsPayLogic(Activity activity);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onConfigurationChanged(Configuration newConfig);

    void callExtMethod(Activity activity, String method, Object... param);

    boolean isSupportMethod(String methodName);

    String getPayTokens();

    boolean isHandlePermission(Activity activity);

    boolean isForeign();

    String getChannelFeatureFsUrl();

    String getExtrasConfig(String key);

    void onExtend(int type, Activity activity);

    boolean isNeedShowPolicy(Activity activity);

    SpannableString setPolicyContent();

    boolean isShowUserCenter();

    boolean isShowLogoutButton();

    void showUserCenter(Activity activity, boolean isShow);

    void showFloatView(Activity activity, boolean isShow);

    ChannelUserInfo getChannelUserInfo();

    /**
     * Results arrive here after MkPermissionHandler has already seen them.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
