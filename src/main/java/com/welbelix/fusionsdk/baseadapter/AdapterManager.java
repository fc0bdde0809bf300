/*
 * Creates the channel adapter by reflection from the adapter_class config value and keeps it in a
 * static field, which getAdapter returns.
 */
package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;
import android.text.TextUtils;

import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.util.MkLog;

/**
 * 按聚合配置 adapter_class 反射创建渠道适配器
 */
public class AdapterManager {

    private static BaseAdapter sAdapter;

    /**
     * 加载对应的平台适配器，失败时返回null
     */
    public static BaseAdapter initAdapter(Activity activity) {
        String className = FusionConfigParamsHelper.getInstance().getSDKParam("adapter_class");
        try {
            if (TextUtils.isEmpty(className)) {
                MkLog.e("聚合配置缺少 adapter_class");
                sAdapter = null;
                return null;
            }
            // The class must extend BaseAdapter and have an accessible no-argument constructor.
            // Any failure, including a missing class or a bad cast, is caught below and leaves
            // sAdapter null rather than holding a stale earlier adapter.
            sAdapter = (BaseAdapter) Class.forName(className).getDeclaredConstructor().newInstance();
            MkLog.i("加载渠道适配器成功：" + className);
        } catch (Throwable e) {
            MkLog.e("加载渠道适配器失败：" + className, e);
            sAdapter = null;
        }
        return sAdapter;
    }

    /** 当前渠道适配器，未初始化或加载失败时为null */
    public static BaseAdapter getAdapter() {
        return sAdapter;
    }
}
