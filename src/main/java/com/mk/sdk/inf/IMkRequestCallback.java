/*
 * Reports a request's outcome as a code, a message and a result map.
 */
package com.mk.sdk.inf;

import java.util.Map;

/**
 * 通用请求回调，code 0 = 成功，1 = 失败
 */
public interface IMkRequestCallback {

    void onRequestCallback(int code, String msg, Map<String, Object> data);
}
