/*
 * Receives success or a coded failure from early adapter initialization.
 */
package com.welbelix.fusionsdk.inf;

/**
 * 渠道提前初始化时（闪屏流程）的初始化结果回调
 */
public interface IAdapterHelperCallback {
    void onInitSuccess(String msg);

    void onInitFailed(int code, int subCode, String msg);
}
