/*
 * Carries a raw fusion-server result to an adapter as a status code, a message and key-value data.
 */
package com.welbelix.fusionsdk.baseadapter;

import java.util.Map;

/**
 * 聚合服务器原始结果回调给渠道适配器
 */
public interface IAdapterCallback {
    void onCallback(int code, String msg, Map<String, Object> map);
}
