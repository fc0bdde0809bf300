/*
 * Shows a web page inside a prompt window set up the same way as the text tip dialog, but built
 * from its own layout whose content slot is a WebView. The constructor inflates the layout, finds
 * views by tag, makes the window fullscreen, undimmed and transparent, and wires the buttons to an
 * ICommonTipDialogCallback. setContent loads a URL into the WebView, and the other setters change
 * the title, button text and visibility on the views that were found. Cancel always dismisses
 * before notifying, while confirm dismisses only after setAutoDismissDialog has set the flag.
 */
package com.welbelix.fusionsdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;
import com.welbelix.fusionsdk.resource.utils.CustomResourceMgmt;

public class CommonWebDialog {

	private Activity activity;
	private LinearLayout titleLayout;
	private LinearLayout contentLinearLayout;
	private LinearLayout tvLinearLayout;
	private TextView titleTextView;
	private WebView contentWebView;
	private Button cancelButton;
	private Button confirmButton;
	private Dialog webDialog;
	private boolean isAutoDismiss = false;

	@SuppressLint("NewApi")
	public CommonWebDialog(Activity activity, boolean cancel, final ICommonTipDialogCallback actionListener) {
		this.activity = activity;
		this.webDialog = new Dialog(activity);
		View view = CustomResourceMgmt.getInstance(activity)
				.getLayout("mk_game_sdk_web_dialog_layout");
		this.contentLinearLayout = view.findViewWithTag("tip_dialog_content_ly");
		this.titleLayout = view.findViewWithTag("tip_dialog_title_rl");
		this.tvLinearLayout = view.findViewWithTag("tip_dialog_tv_ly");
		this.titleTextView = view.findViewWithTag("tip_dialog_title_tv");
		// The WebView uses the same tag that the text tip layouts give their content TextView, so
		// the tag, not the view type, marks the content slot.
		this.contentWebView = view.findViewWithTag("tip_dialog_content_tv");
		this.cancelButton = view.findViewWithTag("tip_dialog_content_cancel_btn");
		this.confirmButton = view.findViewWithTag("tip_dialog_content_confirm_btn");
		// The no-title feature has to be requested before setContentView, which is why it comes
		// first.
		webDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		webDialog.setCanceledOnTouchOutside(cancel);
		webDialog.setCancelable(cancel);
		webDialog.setContentView(view);
		webDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		webDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		webDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the cancel callback runs, so the callback sees it
				// already gone unless the activity is finishing.
				dismiss();
				if (actionListener != null) {
					actionListener.onCancel();
				}
			}
		});
		// The confirm button is optional in the layout. It dismisses only after
		// setAutoDismissDialog, then notifies.
		if (this.confirmButton != null) {
			this.confirmButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isAutoDismiss) {
						dismiss();
					}
					if (actionListener != null) {
						actionListener.onConfirm();
					}
				}
			});
		}
	}

	private RelativeLayout.LayoutParams getRLayoutParams(int width, int height) {
		return new RelativeLayout.LayoutParams(width, height);
	}

	private LinearLayout.LayoutParams getLayoutParams() {
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setTitle(String title) {
		if (titleTextView != null) {
			titleTextView.setText(title);
		}
	}

	/**
	 * 正文内容
	 * 
	 * @param url
	 */
	public void setContent(String url) {
		if (contentWebView != null) {
			Log.d("dialog", "1");
			// loadUrl returns at once and the page loads in the background, so show can be called
			// straight after setContent.
			contentWebView.loadUrl(url);
		}
	}

	public void show() {
		if (this.webDialog != null && !this.webDialog.isShowing()) {
			this.webDialog.show();
		}
	}

	public void dismiss() {
		try {
			// Dismissal is skipped while the activity is finishing, and exceptions are logged
			// instead of thrown, so dismiss can be called more than once.
			if (this.webDialog != null && this.webDialog.isShowing() && !activity.isFinishing()) {
				this.webDialog.dismiss();
			}
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}

	/**
	 * 设置取消按钮文本
	 */
	public void setCancelVBtnTxt(String txt) {
		if (cancelButton != null) {
			cancelButton.setText(txt);
		}
	}

	/**
	 * 设置确认按钮文本
	 */
	public void setConfirmBtnTxt(String txt) {
		if (confirmButton != null) {
			confirmButton.setText(txt);
		}
	}

	/**
	 * 只显示确认按钮
	 */
	public void setOnlyShowConfirm() {
		if (cancelButton != null) {
			cancelButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 自动关闭弹窗
	 */
	public void setAutoDismissDialog() {
		// The flag is read on every confirm click; it has no effect on the cancel button, which
		// always dismisses.
		isAutoDismiss = true;
	}

	/**
	 * 隐藏标题
	 */
	public void setTitleGone(){
		if (titleLayout != null) {
			titleLayout.setVisibility(View.GONE);
		}
	}
}
