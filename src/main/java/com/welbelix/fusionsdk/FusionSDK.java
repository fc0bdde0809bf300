/*
 * Serves as the one entry point a game calls for init, login, logout, pay, exit and extension
 * calls, forwarding most of them to the platform adapter held in the inherited _adapter field.
 * init loads the bundled config, builds the adapter and stores the init params and listener in
 * UsLocalSaveHelper. It then asks the server whether to show the privacy dialog, and after
 * agreement, or when the switch is off, control runs through getOaid and handleInit. handleInit
 * gets permissions, starts tracking, Bugly, third-party components and IM, and last calls the
 * adapter's initSDK on the UI thread. Most later calls do nothing while _adapter is null, so init
 * must succeed first.
 */
package com.welbelix.fusionsdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;
import com.welbelix.fusionsdk.baseadapter.AdapterManager;
import com.welbelix.fusionsdk.entity.ChannelUserInfo;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.BaseAdapterHelper;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.MkPermissionHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.inf.IFusionSDK;
import com.welbelix.fusionsdk.inf.IPermssionRequestCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.listener.PolicyAgreeListener;
import com.welbelix.fusionsdk.net.FusionSDKApiManager;
import com.welbelix.fusionsdk.payment.FusionPayManagament;
import com.welbelix.fusionsdk.util.BiTrackingUtil;
import com.welbelix.fusionsdk.util.DeviceUtils;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.PolicyUserTipDialog;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;
import com.welbelix.fusionsdk.util.TrackingIOUtil;
import com.welbelix.fusionsdk.util.UsStatUtil;
import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.permission.inf.IMkPermissionCallback;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.zxing.zxinglibrary.android.CaptureActivity;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FusionSDK extends FusionActivitySDK implements IFusionSDK {

    //腾讯IM SDK的appId
    private static final int IM_SDK_APP_ID = 0;

    /**
     * Built when the class loads, so getInstance normally returns this object and its null branch
     * only runs if the field is cleared.
     */
    private static FusionSDK instance = new FusionSDK();

    /**
     * Private so callers go through getInstance and share one adapter reference.
     */
    private FusionSDK() {

    }

    public static FusionSDK getInstance() {
        if (instance == null) {
            instance = new FusionSDK();
        }
        return instance;
    }

    /**
     * init failures always show this toast, while the other entry points show one only when
     * isShowErrTip is set.
     */
    private static void showErrorTip(Context context, String tip) {
        Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reports failure to the listener through onInitFailed when the config is missing, the adapter
     * can't be built or a synchronous exception occurs. No success callback is issued here; on
     * success the flow ends in _adapter.initSDK, reached asynchronously after the server reply,
     * the dialog and the OAID lookup.
     */
    @Override
    public void init(final Activity activity, FsInitParams fsInitParams, final FusionSDKListener fsListener) {
        MkLog.i("FusionSDK init");
        // On failure checkLoadFusionConfig has already shown the toast and notified the listener,
        // so this path just returns.
        boolean isLoadSDKConfig = this.checkLoadFusionConfig(activity, fsListener);
        if (!isLoadSDKConfig) {
            return;
        }
        //加载对应的平台适配器，失败时返回null
        _adapter = AdapterManager.initAdapter(activity);
        if (_adapter == null) {
            MkLog.e("初始化SDK适配器失败");
            showErrorTip(activity, "初始化SDK适配器失败");
            this.doUsListenerFailed(fsListener, "初始化SDK适配器失败");
            return;
        }
        try {
            // Params, listener and language go into the shared helper before any async step, so
            // later steps such as the policy dialog can read them.
            UsLocalSaveHelper.getInstance().setUsInitParams(fsInitParams);
            UsLocalSaveHelper.getInstance().setUsListener(fsListener);
            UsLocalSaveHelper.getInstance().setCurrentLanguage(MkUtil.getSettingsLanguage(activity));
            _adapter.setAppActivity(activity);
            // Only SCREEN_ORIENTATION_LANDSCAPE counts, so an activity requesting sensor or
            // reverse landscape is treated as portrait here.
            boolean isLandScape = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            _adapter.setIsLandScape(isLandScape);
            // The reply decides whether the privacy dialog is shown: code 0 with switch "1" shows
            // it; code 0 with any other switch value goes straight to handleInit; any other code
            // shows it too.
            FusionSDKApiManager.getInstance().callFusionSDKPriPopupSwitch(activity, new IFusionRequestCallback() {
                @Override
                public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> mapData) {
                    try{
                        if (code == 0){
                            // A reply without a "switch" entry makes equals throw on null, which
                            // falls into the catch below and shows the dialog.
                            String result_switch = (String)mapData.get("switch");
                            if (result_switch.equals("1")) {
                                MkUtil.showPolicyAgreementDialog(activity, _adapter.setPolicyContent(), new PolicyAgreeListener() {
                                    @Override
                                    public void onAgreeSuccess() {
                                        // Only this branch registers DeviceIdentifier with the
                                        // stored Application before reading the OAID; the error
                                        // branches go to getOaid without registering.
                                        DeviceIdentifier.register(UsLocalSaveHelper.getInstance().getFsApplication());
                                        getOaid(activity);
                                    }
                                });
                            } else {
                                // Skips both the dialog and the OAID lookup, so UsStatUtil keeps
                                // whatever OAID value it already had.
                                handleInit(activity);
                            }
                        }else{
                            MkUtil.showPolicyAgreementDialog(activity, _adapter.setPolicyContent(), new PolicyAgreeListener() {
                                @Override
                                public void onAgreeSuccess() {
                                    getOaid(activity);
                                }
                            });
                        }
                    } catch (Exception e) {
                        MkUtil.showPolicyAgreementDialog(activity, _adapter.setPolicyContent(), new PolicyAgreeListener() {
                            @Override
                            public void onAgreeSuccess() {
                                getOaid(activity);
                            }
                        });
                    }

                }
            });
        } catch (Exception e) {
            MkLog.e("fusioninit exception=" + e.getMessage(), e);
            showErrorTip(activity, "初始化聚合SDK失败");
            this.doUsListenerFailed(fsListener, e.getMessage());
        }
    }
    /**
     * Records an OAID in UsStatUtil and then continues with handleInit. The completion callback,
     * the error callback and a synchronous exception each record a value and then call handleInit,
     * so init goes on even without an id.
     */
    public void getOaid(final Activity activity) {
        try {

            DeviceID.getOAID(activity, new IGetter() {
                @Override
                public void onOAIDGetComplete(String result) {
                    // An empty result is stored as "unknown".
                    if(result.isEmpty()){
                        Log.d("dvid123_oaid","1");
                        UsStatUtil.setOaid("unknown");
                        handleInit(activity);
                    } else {
                        Log.d("dvid123_oaid:", "1"+result.substring(0, 4));
                        // A result whose first four characters are "0000" is stored as "unknown"
                        // instead of the raw value.
                        if(result.substring(0, 4).equals("0000")){
                            Log.d("dvid123_oaid", result.substring(0, 3));
                            UsStatUtil.setOaid("unknown");
                        }else{
                            Log.d("dvid123_oaid", "1"+result);
                            UsStatUtil.setOaid(result);
                        }
                        Log.d("dvid123_oaid", "2"+result);
                        handleInit(activity);
                    }
                }

                @Override
                public void onOAIDGetError(Exception error) {
                    UsStatUtil.setOaid("unknown");
                    handleInit(activity);
                }
            });
        } catch (Exception e) {
            UsStatUtil.setOaid("unknown");
            handleInit(activity);
        }
    }

    /**
     * Runs the SDK's permission flow through MkPermissionHelper with the adapter. If it is
     * granted, tracking and the open-app events start first, then Bugly, third-party components
     * and IM, and last the adapter's initSDK, posted to the UI thread. If it is refused, the app
     * exits, so init never completes without the permissions.
     */
    private void handleInit(final Activity activity) {
        //权限判断 start
        MkPermissionHelper.getInstance().handlerFsFacNoPermission(activity, _adapter, new IPermssionRequestCallback() {
            @Override
            public void onGranted() {
                initTrackingIO(activity);
                sendBiData4OpenApp(activity);

                initBugly(activity);
                initThirdComponents(activity, FusionConfigParamsHelper.getInstance().getSDKName());
                initPush(activity);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _adapter.initSDK(activity);
                    }
                });
            }

            @Override
            public void onRefused() {
                //SDK权限申请被拒绝，退出应用程序
                MkUtil.exitApp(activity);
            }
        });
        //权限判断 end
    }

    /**
     * Reads the Bugly key, debug flag and channel tag from the loaded config. An empty key skips
     * Bugly entirely. The debug flag is true only for "true" in any case, so "TRUE" gives true and
     * "1" gives false. An empty channel tag falls back to the SDK name. The success flag in
     * UsLocalSaveHelper is set only after initCrashReport returns.
     */
    private static void initBugly(Context context) {
        String appKey = FusionConfigParamsHelper.getInstance().getSDKParam("mk_bugly_appkey");
        String bugly_debugmode = FusionConfigParamsHelper.getInstance().getSDKParam("mk_bugly_debugmode");
        String bugly_channeltag = FusionConfigParamsHelper.getInstance().getSDKParam("mk_bugly_channeltag");

        boolean bugly_debug = false;
        if (bugly_debugmode != null && bugly_debugmode.toLowerCase(Locale.US).equals("true")) {
            bugly_debug = true;
        }
        if (TextUtils.isEmpty(appKey)) {
            MkLog.d("AppID为空 不进行BuglySDK初始化 ");
            return;
        }
        if (TextUtils.isEmpty(bugly_channeltag)) {
            bugly_channeltag = FusionConfigParamsHelper.getInstance().getSDKName();
        }
        if (!TextUtils.isEmpty(appKey)) {
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context); // 获取策略的实例
            strategy.setAppChannel(bugly_channeltag);  //设置渠道

            //通常自定义版本号
            strategy.setAppVersion(DeviceUtils.getAppVersionName(context));  //App的版本

            strategy.setAppPackageName(context.getPackageName());  //App的包名

            CrashReport.initCrashReport(context, appKey, bugly_debug, strategy);

            UsLocalSaveHelper.getInstance().setBuglyInitSuccess(true);
            MkLog.d("BuglySDK 初始化成功 ");
        }
    }

    /**
     * channel is the SDK name from the config, passed through unchanged.
     */
    private void initThirdComponents(Context context, String channel) {
        ThirdComponentsUtil.getInstance().init(context, channel);
    }

    //失败回调
    private void doUsListenerFailed(FusionSDKListener fsListener, String errorMsg) {
        if (fsListener != null) {
            fsListener.onInitFailed(1, 21001, errorMsg);
        }
    }

    //判断是否能否加载fusion_config配置文件
    private boolean checkLoadFusionConfig(Activity activity, FusionSDKListener fsListener) {
        boolean isLoadFusionConfig = FusionConfigParamsHelper.getInstance().setFusionConfig(activity);
        if (!isLoadFusionConfig) {
            String errorMsg = "找不到SDK配置,请检查assets文件夹下是否存在mk_fusionsdk_config文件!";
            showErrorTip(activity, errorMsg);
            this.doUsListenerFailed(fsListener, errorMsg);
        }
        return isLoadFusionConfig;
    }

    /**
     * Same pattern as initBugly: an empty app key skips the tracking SDK, and an empty channel id
     * falls back to the SDK name from the config.
     */
    private void initTrackingIO(Activity activity) {
        String appKey = FusionConfigParamsHelper.getInstance().getSDKParam("mk_trackingio_appkey");
        String channelId = FusionConfigParamsHelper.getInstance().getSDKParam("mk_trackingio_channelid");
        if (TextUtils.isEmpty(appKey)) {
            MkLog.d("AppKey为空 不进行热云SDK初始化 ");
            return;
        }
        if (TextUtils.isEmpty(channelId)) {
            channelId = FusionConfigParamsHelper.getInstance().getSDKName();
        }
        TrackingIOUtil.TIInitTrackingIO(activity, appKey, channelId);
    }

    /**
     * Starts the IM SDK with log level 4 and IM_SDK_APP_ID, using the activity as context.
     */
    private void initPush(Activity activity){
        Log.d("testpush123", "data.toString()");
        V2TIMSDKConfig v2Config = new V2TIMSDKConfig();
        v2Config.setLogLevel(4);
        V2TIMManager.getInstance().initSDK(activity, IM_SDK_APP_ID, v2Config);
        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
        v2TIMOfflinePushInfo.setAndroidOPPOChannelID("default_message");
    }

    //发送自己fs约定的bi数据：
    //发送神策中的约定数据：
    private void sendBiData4OpenApp(Activity activity) {
        // MkUtil decides first-open from a stored tag, so the Fs event fires only on the first
        // launch, while the SA event below is sent on every init.
        boolean isFirstOpenApp = MkUtil.getIsFirstOpenAppTag(activity);
        if (isFirstOpenApp) {
            BiTrackingUtil.getInstance().sendOpenApp4Fs(activity);
        }
        BiTrackingUtil.getInstance().sendOpenApp4SA(activity);
    }

    /**
     * Does nothing before a successful init. isLogoutState picks switchLogin over login, so a
     * login after logout goes through the adapter's account-switch flow. The login-page event is
     * sent right after posting, possibly before the runnable runs. runOnUiThread runs the runnable
     * at once when called on the UI thread, so only then does this try catch its exceptions;
     * otherwise it runs later, outside the try.
     */
    @Override
    public void login(final Activity activity) {
        MkLog.i("FusionSDK login");
        try {
            if (_adapter != null) {
                _adapter.setAppActivity(activity);
                final String platformName = FusionConfigParamsHelper.getInstance().getSDKName();
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (UsLocalSaveHelper.getInstance().isLogoutState()) {
                            _adapter.switchLogin(activity, platformName);
                        } else {
                            _adapter.login(activity, platformName);
                        }
                    }
                });
                BiTrackingUtil.getInstance().sendLoginPage4Fs(activity);
            }
        } catch (Exception e) {
            MkLog.e("fusionlogin exception=" + e.getMessage(), e);
            if (UsLocalSaveHelper.getInstance().isShowErrTip()) {
                showErrorTip(activity, "登录聚合SDK失败，" + e.getMessage());
            }
        }
    }

    /**
     * Posts the adapter's logout to the UI thread and is ignored before init; the same UI-thread
     * note as login applies to the try.
     */
    @Override
    public void logout(final Activity activity) {
        MkLog.i("FusionSDK logout");
        try {
            if (_adapter != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        _adapter.logout(activity);
                    }
                });
            }
        } catch (Exception e) {
            MkLog.e("fusionlogout exception=" + e.getMessage(), e);
            if (UsLocalSaveHelper.getInstance().isShowErrTip()) {
                showErrorTip(activity, "切换聚合SDK账号失败，" + e.getMessage());
            }
        }
    }

    /**
     * Stores the pay params and reads the role info at call time, before posting, so the payment
     * uses the role last saved by submitGameData. The platform name comes from the config, not
     * from the adapter.
     */
    @Override
    public void pay(final Activity activity, final FsPayParams fsPayParams) {
        MkLog.i("FusionSDK pay");
        try {
            if (_adapter != null) {
                UsLocalSaveHelper.getInstance().setUsPayParams(fsPayParams);
                final String platformName = FusionConfigParamsHelper.getInstance().getSDKName();
                final GameRoleInfo gameRoleInfo = UsLocalSaveHelper.getInstance().getUsGameRoleInfo();
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        FusionPayManagament.fusionSDKPay(activity, platformName, fsPayParams, gameRoleInfo);
                    }
                });
            }
        } catch (Exception e) {
            MkLog.e("fusionpay exception=" + e.getMessage(), e);
            if (UsLocalSaveHelper.getInstance().isShowErrTip()) {
                showErrorTip(activity, "聚合SDK充值失败，" + e.getMessage());
            }
        }
    }

    /**
     * Leaves it to the adapter's exit to decide what exiting means; does nothing before init.
     */
    @Override
    public void exit(final Activity activity) {
        MkLog.i("FusionSDK exit");
        try {
            if (_adapter != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        _adapter.exit(activity);
                    }
                });
            }
        } catch (Exception e) {
            MkLog.e("fusionexit exception=" + e.getMessage(), e);
            if (UsLocalSaveHelper.getInstance().isShowErrTip()) {
                showErrorTip(activity, "聚合SDK退出游戏失败，" + e.getMessage());
            }
        }
    }

    /**
     * Overrides the orientation value init derived from the activity; it has no effect before
     * init.
     */
    @Override
    public void setIsLandScape(boolean isLandScape) {
        if (_adapter != null) {
            _adapter.setIsLandScape(isLandScape);
        }
    }

    /**
     * Returns false before init, so callers then treat the game as having no adapter exit dialog.
     */
    @Override
    public boolean isShowExitDialog() {
        if (_adapter != null) {
            return _adapter.isShowExitDialog();
        }
        return false;
    }

    /**
     * scanQrCode, privacy, register and trdlist return true even before init, because
     * callExtMethod handles them locally. Any other name is answered by the adapter, or false
     * while there is none. A null name throws.
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        if (methodName.equals("scanQrCode")) {
            return true;
        }
        if (methodName.equals("privacy")) {
            return true;
        }
        if (methodName.equals("register")) {
            return true;
        }
        if (methodName.equals("trdlist")) {
            return true;
        }
        if (_adapter != null) {
            if (methodName.equals("scanQrCode")) {
                return true;
            }
            if (methodName.equals("privacy")) {
                return true;
            }
            if (methodName.equals("register")) {
                return true;
            }
            if (methodName.equals("trdlist")) {
                return true;
            }
            return _adapter.isSupportMethod(methodName);
        }
        return false;
    }

    /**
     * Returns null before init; after init the name comes from the adapter, not from the config's
     * SDK name used elsewhere.
     */
    @Override
    public String getSdkName() {
        if (_adapter != null) {
            return _adapter.getSdkName();
        }
        return null;
    }

    //获取渠道配置数据：
    public String getFsConfig(String key) {
        // Reads straight from the loaded config, so it works once init has loaded the config even
        // if the adapter could not be built.
        return FusionConfigParamsHelper.getInstance().getSDKParam(key);
    }

    /**
     * Handles a few names locally and then still forwards every name, local ones included, to the
     * adapter on the UI thread. The try covers only the synchronous part; a debug build shows a
     * toast for each call.
     */
    @Override
    public void callExtMethod(final Activity activity, final String methodName, final Object... paramObjects) {
        MkLog.i("FusionSDK callExtMethod, methodName=" + methodName + ", paramObjects：" + MkUtil.getExtPatamObjectsStr(paramObjects));
        try {
            if (MkUtil.getFusionSDKIsDebug()) {
                MkUtil.showTip(activity, "调用扩展方法=" + methodName + ", 成功");
            }
            //单独处理的调用接口
            if (methodName.equals("scanQrCode")){

                // With the camera already granted the scanner opens at once, with request code
                // 111; otherwise an explanation dialog comes first.
                if(MkPermissionHandler.getInstance().checkSelfPermission(activity, Manifest.permission.CAMERA)){
                    Intent intent = new Intent(activity, CaptureActivity.class);
                    activity.startActivityForResult(intent, 111);
                } else {
                    PolicyUserTipDialog dialog = new PolicyUserTipDialog(activity, false, new ICommonTipDialogCallback() {
                        @Override
                        public void onConfirm() {
                            // Storage is asked for together with the camera, but the refused
                            // callback below opens the scanner whenever the camera itself is not
                            // refused.
                            String[] requestArr = new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
                            MkPermissionHandler.getInstance().requestSelfPermission(activity, requestArr, null, false, false, new IMkPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions) {
                                }

                                @Override
                                public void onAllGranted() {
                                    Intent intent = new Intent(activity, CaptureActivity.class);
                                    activity.startActivityForResult(intent, 111);
                                }

                                @Override
                                public void onRefused(List<String> permissions) {
                                    // The scanner needs only the camera: storage refused alone (as
                                    // recent Android always refuses it) still opens it.
                                    if (!permissions.contains(Manifest.permission.CAMERA)) {
                                        Intent intent = new Intent(activity, CaptureActivity.class);
                                        activity.startActivityForResult(intent, 111);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.setConfirmAutoDismissDialog();
                    dialog.setCancelAutoDismissDialog();
                    dialog.setContent("是否允许获取相机权限，存储权限以用于开启扫一扫功能");
                    dialog.setConfirmBtnTxt("同意申请");
                    dialog.setCancelVBtnTxt("拒绝申请");
                    dialog.setTitle("权限申请说明");
                    dialog.show();
                }
            }
            // privacy, register and trdlist all open MkUtil's policy dialog and pass the method
            // name as its type.
            if (methodName.equals("privacy")){
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        MkUtil.showPolicyDialog(activity, methodName);
                    }
                });
            }
            if (methodName.equals("register")){
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        MkUtil.showPolicyDialog(activity, methodName);
                    }
                });
            }
            // Opens the system share chooser with a fixed plain-text title and body; paramObjects
            // are not used for it.
            if (methodName.equals("jhshare")){
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TITLE, "测试一下");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://www.baidu.com/");
                        shareIntent = Intent.createChooser(shareIntent, "请选择一个应用进行分享");
                        activity.startActivity(shareIntent);
                    }
                });
            }
            if (methodName.equals("trdlist")){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MkUtil.showPolicyDialog(activity, methodName);
                    }
                });
            }
            //默认去渠道请求的方法
            if (_adapter != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        _adapter.callExtMethod(activity, methodName, paramObjects);
                    }
                });
            }
        } catch (Exception e) {
            MkLog.e("fusion ExtMethod exception=" + e.getMessage(), e);
        }
    }

    /**
     * Lets FusionActivitySDK handle the result first. The scan is recognised by
     * CaptureActivity.RESULT_CODE_SCAN in resultCode, not by request code 111. Its "codedContent"
     * extra is sent to the server's scan-login notify, and the server's message is shown as a long
     * toast whatever the code.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        //扫码页返回的结果码
        if (resultCode == CaptureActivity.RESULT_CODE_SCAN){
            Log.d("mkzxing", "" + data.getStringExtra("codedContent"));
            FusionSDKApiManager.getInstance().callFusionSDKzxingLoginNotify(activity, data.getStringExtra("codedContent"), new IFusionRequestCallback() {
                @Override
                public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> mapData) {
                    Toast.makeText(activity,  "" + msg, Toast.LENGTH_LONG).show();
                    Log.d("zxing123", code + msg + mapData.toString());
                }
            });
        }
    }

    //获取渠道Extras字段平面整理化后的配置数据：
    @Override
    public String getExtrasConfig(String key) {
        // Returns null before init; after init the adapter answers from its flattened Extras
        // config.
        if (_adapter != null) {
            return _adapter.getExtrasConfig(key);
        }
        return null;
    }

    /**
     * The role info is built from metric and jsonString and saved in UsLocalSaveHelper before it
     * goes to the adapter; that saved copy is the one pay reads later. Nothing happens before
     * init.
     */
    @Override
    public void submitGameData(final Activity activity, final String metric, final String jsonString) {
        MkLog.i("FusionSDK submitGameData");
        try {
            if (_adapter != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        GameRoleInfo gameRoleInfo = GameRoleInfo.getInstance(metric, jsonString);
                        UsLocalSaveHelper.getInstance().setUsGameRoleInfo(gameRoleInfo);
                        _adapter.submitGameRoleInfo(activity, gameRoleInfo);
                    }
                });
            }
        } catch (Exception e) {
            MkLog.e("fusionsub exception=" + e.getMessage(), e);
        }
    }

    /**
     * isShow is passed straight to the adapter on the UI thread; nothing happens before init.
     */
    @Override
    public void showFloatView(final Activity activity, final boolean isShow) {
        MkLog.i("FusionSDK showFloatView");
        try {
            if (_adapter != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        _adapter.showFloatView(activity, isShow);
                    }
                });
            }
        } catch (Exception e) {
            MkLog.e("fusion showfloatview exception=" + e.getMessage(), e);
            if (UsLocalSaveHelper.getInstance().isShowErrTip()) {
                showErrorTip(activity, "显示聚合SDK悬浮框失败，" + e.getMessage());
            }
        }
    }

    /**
     * Goes to the Bugly helper without checking _adapter, so it can be called before or after
     * init; exceptions are only logged.
     */
    @Override
    public void reportExceptionData(final Activity activity, final String errorType, final String errorMsg, final String hintMsg) {
        MkLog.i("FusionSDK reportExceptionData");
        try {
            BaseAdapterHelper.reportExceptionData4Bugly(activity, errorType, errorMsg, hintMsg);
        } catch (Exception e) {
            MkLog.e("fusion reportexception exception=" + e.getMessage(), e);
        }
    }

    /**
     * Like reportExceptionData, this needs no adapter and sends the key and value to the Bugly
     * helper.
     */
    @Override
    public void reportExceptionUserData(final Activity activity, final String key, final String value) {
        MkLog.i("FusionSDK reportExceptionUserData");
        try {
            BaseAdapterHelper.reportExceptionUserData4Bugly(activity, key, value);
        } catch (Exception e) {
            MkLog.e("fusion reportexception exception=" + e.getMessage(), e);
        }
    }

    /**
     * Removes the Bugly user-data entry for key through the helper; needs no adapter.
     */
    @Override
    public void removeExceptionUserData(final Activity activity, final String key, final String hintMsg) {
        MkLog.i("FusionSDK reportExceptionUserData");
        try {
            BaseAdapterHelper.removeExceptionUserData4Bugly(activity, key);
        } catch (Exception e) {
            MkLog.e("fusion reportexception exception=" + e.getMessage(), e);
        }
    }

    /**
     * Only logs; events go out through trackEvent instead.
     */
    @Override
    @Deprecated
    public void sendBiData(final Activity activity, final String metric, final String jsonString) {
        MkLog.i("FusionSDK sendBiData");
    }

    /**
     * The event is sent by BiTrackingUtil, not the adapter, yet it is dropped while _adapter is
     * null, so events before a successful init are lost.
     */
    @Override
    public void trackEvent(final Activity activity, final String metric, final String jsonString) {
        MkLog.i("FusionSDK trackEvent");
        try {
            if (_adapter != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        BiTrackingUtil.getInstance().sendBiData(activity, metric, jsonString);
                    }
                });
            }
        } catch (Exception e) {
            MkLog.e("fusionsendbidata exception=" + e.getMessage(), e);
        }
    }

    /**
     * Returns false before init.
     */
    @Override
    public boolean isShowUserCenter() {
        if (_adapter != null) {
            return _adapter.isShowUserCenter();
        }
        return false;
    }

    /**
     * Unlike the other UI entry points this has no try, so an exception thrown while posting
     * reaches the caller.
     */
    @Override
    public void showUserCenter(final Activity activity, final boolean isSwitchAccountInto) {
        if (_adapter != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    _adapter.showUserCenter(activity, isSwitchAccountInto);
                }
            });
        }
    }

    /**
     * Returns null before init or whenever the adapter has no user.
     */
    @Override
    public ChannelUserInfo getChannelUserInfo() {
        if (_adapter != null) {
            return _adapter.getChannelUserInfo();
        }
        return null;
    }

    /**
     * Returns false before init.
     */
    @Override
    public boolean isShowLogoutButton() {
        if (_adapter != null) {
            return _adapter.isShowLogoutButton();
        }
        return false;
    }

    /**
     * The adapter may wrap the context; when there is no adapter, it returns null or it throws,
     * the given context is returned unchanged, so callers always get a usable context.
     */
    @Override
    public Context attachBaseContext(Context context) {
        try {
            if (_adapter != null) {
                Context adapterContext = _adapter.attachBaseContext(context);
                if (adapterContext != null) {
                    return adapterContext;
                }
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        return context;
    }

    @Override
    public Application getApplication() {
        // Reads the Application kept in UsLocalSaveHelper, the same one init registers with
        // DeviceIdentifier.
        return UsLocalSaveHelper.getInstance().getFsApplication();
    }

    @Override
    public Context getApplicationContext() {
        return UsLocalSaveHelper.getInstance().getFsApplicationContext();
    }

    /**
     * A fixed version string returned as is, with no lookup in the config.
     */
    public static String getVersion(){
        return "1.8.8";
    }

}
