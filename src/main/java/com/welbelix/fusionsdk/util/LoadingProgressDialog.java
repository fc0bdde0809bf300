/*
 * Keeps one app-wide ProgressDialog through a lazily created singleton, so only one loading
 * indicator is tracked at a time. Each show call records the activity, closes any previous dialog
 * and opens a new one with the given or default message. disProgressDialog closes the dialog and
 * always clears the reference.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class LoadingProgressDialog {

	private ProgressDialog dialog = null;
	private Activity parentActivity; // 父Activity

	private static LoadingProgressDialog instance;

	public static LoadingProgressDialog getInstance(){
		if (instance == null){
			instance = new LoadingProgressDialog();
		}
		return instance;
	}

	/**
	 * 显示自定义文本
	 * 
	 * @param context
	 * @param msg
	 */
	public void showProgressDialog(Context context, String msg) {
		// The cast needs an Activity context; any other Context type throws ClassCastException
		// here, before the guarded code in showDialog runs.
		parentActivity = (Activity) context;
		disProgressDialog();
		showDialog(context, msg);
	}

	/**
	 * 显示默认文本
	 * 
	 * @param context
	 */
	public void showProgressDialog(Context context) {
		parentActivity = (Activity) context;
		disProgressDialog();
		showDialog(context, "页面加载中，请稍后······");
	}

	private void showDialog(final Context context, final String msg) {
		try {
			this.parentActivity = (Activity) context;
			// No dialog is created for a finishing activity, because showing a window for it would
			// fail.
			if (parentActivity == null || parentActivity.isFinishing()) {
				return;
			}
			disProgressDialog(); // 先把上一个dialog回收
			dialog = ProgressDialog.show(context, null, msg);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}

	public void disProgressDialog() {
		try {
			// The reference is cleared in finally even when the activity is finishing and the
			// dialog was not dismissed, so the next show always creates a fresh dialog.
			if (parentActivity != null && !parentActivity.isFinishing()) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		} catch (Exception e) {
		} finally {
			dialog = null;
		}
 	}
}
