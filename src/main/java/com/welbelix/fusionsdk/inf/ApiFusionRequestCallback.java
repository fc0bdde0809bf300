/*
 * Base of every request callback. MkNetWorker asks it for the parameters, calls onRequestStart
 * before sending and onRequestFinish on completion, then hands over the response text. Parameters
 * are assembled as common fields, then the subclass's fields, then a signature over all of them.
 * The response is reduced to a code, a message and a data map, which reach the
 * IFusionRequestCallback on the main thread. Subclasses choose retry behavior, whether the retry
 * dialog appears, and whether device identifiers are sent.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.util.LoadingProgressDialog;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkMD5;
import com.welbelix.fusionsdk.util.PostParamesUtil;
import com.welbelix.fusionsdk.util.UsStatUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聚合SDK 接口请求回调基类：组装请求参数（公共参数 + 业务参数 + 签名），请求中显示加载框，
 * 解析返回的 {code,msg,data} 并在UI线程回调 IFusionRequestCallback。
 * 子类在 handleDataMap 中添加业务参数，在 onNetworkErrOkCallback 中重新发起请求（网络异常重试）。
 */
public abstract class ApiFusionRequestCallback {

    // 私有字段：不会遮蔽匿名子类引用的外部变量
    private final Activity mActivity;
    /**
     * Null or empty means no loading dialog is shown or dismissed for this request.
     */
    private final String mTipText;
    /**
     * May be null, in which case responses are parsed but delivered to nobody.
     */
    private final IFusionRequestCallback mFusionRequestCallback;

    public ApiFusionRequestCallback(Activity activity, String tipText, IFusionRequestCallback fusionRequestCallback) {
        this.mActivity = activity;
        this.mTipText = tipText;
        this.mFusionRequestCallback = fusionRequestCallback;
    }

    public ApiFusionRequestCallback(Activity activity, IFusionRequestCallback fusionRequestCallback) {
        this(activity, "", fusionRequestCallback);
    }

    /** 网络异常提示框点击确认（重试） */
    public abstract void onNetworkErrOkCallback();

    /** 添加业务请求参数 */
    public abstract void handleDataMap(FsInitParams initParams, HashMap<String, Object> backDataMap) throws JSONException;

    public Activity getRequestActivity() {
        return mActivity;
    }

    /** 是否带设备标识（device_id、oaid） */
    protected boolean isAddDeviceParams() {
        return true;
    }

    /** 网络异常时是否弹出重试提示框 */
    public boolean isShowNetworkErrTip() {
        return true;
    }

    /**
     * 请求参数：公共参数，然后业务参数，最后签名
     */
    public HashMap<String, Object> getRequestParams() throws JSONException {
        // Config values are strings and may be empty when a key is missing from the config asset.
        HashMap<String, Object> map = new HashMap<String, Object>();
        FusionConfigParamsHelper config = FusionConfigParamsHelper.getInstance();
        map.put("gid", config.getSDKParam("game_id"));
        map.put("sgid", config.getSDKParam("sub_game_id"));
        map.put("pid", 2);
        map.put("sdk_name", config.getSDKParam("sdk_name"));
        map.put("sdk_version", FusionSDK.getVersion());
        if (isAddDeviceParams()) {
            map.put("device_id", UsStatUtil.getDeviceID(mActivity));
            map.put("oaid", UsStatUtil.getOaid());
        }
        // Whole seconds, so 12345678 ms becomes 12345.
        map.put("ts", System.currentTimeMillis() / 1000);
        // Subclass fields go in after the common ones, so a subclass putting the same key replaces
        // the common value. The init params may still be null here.
        handleDataMap(UsLocalSaveHelper.getInstance().getUsInitParams(), map);
        // Drops any sign a subclass added, so the signature never covers an earlier sign value.
        map.remove("sign");
        // MD5 over the sign string of every other parameter with the app key appended. A parameter
        // put into the map after this line would be sent unsigned.
        String sign = MkMD5.stringToMD5(PostParamesUtil.createSignString(map) + config.getSDKParam("fusion_app_key"));
        map.put("sign", sign);
        return map;
    }

    /** 请求开始：有提示文本时显示加载框 */
    public void onRequestStart() {
        // onRequestFinish uses the same test, so a shown dialog is always paired with a dismiss
        // call.
        if (TextUtils.isEmpty(mTipText) || mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingProgressDialog.getInstance().showProgressDialog(mActivity, mTipText);
            }
        });
    }

    /** 请求结束：关闭加载框 */
    public void onRequestFinish() {
        if (TextUtils.isEmpty(mTipText) || mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingProgressDialog.getInstance().disProgressDialog();
            }
        });
    }

    /**
     * 解析服务器返回 {code,msg,data}，在UI线程回调（mapData 不为null）
     *
     * @param tag       请求标识
     * @param isSuccess 网络请求是否成功
     * @param msg       返回的文本（网络异常时为 {"code":-1,"msg":"网络异常"}）
     * @return code 是否为0
     */
    public boolean onRequestCallback(int tag, boolean isSuccess, String msg) {
        // Defaults used when the text is not valid JSON, for example an empty body: code -1 and
        // the parse-error message.
        int code = -1;
        String message = "数据解析异常";
        HashMap<String, Object> mapData = null;
        try {
            JSONObject json = new JSONObject(msg);
            // A missing code reads as -1, so a reply without one counts as a failure; a missing
            // msg becomes empty.
            code = json.optInt("code", -1);
            message = json.optString("msg", "");
            // A data value that is absent or not an object, such as an array, leaves mapData null,
            // and it is replaced by an empty map below.
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                mapData = PostParamesUtil.getMapForJson(data.toString());
            }
        } catch (Exception e) {
            MkLog.e("tag=" + tag + ", 解析返回数据失败: " + msg, e);
        }
        // Keeps the interface rule that mapData is never null.
        if (mapData == null) {
            mapData = new HashMap<String, Object>();
        }
        MkLog.d("tag=" + tag + ", isSuccess=" + isSuccess + ", code=" + code + ", msg=" + message);
        deliver(code, message, mapData);
        // Only the server code decides the result; a transport success carrying code 3 still
        // returns false.
        return code == 0;
    }

    /**
     * runOnUiThread runs inline when already on the UI thread. Without an activity, the code runs
     * inline on the main looper or posts to it. In every branch the callback ends up on the main
     * thread.
     */
    private void deliver(final int code, final String msg, final Map<String, Object> mapData) {
        if (mFusionRequestCallback == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                mFusionRequestCallback.onFusionSDKRequestCallback(code, msg, mapData);
            }
        };
        if (mActivity != null) {
            mActivity.runOnUiThread(r);
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
