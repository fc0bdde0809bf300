/*
 * Two-button dialog result; MkNetWorker retries on confirm and reports failure on cancel.
 */
package com.welbelix.fusionsdk.inf;

/**
 * 通用提示框按钮回调
 */
public interface ICommonTipDialogCallback {
    void onCancel();

    void onConfirm();
}
