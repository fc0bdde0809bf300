/*
 * Wraps an Android ProgressDialog so that each instance shows at most one at a time: every show
 * first dismisses the previous dialog, and disProgressDialog clears the held dialog and activity.
 */
package com.mk.sdk.ui.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.mk.sdk.utils.MkLog;

/**
 * @desc 提示框
 */
public class LoadingProgressDialog {

    /**
     * A shared instance is available here, but callers may also create their own, and each
     * instance keeps its own dialog.
     */
    private static LoadingProgressDialog instance;
    private ProgressDialog dialog = null;
    private Activity parentActivity;

    public static LoadingProgressDialog getInstance() {
        if (null == instance) {
            instance = new LoadingProgressDialog();
        }
        return instance;
    }

    public void showProgressDialog(Context context, String message) {
        try {
            // The context must be an Activity, and a failed cast is caught and logged. Nothing is
            // shown for a null or finishing activity.
            parentActivity = (Activity) context;
            if (null == parentActivity) {
                return;
            }
            if (parentActivity.isFinishing()) {
                return;
            }
            disProgressDialog();
            dialog = ProgressDialog.show(context, null, message);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    public void showProgressDialog(Context context) {
        // This variant has no try block, so errors from the cast or from show reach the caller.
        parentActivity = (Activity) context;
        disProgressDialog();
        dialog = ProgressDialog.show(context, null, "加载中，请稍候······");
    }

    public void setCancelable(boolean cancelable) {
        // Applies only to the dialog currently held, so call it after show; a later show creates a
        // dialog with default settings.
        if (null != dialog) {
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
        }
    }

    public void disProgressDialog() {
        try {
            // A showing dialog is dismissed even while its activity finishes, so its window is not
            // leaked. Both references are cleared in every case.
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        } finally {
            dialog = null;
            parentActivity = null;
        }
    }

}
