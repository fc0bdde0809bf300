/*
 * Receives each parsed server response; ApiFusionRequestCallback.deliver calls it on the main
 * thread.
 */
package com.welbelix.fusionsdk.inf;

import java.util.Map;

/**
 * 聚合服务器请求回调（UI线程）：code 0 为成功，mapData 为 data 的字段，从不为null
 */
public interface IFusionRequestCallback {
    void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> mapData);
}
