/*
 * Static steps shared by channel adapters. initRequest calls the fusion init API and then reports
 * init success in one of three ways: at once, right after the adapter's own update prompt is
 * shown, or only when the user dismisses the built-in update dialog. logout and submitGameData
 * update UsLocalSaveHelper state or show a tip. The Bugly methods do nothing until
 * UsLocalSaveHelper reports Bugly as initialised.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.welbelix.fusionsdk.baseadapter.AdapterManager;
import com.welbelix.fusionsdk.baseadapter.BaseAdapter;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.net.FusionSDKApiManager;
import com.welbelix.fusionsdk.resource.utils.ResourceString;
import com.welbelix.fusionsdk.util.CommonTipDialog;
import com.welbelix.fusionsdk.util.GameUpdataDialog;
import com.welbelix.fusionsdk.util.MkLog;

import org.json.JSONObject;

import java.util.Map;

/**
 * 渠道适配器公共逻辑：聚合初始化、登出、角色数据提交、Bugly异常上报
 */
public class BaseAdapterHelper {

    /**
     * 渠道初始化成功后请求聚合初始化接口，有新版本时先弹更新提示
     */
    public static void initRequest(final Activity activity, final FusionSDKListener listener) {
        FusionSDKApiManager.getInstance().callFusionSDKInit(activity, new IFusionRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> mapData) {
                // Any non-zero code ends init with onInitFailed, passing the server's code and
                // message, and the update check is skipped.
                if (code != 0) {
                    MkLog.e("聚合初始化失败 code=" + code + ", msg=" + msg);
                    listener.onInitFailed(3, code, msg);
                    return;
                }
                // A non-null result means the server offers a newer version than the installed
                // one.
                JSONObject verInfo = getNewVersionInfo(activity, mapData.get("update"));
                if (verInfo == null) {
                    listener.onInitSuccess(ResourceString.getString("fs_init_success"));
                    return;
                }
                BaseAdapter adapter = AdapterManager.getAdapter();
                // With the adapter's own dialog, success is reported straight away; the built-in
                // dialog instead delays success until the user cancels.
                if (adapter != null && adapter.isUseAdapterUpdataDialog()) {
                    adapter.showUpdataDialog(activity, verInfo);
                    listener.onInitSuccess(ResourceString.getString("fs_init_success"));
                } else {
                    showUpdateDialog(activity, verInfo, listener);
                }
            }
        });
    }

    /** update.versionCode 大于本应用 versionCode 时返回版本信息，否则null */
    @SuppressWarnings("deprecation")
    private static JSONObject getNewVersionInfo(Activity activity, Object update) {
        try {
            // JSONObject.NULL covers an explicit JSON null, which is not a Java null.
            if (update == null || update == JSONObject.NULL) {
                return null;
            }
            // Anything other than a JSONObject is converted with toString and parsed.
            JSONObject verInfo = update instanceof JSONObject ? (JSONObject) update : new JSONObject(update.toString());
            // versionCode is the deprecated int field, hence the suppression.
            int appVersionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            // For example, server 12 against installed 11 returns verInfo; 11, or a missing
            // versionCode (read as 0), returns null.
            if (verInfo.optInt("versionCode") > appVersionCode) {
                return verInfo;
            }
        } catch (Exception e) {
            MkLog.e("解析版本更新信息失败", e);
        }
        return null;
    }

    private static void showUpdateDialog(final Activity activity, final JSONObject verInfo, final FusionSDKListener listener) {
        // onInitSuccess is reached only through onCancel; onDownload opens the link but never
        // reports success.
        GameUpdataDialog dialog = new GameUpdataDialog(activity, false, new GameUpdataDialog.UpdateDialogOnClickLisener() {
            @Override
            public void onDownload() {
                String url = verInfo.optString("downloadUrl");
                // A blank downloadUrl makes the download button do nothing.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                try {
                    // ACTION_VIEW lets the system pick an app for the URL; if no app can handle
                    // it, the call throws and the error is logged.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    MkLog.e("打开下载地址失败：" + url, e);
                }
            }

            @Override
            public void onCancel() {
                // 关闭更新提示后继续进入游戏
                listener.onInitSuccess(ResourceString.getString("fs_init_success"));
            }
        });
        dialog.setTitle("发现新版本");
        dialog.setVersionName(verInfo.optString("versionName"));
        dialog.setFileSize(verInfo.optString("fileSize"));
        dialog.show();
    }

    /**
     * 渠道登出结果：成功时清除聚合登录状态，下一次登录走切换账号
     */
    public static void logout(Activity activity, boolean isSuccess, int code, String msg, FusionSDKListener listener) {
        // State is cleared before the listener check, so a successful logout takes effect even
        // when no listener is set.
        if (isSuccess) {
            UsLocalSaveHelper.getInstance().setLogoutState(true);
            UsLocalSaveHelper.getInstance().setFusionToken("");
            UsLocalSaveHelper.getInstance().setAccountID(0);
        }
        if (listener == null) {
            MkLog.e("logout，未设置SDK监听器,无法回调结果");
            return;
        }
        if (isSuccess) {
            listener.onLogoutSuccess();
        } else {
            listener.onLogoutFailed(2, code, msg);
        }
    }

    /** 登录返回的 ext 中 isFirst 为 1 表示首次登录（注册） */
    public static boolean isFirstTimeLogin(Activity activity, String extText) {
        // The literal text "null" is treated the same as no ext.
        if (TextUtils.isEmpty(extText) || "null".equals(extText)) {
            return false;
        }
        try {
            // For example, {"isFirst":1} gives true; 0, a missing key or unparsable text gives
            // false.
            return new JSONObject(extText).optInt("isFirst", 0) == 1;
        } catch (Exception e) {
            MkLog.e("isFirstTimeLogin ext=" + extText);
            return false;
        }
    }

    /** 上报角色数据（reportRole），初始化参数要求时弹出结果提示 */
    public static void submitGameData(final Activity activity, GameRoleInfo roleInfo) {
        FusionSDKApiManager.getInstance().callFusionSDKSubmitRoleInfo(activity, roleInfo, new IFusionRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> mapData) {
                MkLog.d("submitGameData code=" + code + ", msg=" + msg);
                FsInitParams initParams = UsLocalSaveHelper.getInstance().getUsInitParams();
                // The tip appears only when init params exist and showSubmitDataTipDialog is true;
                // the request result is logged either way.
                if (initParams == null || !initParams.showSubmitDataTipDialog) {
                    return;
                }
                CommonTipDialog dialog = new CommonTipDialog(activity, true, new ICommonTipDialogCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                    }
                });
                dialog.setTitle("提交角色数据");
                // Code 0 counts as success; any other code shows the server message.
                dialog.setContent(code == 0 ? "提交成功" : "提交失败：" + msg);
                dialog.setOnlyShowConfirm();
                dialog.setAutoDismissDialog();
                dialog.show();
            }
        });
    }

    public static void reportExceptionData4Bugly(Activity activity, String errorType, String errorMsg, String hintMsg) {
        // The same guard protects all three Bugly calls, so calls made before Bugly is initialised
        // are logged and dropped.
        if (!UsLocalSaveHelper.getInstance().isBuglyInitSuccess()) {
            MkLog.d("Bugly未初始化，不上报异常");
            return;
        }
        // The parts are joined into one exception message; for example, "net", "timeout" and
        // "login" give "net: timeout (login)".
        CrashReport.postCatchedException(new Exception(errorType + ": " + errorMsg + " (" + hintMsg + ")"));
    }

    public static void reportExceptionUserData4Bugly(Activity activity, String key, String value) {
        if (!UsLocalSaveHelper.getInstance().isBuglyInitSuccess()) {
            MkLog.d("Bugly未初始化，不上报自定义数据");
            return;
        }
        CrashReport.putUserData(activity, key, value);
    }

    public static void removeExceptionUserData4Bugly(Activity activity, String key) {
        if (!UsLocalSaveHelper.getInstance().isBuglyInitSuccess()) {
            MkLog.d("Bugly未初始化，不移除自定义数据");
            return;
        }
        CrashReport.removeUserData(activity, key);
    }
}
