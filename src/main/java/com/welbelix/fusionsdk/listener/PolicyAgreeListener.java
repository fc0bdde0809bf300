/*
 * Notified once the user agrees; it carries no data.
 */
package com.welbelix.fusionsdk.listener;

/**
 * 隐私政策弹窗同意回调
 */
public interface PolicyAgreeListener {
    void onAgreeSuccess();
}
