/*
 * Gathers the fusion SDK's general helpers: config lookups through FusionConfigParamsHelper, the
 * privacy-agreement and protocol dialogs, a first-launch flag in SharedPreferences, JSON and map
 * conversion, and role-type and date formatting. Several methods forward to the channel SDK's
 * com.mk.sdk.utils.MkUtil. In the default agreement text, clickable spans lead to
 * showPolicyDialog, which reads the page address from the config key kind + "_url".
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;
import com.welbelix.fusionsdk.listener.PolicyAgreeListener;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 聚合SDK 通用工具（与渠道SDK的 com.mk.sdk.utils.MkUtil 不同，部分方法直接复用其实现）
 */
public class MkUtil {

    /**
     * Preferences file holding only the first-open flag; that key reads as true when absent.
     */
    private static final String SP_NAME = "mk_fusion_sdk_sp";
    private static final String KEY_FIRST_OPEN_APP = "is_first_open_app";

    private static final String DEFAULT_POLICY_TEXT = "欢迎使用本游戏！我们非常重视您的个人信息和隐私保护。"
            + "在您使用游戏服务前，请仔细阅读并充分理解《用户协议》和《隐私政策》。"
            + "为向您提供游戏登录、充值、账号安全等服务，我们会在获得您的同意后收集必要的设备信息（如设备标识、OAID）。"
            + "您可以在用户中心查看上述协议。如您同意，请点击“同意”开始使用我们的服务。";

    /** 系统当前语言，如 zh */
    public static String getSettingsLanguage(Activity activity) {
        try {
            // Reads the locale from the activity's configuration, which can differ from the JVM
            // default used in the fallback.
            Locale locale = activity.getResources().getConfiguration().locale;
            return locale.getLanguage();
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return Locale.getDefault().getLanguage();
        }
    }

    /**
     * 隐私协议弹窗：同意回调 onAgreeSuccess，不同意退出应用。content为空时使用默认文案
     */
    public static void showPolicyAgreementDialog(final Activity activity, final SpannableString content, final PolicyAgreeListener listener) {
        // The dialog is built and shown on the UI thread, so this method can be called from any
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PolicyUserTipDialog dialog = new PolicyUserTipDialog(activity, false, new ICommonTipDialogCallback() {
                    @Override
                    public void onConfirm() {
                        // With a null listener, agreeing only closes the dialog.
                        if (listener != null) {
                            listener.onAgreeSuccess();
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Refusing exits the app through the channel SDK, so the game cannot
                        // continue without consent.
                        exitApp(activity);
                    }
                });
                dialog.setConfirmAutoDismissDialog();
                dialog.setCancelAutoDismissDialog();
                dialog.setTitle("用户协议与隐私政策");
                // Caller-supplied text is shown as is, and any links in it are the caller's to set
                // up.
                dialog.setContent(content != null ? content : getDefaultPolicyContent(activity));
                dialog.setConfirmBtnTxt("同意");
                dialog.setCancelVBtnTxt("不同意");
                dialog.show();
            }
        });
    }

    //默认隐私文案，《用户协议》《隐私政策》可点击查看
    private static SpannableString getDefaultPolicyContent(final Activity activity) {
        // A new SpannableString is built on each call, so spans from one dialog never carry over
        // to another.
        SpannableString text = new SpannableString(DEFAULT_POLICY_TEXT);
        addPolicySpan(activity, text, "《用户协议》", "register");
        addPolicySpan(activity, text, "《隐私政策》", "privacy");
        return text;
    }

    private static void addPolicySpan(final Activity activity, SpannableString text, String word, final String kind) {
        // The offset comes from the constant, which is the same text wrapped in the
        // SpannableString, so positions line up.
        int start = DEFAULT_POLICY_TEXT.indexOf(word);
        // A phrase missing from the text is skipped rather than given a span at -1.
        if (start < 0) {
            return;
        }
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showPolicyDialog(activity, kind);
            }
        }, start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void exitApp(Activity activity) {
        com.mk.sdk.utils.MkUtil.exitApp(activity);
    }

    /**
     * 是否首次打开应用（本地记录，仅第一次返回true）
     */
    public static boolean getIsFirstOpenAppTag(Activity activity) {
        try {
            // Uses private per-app preferences, and the read and the write use the same file and
            // key.
            SharedPreferences sp = activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            boolean isFirst = sp.getBoolean(KEY_FIRST_OPEN_APP, true);
            // The flag flips on the first read, so only the first call per install sees true, even
            // across restarts; apply writes asynchronously.
            if (isFirst) {
                sp.edit().putBoolean(KEY_FIRST_OPEN_APP, false).apply();
            }
            return isFirst;
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            // An error returns false, the same answer as any later launch.
            return false;
        }
    }

    /** 扩展方法参数的日志文本 */
    public static String getExtPatamObjectsStr(Object... objects) {
        if (objects == null) {
            return "null";
        }
        // deepToString also prints nested arrays: (1, new int[]{2,3}) gives "[1, [2, 3]]".
        return Arrays.deepToString(objects);
    }

    /** 配置 is_debug 为 true（不区分大小写）时为调试模式 */
    public static boolean getFusionSDKIsDebug() {
        // Comparing from the literal side makes a missing (null) value read as false.
        return "true".equalsIgnoreCase(FusionConfigParamsHelper.getInstance().getSDKParam("is_debug"));
    }

    /** Toast提示（切到UI线程显示） */
    public static void showTip(final Activity activity, final String msg) {
        // A null activity or message does nothing.
        if (activity == null || msg == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                com.mk.sdk.utils.MkUtil.showTip(activity, msg);
            }
        });
    }

    /**
     * 协议页面弹窗，kind 为 privacy / register / trdlist，地址取配置 kind + "_url"
     */
    public static void showPolicyDialog(Activity activity, String kind) {
        // For example, kind "privacy" reads the config key privacy_url.
        String url = FusionConfigParamsHelper.getInstance().getSDKParam(kind + "_url");
        if (TextUtils.isEmpty(url)) {
            MkLog.e("showPolicyDialog 未配置协议地址: " + kind + "_url");
            // An unconfigured address shows a toast instead of an empty page.
            showTip(activity, "暂无相关协议内容");
            return;
        }
        String title;
        if ("privacy".equals(kind)) {
            title = "隐私政策";
        } else if ("register".equals(kind)) {
            title = "用户协议";
        } else if ("trdlist".equals(kind)) {
            title = "第三方信息共享清单";
        } else {
            // Any other kind still opens the page, just with an empty title.
            title = "";
        }
        // Unlike the agreement dialog, this one is not posted to the UI thread, so callers must
        // already be on it.
        CommonWebDialog dialog = new CommonWebDialog(activity, true, null);
        dialog.setTitle(title);
        dialog.setCancelVBtnTxt("关闭");
        dialog.setContent(url);
        dialog.show();
    }

    public static String getAppName(Activity activity) {
        return com.mk.sdk.utils.MkUtil.getAppName(activity);
    }

    /**
     * 解析接口返回的json文本为Map（只取第一层），空串、"null"或格式错误时返回空Map
     */
    public static HashMap<String, Object> getMap4RequestResponseJsonStr(String jsonStr) {
        // The literal text "null" is treated like an empty body.
        if (TextUtils.isEmpty(jsonStr) || "null".equals(jsonStr)) {
            return new HashMap<String, Object>();
        }
        HashMap<String, Object> map = PostParamesUtil.getMapForJson(jsonStr);
        // Falls back to an empty map when PostParamesUtil returns null, so callers never need a
        // null check.
        return map != null ? map : new HashMap<String, Object>();
    }

    /** Map转json文本，null时返回 "{}" */
    public static String getJsonStr4Map(Map<String, ?> map) {
        if (map == null) {
            return "{}";
        }
        return new JSONObject(map).toString();
    }

    /** 聚合SDK 接口地址（配置 fusion_url） */
    public static String getFusionSDKRealUrl() {
        return FusionConfigParamsHelper.getInstance().getSDKParam("fusion_url");
    }

    public static boolean usersFusionTokenIsEmpty() {
        // True when the saved fusion token is null or empty.
        return TextUtils.isEmpty(UsLocalSaveHelper.getInstance().getFusionToken());
    }

    /**
     * 角色上报类型：1选服 2创建角色 3进入游戏 4角色升级 5退出游戏，其他原样上报
     */
    public static String getFusionSDKRoleRealType(GameRoleInfo roleInfo) {
        // roleInfo must be non-null. dataType 3 reports "enterGame", and an unmapped 7 is sent as
        // the text "7".
        int dataType = roleInfo.getDataType();
        switch (dataType) {
            case 1:
                return "selectServer";
            case 2:
                return "createRole";
            case 3:
                return "enterGame";
            case 4:
                return "levelUp";
            case 5:
                return "exitGame";
            default:
                return String.valueOf(dataType);
        }
    }

    /** 当前日期 yyyy-MM-dd */
    public static String getCurrentData4Day() {
        // A new formatter is made on each call, so no SimpleDateFormat is shared across threads.
        // Locale.CHINA fixes digits and calendar, while the time zone is the device default.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** 当前时间 HH:mm:ss */
    public static String getCurrentData4seconds() {
        return new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** 聚合游戏ID（配置 game_id） */
    public static String getFusionSDKGameID() {
        return FusionConfigParamsHelper.getInstance().getSDKParam("game_id");
    }

    /** 聚合子游戏ID（配置 sub_game_id） */
    public static String getFusionSDKSubGameID() {
        return FusionConfigParamsHelper.getInstance().getSDKParam("sub_game_id");
    }
}
