/*
 * Drives the MK SDK singleton for one channel. Each operation first registers its result callback
 * on MkSDK and then starts the call. Each callback turns the outcome into one of BaseAdapter's
 * after… methods, using a fixed failure code. Settings come from getSdkParam keys prefixed mk_.
 * The logout callback is installed both after a successful login and before an explicit logout,
 * and the lifecycle relays run BaseAdapter's handling before MkSDK's.
 */
package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.gson.Gson;
import com.mk.sdk.MkSDK;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.models.biz.output.MKRole;
import com.mk.sdk.models.biz.output.MKUser;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.util.MkLog;

import org.json.JSONObject;

/**
 * MK渠道适配器：驱动 com.mk.sdk.MkSDK，结果通过 BaseAdapter 的 after… 方法回传聚合SDK
 */
public class MkSdkAdapter extends BaseAdapter {

    /** 渠道初始化失败 */
    private static final int CODE_INIT_FAILED = 21002;
    /** 渠道登录失败 */
    private static final int CODE_LOGIN_FAILED = 12001;
    /** 渠道支付失败或未完成 */
    private static final int CODE_PAY_FAILED = 34001;

    @Override
    public void initSDK(Activity activity) {
        // Both IDs must parse as integers after trimming; for example, " 1024 " gives 1024. A
        // missing, empty or non-numeric value throws, is caught, and fails init without mkInit
        // ever being called.
        int gameId;
        int subGameId;
        try {
            gameId = Integer.parseInt(getSdkParam("mk_game_id").trim());
            subGameId = Integer.parseInt(getSdkParam("mk_sub_game_id").trim());
        } catch (Exception e) {
            MkLog.e("MK渠道参数 mk_game_id / mk_sub_game_id 错误", e);
            afterInitSDKFailed(CODE_INIT_FAILED, "渠道参数错误");
            return;
        }
        // The remaining keys are passed through without checks; success or failure arrives later
        // on the callback.
        MkSDK.getInstance().mkInit(activity, gameId, subGameId,
                getSdkParam("mk_api_key"),
                getSdkParam("mk_reyun_key"),
                getSdkParam("mk_tracking_key"),
                getSdkParam("mk_channel_code"),
                new MkSDK.IMKSDKInitCallback() {
                    @Override
                    public void initSuccess() {
                        MkLog.i("MK渠道初始化成功");
                        afterInitSDK();
                    }

                    @Override
                    public void initFail(String msg) {
                        MkLog.e("MK渠道初始化失败：" + msg);
                        afterInitSDKFailed(CODE_INIT_FAILED, msg);
                    }
                });
    }

    /** 首次登录与切换账号（BaseAdapter.switchLogin）都走这里 */
    @Override
    public void login(Activity activity, String sdkName) {
        // The callback is registered before mkLogin starts, so a result reported right away still
        // finds this handler.
        MkSDK.getInstance().setSdkLoginCallback(new MkSDK.IMKSDKLoginCallback() {
            @Override
            public void loginSuccess(MKUser user) {
                // 登录后用户中心（含悬浮窗打开的）里的注销也要回调给游戏
                setMkLogoutCallback();
                // Username, user ID and token go through getApiLoginAccount before reaching
                // afterLoginSDK.
                afterLoginSDK(getApiLoginAccount(user.getUsername(), user.getUserId(), user.getToken()));
            }

            @Override
            public void loginFail(String msg) {
                afterLoginSDKFailed(CODE_LOGIN_FAILED, msg);
            }
        });
        MkSDK.getInstance().mkLogin(activity);
    }

    /** 打开用户中心，用户在其中注销后回调 */
    @Override
    public void logout(Activity activity) {
        // The callback is installed before mkLogout opens the user center, so a logout the user
        // makes there reaches afterLogoutSDK.
        setMkLogoutCallback();
        MkSDK.getInstance().mkLogout(activity);
    }

    private void setMkLogoutCallback() {
        MkSDK.getInstance().setSdkLogoutCallback(new MkSDK.IMKSDKLogoutCallback() {
            @Override
            public void logout() {
                afterLogoutSDK();
            }
        });
    }

    @Override
    public void pay(final Activity activity, final FsOrderInfo orderInfo, FsPayParams payParams, GameRoleInfo roleInfo) {
        MKOrder order = new MKOrder();
        // The fusion bill number, not the game's cpOrderId, is sent as the channel's CP order ID;
        // the success path adds the same number as billNo.
        order.setCpOrderId(orderInfo.getUsBillNo());
        order.setProductId(payParams.getGoodsId());
        order.setProductName(payParams.getGoodsName());
        order.setProductDesc(payParams.getGoodsDesc());
        // totalFee is in fen and is narrowed to int; for example, 648 fen becomes amount 648.
        order.setAmount((int) orderInfo.getTotalFee());
        // MKOrder takes the server ID as text; for example, 3 becomes "3".
        order.setServerId(String.valueOf(roleInfo.getServerID()));
        order.setServerName(roleInfo.getServerName());
        order.setRoleId(roleInfo.getRoleID());
        order.setRoleName(roleInfo.getRoleName());
        order.setExt(payParams.getCpExt());
        // The callback is registered before mkPay starts, so the payment outcome is delivered to
        // this handler.
        MkSDK.getInstance().setIMKSDKPayResultCallback(new MkSDK.IMKSDKPayResultCallback() {
            @Override
            public void onPaySuccess(MKOrderIdStatusModel status) {
                JSONObject tradeInfo;
                try {
                    // The status model is serialised with Gson and parsed back into a JSONObject
                    // so that billNo can be added. A null status starts from an empty object, and
                    // any failure falls back to an empty object without billNo.
                    tradeInfo = status != null ? new JSONObject(new Gson().toJson(status)) : new JSONObject();
                    tradeInfo.put("billNo", orderInfo.getUsBillNo());
                } catch (Exception e) {
                    MkLog.e(e.getMessage(), e);
                    tradeInfo = new JSONObject();
                }
                // afterPayNotify receives the order and trade data before afterPaySDK reports
                // success.
                afterPayNotify(activity, orderInfo, tradeInfo);
                afterPaySDK();
            }

            @Override
            public void onPayFailed() {
                // The failure callback carries no reason, so a fixed message is sent with
                // CODE_PAY_FAILED.
                afterPaySDKFailed(CODE_PAY_FAILED, "支付未完成");
            }
        });
        MkSDK.getInstance().mkPay(activity, order);
    }

    @Override
    public void exit(Activity activity) {
        MkSDK.getInstance().mkExit(activity, new MkSDK.IMKSDKExitCallback() {
            @Override
            public void exit(boolean success) {
                // Only a confirmed exit reaches afterExitSDK; a false result forwards nothing.
                if (success) {
                    afterExitSDK();
                }
            }
        });
    }

    @Override
    public boolean isShowExitDialog() {
        return true;
    }

    /** 进入游戏(3)、角色升级(4)时上报MK角色并开启在线心跳 */
    @Override
    public void submitGameRoleInfo(Activity activity, GameRoleInfo roleInfo) {
        // super runs for every data type before the filter, so role creation (2) and any other
        // type still reach it, but not MK.
        super.submitGameRoleInfo(activity, roleInfo);
        if (roleInfo.getDataType() != 3 && roleInfo.getDataType() != 4) {
            return;
        }
        try {
            MKRole role = new MKRole();
            role.setServerId(String.valueOf(roleInfo.getServerID()));
            role.setServerName(roleInfo.getServerName());
            role.setRoleId(roleInfo.getRoleID());
            role.setRoleName(roleInfo.getRoleName());
            role.setRoleLevel(String.valueOf(roleInfo.getRoleLevel()));
            // Login time is in Unix seconds; for example, 1234567890123 ms becomes "1234567890".
            role.setLoginTime(String.valueOf(System.currentTimeMillis() / 1000));
            // Errors here are only logged, so a failed MK save does not undo the submission super
            // has already made.
            MkSDK.getInstance().mkSaveRole(activity, role);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    @Override
    public void showFloatView(Activity activity, boolean isShow) {
        if (isShow) {
            MkSDK.getInstance().showGameFloatView(activity);
        } else {
            MkSDK.getInstance().hideGameFloatView(activity);
        }
    }

    @Override
    public boolean isShowUserCenter() {
        return true;
    }

    @Override
    public void showUserCenter(Activity activity, boolean isShow) {
        // Opens the MK user center on every call.
        MkSDK.getInstance().mkCenter(activity);
    }

    // 游戏Activity生命周期在聚合处理后同时转发给MK SDK
    @Override public void onCreate(Activity activity, Bundle savedInstanceState) { super.onCreate(activity, savedInstanceState); MkSDK.getInstance().onCreate(activity, savedInstanceState); }
    @Override public void onStart(Activity activity) { super.onStart(activity); MkSDK.getInstance().onStart(activity); }
    @Override public void onRestart(Activity activity) { super.onRestart(activity); MkSDK.getInstance().onRestart(activity); }
    @Override public void onResume(Activity activity) { super.onResume(activity); MkSDK.getInstance().onResume(activity); }
    @Override public void onPause(Activity activity) { super.onPause(activity); MkSDK.getInstance().onPause(activity); }
    @Override public void onStop(Activity activity) { super.onStop(activity); MkSDK.getInstance().onStop(activity); }
    @Override public void onDestroy(Activity activity) { super.onDestroy(activity); MkSDK.getInstance().onDestroy(activity); }
    @Override public void onNewIntent(Intent intent) { super.onNewIntent(intent); MkSDK.getInstance().onNewIntent(intent); }
    @Override public void onConfigurationChanged(Configuration newConfig) { super.onConfigurationChanged(newConfig); MkSDK.getInstance().onConfigurationChanged(newConfig); }
    @Override public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { super.onActivityResult(activity, requestCode, resultCode, data); MkSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data); }
    /**
     * Permission results reach MkSDK last: first MkPermissionHandler in FusionActivitySDK, then
     * BaseAdapter.
     */
    @Override public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) { super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults); MkSDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults); }
}
