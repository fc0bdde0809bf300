/*
 * Holds the SDK's shared state and is the entry point the game calls. mkInit stores the game ids,
 * key and activity, starts the ReYunGame and TrackingIO trackers and saves channel data. It then
 * runs MkSdkJob.doInit and, on the UI thread, finishes in SdkInitHandler, which receives the
 * game's init callback. Later calls read that state: mkLogin picks auto or one-key login from
 * saved preferences, mkCenter needs a current user, mkSaveRole stores the role and reports a
 * heartbeat, and mkExit stores an exit callback before opening the exit screen. The static
 * activity is set only by mkInit, so it must run before the other methods.
 */
package com.mk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.bytedance.applog.convert.hume.readapk.HumeSDK;
import com.mk.sdk.inf.IMkRequestCallback;
import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.models.biz.output.MKRole;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.ui.activity.other.MKExitActivity;
import com.mk.sdk.ui.activity.users.MkUserCenterActivity;
import com.mk.sdk.ui.views.GameSDKFloatView;
import com.mk.sdk.ui.views.LoadingProgressDialog;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.MkLog;
import com.mk.sdk.utils.MkUtil;
import com.mk.sdk.utils.SdkInitHandler;
import com.mk.sdk.utils.SdkPayment;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.mk.sdk.utils.onekey.OneKeyLoginHelper;
import com.mk.sdk.utils.ui.MKUIUtils;
import com.reyun.common.ReYunConst;
import com.reyun.sdk.ReYunGame;
import com.reyun.sdk.TrackingIO;

import java.util.Map;

/**
 * 描述: 游戏sdk操作类
 * 类型：单例
 */
public class MkSDK extends MkActivitySDK {

    /**
     * The fields are written only by mkInit, so until then the getters return 0, 0 and an empty
     * key. _spkgId is the exception: it also has a public setter and starts as "0".
     */
    private int _gameId = 0;
    private int _subGameId = 0;
    private String _spkgId = "0";
    // 游戏API
    private String _apiKey = "";
    public int getGameId() {
        return _gameId;
    }
    public int getSubGameId() {
        return _subGameId;
    }
    public String getSpkgId() {
        return _spkgId;
    }
    public void setSpkgId(String spkgId) {
        _spkgId =spkgId;
    }
    public String getApiKey() {
        return _apiKey;
    }
    /**
     * Stays empty until the doInit callback inside mkInit calls setImei.
     */
    private String _imei = "";
    public String getImei() {
        return _imei;
    }
    public void setImei(String imei) {
        _imei = imei;
    }

    /**
     * Result of MKBizUtils.isVirtualMachine, taken once per mkInit; false before the first init.
     */
    private boolean sim = false;
    public boolean getSim() {
        return sim;
    }

    /**
     * MAC address read from Wi-Fi info during mkInit; empty before that.
     */
    private String _mac = "";
    public String getMac() {
        return _mac;
    }


    /**
     * Static, so it is shared across calls and replaced by each mkInit; getContext returns null
     * before the first init.
     */
    private static Activity mActivity;

    public Activity getContext() {
        return mActivity;
    }

    private MKRole _role;
    public MKRole getRole() {
        return _role;
    }

    private MKUser _currentUser;
    public MKUser getCurrentUser() {
        // Never returns null: with no user it returns a fresh empty MKUser, so a null test on this
        // result cannot detect a logged-out state. mkCenter reads the field directly instead.
        if (_currentUser != null) {
            return _currentUser;
        }
        return new MKUser();
    }

    public void setCurrentUser(MKUser _currentUser) {
        this._currentUser = _currentUser;
    }

    private static MkSDK _sharedSDK = null;
    /**
     * Created on first use; the callback inside mkInit reaches this same object through
     * getInstance.
     */
    public static MkSDK getInstance() {
        // 单例保证唯一性
        if (_sharedSDK == null) {
            _sharedSDK = new MkSDK();
        }
        return _sharedSDK;
    }

    /**
     * The game registers the callbacks below; this class only stores them and returns them through
     * getters for other SDK code to call.
     */
    private IMKSDKLoginCallback _sdkLoginCallback;
    public IMKSDKLoginCallback getSdkLoginCallback() {
        return _sdkLoginCallback;
    }
    public void setSdkLoginCallback(IMKSDKLoginCallback loginCallback) {
        _sdkLoginCallback = loginCallback;
    }
    public IMKSDKLogoutCallback getSdkLogoutCallback() {
        return _sdkLogoutCallback;
    }

    /**
     * Has no setter; only the two mkExit overloads assign it.
     */
    private IMKSDKExitCallback _sdkExitCallback;
    public IMKSDKExitCallback getSdkExitCallback() {
        return _sdkExitCallback;
    }

    private IMKSDKLogoutCallback _sdkLogoutCallback;
    public void setSdkLogoutCallback(IMKSDKLogoutCallback logoutCallback) {
        _sdkLogoutCallback = logoutCallback;
    }

    private IMKSDKPayResultCallback _sdkPayResultCallback;
    public void setIMKSDKPayResultCallback(IMKSDKPayResultCallback payResultCallback) {
        this._sdkPayResultCallback = payResultCallback;
    }
    public IMKSDKPayResultCallback getSDKPayResultCallback(){
        return _sdkPayResultCallback;
    }


    /**
     * 初始化，必须先于其他方法调用
     *
     * @param activity
     * @param _gameId
     */
    public void mkInit(final Activity activity, final int _gameId, final int _subGameId,final String _apiKey, String reyunKey, String trackingKey, final String channelCode, final IMKSDKInitCallback mkSDKInitCallback) {

        // Stored first because the device checks, the trackers and the doInit callback below all
        // read mActivity.
        mActivity = activity;
        this._gameId = _gameId;
        this._subGameId = _subGameId;
        this._apiKey = _apiKey;
        sim = MKBizUtils.isVirtualMachine(mActivity);
        _mac = MKBizUtils.getLocalMacAddressFromWifiInfo(mActivity);
        MKBizUtils.mkManagerLogE("android_id ＝ " + MKBizUtils.getAndroidId(mActivity));

        // Both trackers get the same channelCode. Tracker debug output is then switched off
        // through ReYunConst.DebugMode.
        ReYunGame.initWithKeyAndChannelId(activity,reyunKey,channelCode);
        TrackingIO.initWithKeyAndChannelId(activity,trackingKey,channelCode);
        ReYunConst.DebugMode = false;

        // Channel and extra values from HumeSDK are kept in UsLocalSaveHelper for other SDK code
        // to read.
        UsLocalSaveHelper.getInstance().setPackageChannel(HumeSDK.getChannel(activity));
        UsLocalSaveHelper.getInstance().setPackageVersion(HumeSDK.getExtra(activity));

        MkLog.d("imei " + MKBizUtils.getPhoneIMEI(activity));
        MkLog.d("sdkid " + Build.VERSION.SDK_INT);
        MkLog.d("target " + MkUtil.getApkTargetVersion(activity));
        // Saved as a string; MkSdkDBHelper.getContentValues later writes it as game_id into every
        // account row.
        UsLocalSaveHelper.getInstance().setSdkParamGameId(String.valueOf(this._gameId));
        UsLocalSaveHelper.getInstance().setGameActivity(mActivity);
        // The dialog is not dismissed anywhere in this method.
        LoadingProgressDialog.getInstance().showProgressDialog(activity, "初始化中，请稍候······");
        // The callback ignores code, msg and data, so the remaining steps run whether doInit
        // succeeded or not. The result reaches the game only through SdkInitHandler.sdkInit.
        MkSdkJob.getInstance().doInit(mActivity, new IMkRequestCallback() {
            @Override
            public void onRequestCallback(int code, String msg, Map<String, Object> data) {
                // The remaining steps are posted to the activity's UI thread rather than run on
                // the thread that delivered the callback.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MkLog.d("doInit oaid " + UsLocalSaveHelper.getInstance().getDeviceOaid());
                        // The IMEI is set only at this point, after doInit, so getImei returns an
                        // empty string before it runs.
                        getInstance().setImei(MKBizUtils.getImei(activity));
                        MkLog.d("setImei " + MKBizUtils.getImei(activity));
                        OneKeyLoginHelper.getInstance().getPhoneInfo();
                        SdkInitHandler.getInstance().sdkInit(mActivity, mkSDKInitCallback);
                    }
                });

            }
        });
    }

    /**
     * 登录：开启自动登录时直接自动登录，否则进入手机一键登录
     *
     * @param activity
     */
    public void mkLogin(Activity activity) {
        // isAutoLogin defaults to false, so without a saved preference the one-key path is taken;
        // auto login is started with a null callback.
        boolean autoLogin = (boolean)MKSharedPreferencesUtils.getParam(activity,"isAutoLogin",false);

        if (autoLogin) {
            MkSdkJob.getInstance().autoLogin(activity, null);
        } else {
            // isFirstLogin defaults to true and here only decides whether a log line is written;
            // nothing in this method clears it.
            boolean isFirstLogin = (boolean) MKSharedPreferencesUtils.getParam(activity, "isFirstLogin", true);
            if(isFirstLogin){
                MKBizUtils.mkPrivateLogE("第一次点开登录");
            }
            OneKeyLoginHelper.getInstance().startOneKeyLogin(activity);
        }

    }

    /**
     * 系统key
     *
     * @return
     */
    public String getAndroidId() {
        // Uses the static activity saved by mkInit, not a caller-supplied one.
        return MKBizUtils.getAndroidId(mActivity);
    }


    /**
     * 游戏中心
     * @param activity
     */
    public void mkCenter(Activity activity) {
        // Tests the field rather than getCurrentUser, because that getter never returns null.
        if (this._currentUser != null) {
            Intent intent = new Intent(activity, MkUserCenterActivity.class);
            activity.startActivity(intent);
        } else {
            MKUIUtils.showToast(activity,"用户未登录");
        }
    }


    /**
     * 支付
     * @param activity
     * @param order
     */
    public void mkPay(final Activity activity, final MKOrder order) {
        // 初始化支付信息， 调用点击支付
        SdkPayment.getInstance().pay(activity, order);

    }


    /**
     * 登出，打开用户中心
     *
     * @param activity
     */
    public void mkLogout(final Activity activity) {

        // Only delegates to mkCenter: it does not clear _currentUser or call the logout callback.
        // With no user set, it shows the same "not logged in" toast.
        MkSDK.getInstance().mkCenter(activity);

    }
    /**
     * 保存角色信息并上报心跳
     *
     * @param activity
     */
    public void mkSaveRole(final Activity activity, MKRole role) {
        // The role is set in memory before the save and heartbeat, so getRole returns it even if
        // either later step throws.
        this._role = role;

        MKUsersManager.saveRole(role);
        Log.d("beatTracking","beatTracking1");
        MkSdkJob.getInstance().reportHeatTracking(activity);
    }

    /**
     * 退出游戏
     *
     * @param activity
     */
    public void mkExit(final Activity activity, final IMKSDKExitCallback callback) {
        MKBizUtils.mkPrivateLogE("退出游戏");
        // The callback is stored before the exit screen starts, so it is already in place when
        // anything reads getSdkExitCallback.
        this._sdkExitCallback = callback;
        Intent intent = new Intent(activity, MKExitActivity.class);
        activity.startActivity(intent);
    }

    public void mkExit(final Activity activity) {
        MKBizUtils.mkPrivateLogE("退出游戏");
        // A no-op callback replaces any earlier one, so getSdkExitCallback is non-null after
        // either overload has run.
        this._sdkExitCallback = new IMKSDKExitCallback() {
            @Override
            public void exit(boolean success) {

            }
        };
        Intent intent = new Intent(activity, MKExitActivity.class);
        activity.startActivity(intent);

    }

    public void showGameFloatView(final Activity activity){
        try {
            // Creation must come before show. Any exception from either call is printed and
            // swallowed, so the game keeps running without the float view.
            GameSDKFloatView.getInstance().createGameSDKFloatView(activity);
            GameSDKFloatView.getInstance().showGameSDKFloatView(0,0.7,true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void hideGameFloatView(final Activity activity){
        try {
            // The activity argument is unused; the shared float view is destroyed, and any
            // exception is printed and swallowed.
            GameSDKFloatView.getInstance().destroyFloatView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化回调
     */
    public interface IMKSDKInitCallback {
        /**
         * mkInit hands this callback to SdkInitHandler.sdkInit; this class never calls it itself.
         */
        void initSuccess();

        void initFail(String msg);
    }

    /**
     * 登录回调
     */
    public interface IMKSDKLoginCallback {
        /**
         * Stored through setSdkLoginCallback; no method in this class calls it.
         */
        void loginSuccess(MKUser user);
        void loginFail(String msg);
    }

    /**
     * 登出回调
     */
    public interface IMKSDKLogoutCallback {
        void logout();
    }

    /**
     * 退出游戏回调
     */
    public interface IMKSDKExitCallback {
        void exit(boolean success);
    }
    /**
     * 支付回调
     */
    public interface IMKSDKPayResultCallback {
        void onPaySuccess(MKOrderIdStatusModel status);

        void onPayFailed();
    }
}
