/*
 * Reports device identifiers to an AppIdsUpdater. getDeviceIds always calls back synchronously
 * with oaid "unknown" and empty vaid and aaid, so the caller's flow continues before getDeviceIds
 * returns.
 */
package com.mk.sdk.utils;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 移动安全联盟（MSA）设备补充标识获取。
 * 本包只带 MSA 的 JLibrary 替身，设备没有补充标识，因此总是回调 oaid = "unknown"，vaid/aaid 为空串；
 * 必须回调 onIdsAvalid，初始化流程从该回调继续。
 */
public class MiitHelper {
    private final AppIdsUpdater listener;

    public MiitHelper(AppIdsUpdater listener) {
        this.listener = listener;
    }

    public void getDeviceIds(Context context) {
        MkLog.d("当前设备不支持获取移动联盟补充标识");
        if (listener != null) {
            // If this oaid is stored as the device OAID, MKBizUtils.getImei treats "unknown" like
            // an empty value.
            listener.onIdsAvalid("unknown", "", "");
        }
    }

    public interface AppIdsUpdater {
        void onIdsAvalid(@NonNull String oaid, @NonNull String vaid, @NonNull String aaid);
    }
}
