/*
 * A request callback whose parameters are only what the subclass adds in handleDataMap. Its empty
 * tip text means no loading dialog. On a network failure MkNetWorker reports the error result
 * directly instead of offering a retry.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Activity;

import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;

import java.util.HashMap;

import org.json.JSONException;

/**
 * Bi 统计请求回调：只发送 handleDataMap 中的参数（无公共参数、无签名），不显示加载框，网络异常不提示
 */
public abstract class ApiBiTrackingRequestCallback extends ApiFusionRequestCallback {

    public ApiBiTrackingRequestCallback(Activity activity, IFusionRequestCallback fusionRequestCallback) {
        super(activity, "", fusionRequestCallback);
    }

    @Override
    public void onNetworkErrOkCallback() {
    }

    @Override
    public boolean isShowNetworkErrTip() {
        return false;
    }

    @Override
    public HashMap<String, Object> getRequestParams() throws JSONException {
        HashMap<String, Object> map = new HashMap<String, Object>();
        handleDataMap(UsLocalSaveHelper.getInstance().getUsInitParams(), map);
        return map;
    }
}
