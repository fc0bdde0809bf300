/*
 * Request callback for calls made before initialization completes. It builds the same signed
 * parameters as the base, except that device_id and oaid are left out.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Activity;

/**
 * 不走初始化检查的请求回调（隐私弹窗开关查询）：用户同意隐私协议前调用，不带设备标识
 */
public abstract class ApiFusionRequestnoinitCallback extends ApiFusionRequestCallback {

    public ApiFusionRequestnoinitCallback(Activity activity, String tipText, IFusionRequestCallback fusionRequestCallback) {
        super(activity, tipText, fusionRequestCallback);
    }

    @Override
    protected boolean isAddDeviceParams() {
        return false;
    }
}
