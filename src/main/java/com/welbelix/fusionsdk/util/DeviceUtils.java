/*
 * Returns the app version name by delegating to the channel SDK's MkUtil.
 */
package com.welbelix.fusionsdk.util;

import android.content.Context;

/**
 * 设备/应用信息
 */
public class DeviceUtils {

    /** 应用版本名，与渠道SDK共用同一实现 */
    public static String getAppVersionName(Context context) {
        return com.mk.sdk.utils.MkUtil.getAppVersionName(context);
    }
}
