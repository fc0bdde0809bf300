/*
 * Builds and controls a two-button text prompt on top of an Activity. The constructor inflates a
 * layout through CustomResourceMgmt, finds its parts by view tag, and wires the cancel and confirm
 * clicks to an ICommonTipDialogCallback. The setters then change the title, text, button labels
 * and visibility, before or after show. setContent sets the text and queues resetLayout, which
 * reshapes the content area once the text has been laid out. Cancel always closes the dialog
 * before calling back, while confirm closes it only after setAutoDismissDialog has been called.
 */
package com.welbelix.fusionsdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;
import com.welbelix.fusionsdk.resource.utils.CustomResourceMgmt;

public class CommonTipDialog {

	private Activity activity;
	private LinearLayout titleLayout;
	private LinearLayout contentLinearLayout;
	private LinearLayout tvLinearLayout;
	private TextView titleTextView;
	private TextView contentTextView;
	private Button cancelButton;
	private Button confirmButton;
	private Dialog commonTipDialog;
	/**
	 * This flag is read on every confirm click, so calling setAutoDismissDialog takes effect even
	 * while the dialog is already showing.
	 */
	private boolean isAutoDismiss = false;

	@SuppressLint("NewApi")
	public CommonTipDialog(Activity activity, boolean cancel, final ICommonTipDialogCallback actionListener) {
		this.activity = activity;
		this.commonTipDialog = new Dialog(activity);
		View view = CustomResourceMgmt.getInstance(activity)
				.getLayout("mk_game_sdk_tip_dialog_layout");
		this.contentLinearLayout = view.findViewWithTag("tip_dialog_content_ly");
		this.titleLayout = view.findViewWithTag("tip_dialog_title_rl");
		this.tvLinearLayout = view.findViewWithTag("tip_dialog_tv_ly");
		this.titleTextView = view.findViewWithTag("tip_dialog_title_tv");
		this.contentTextView = view.findViewWithTag("tip_dialog_content_tv");
		this.cancelButton = view.findViewWithTag("tip_dialog_content_cancel_btn");
		this.confirmButton = view.findViewWithTag("tip_dialog_content_confirm_btn");
		// The no-title feature has to be requested before setContentView adds content to the
		// window, so it is the first change made to the dialog.
		commonTipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		commonTipDialog.setCanceledOnTouchOutside(cancel);
		commonTipDialog.setCancelable(cancel);
		commonTipDialog.setContentView(view);
		// The transparent background and cleared dim flag mean only the inflated layout is drawn,
		// with no default dialog frame and no darkened screen behind it.
		commonTipDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		commonTipDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// The fullscreen flag keeps the status bar hidden while the dialog's window has focus.
		commonTipDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// With scrolling movement, text taller than the TextView can be scrolled inside it instead
		// of being cut off.
		this.contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		this.cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before notifying means the callback runs with the dialog already
				// closed, unless dismiss skipped it because the activity is finishing.
				dismiss();
				if (actionListener != null) {
					actionListener.onCancel();
				}
			}
		});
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

	/**
	 * The work is posted to the TextView because getLineCount is only valid after layout; called
	 * right after setText, it would report the old count. For up to four lines, the content box
	 * gets a fixed width of PixValue.dip.valueOf(320f) with wrapped height, and the text area
	 * loses its weight. For example, three lines are left with their current gravity, one line is
	 * centered, and five or more lines keep the layout as inflated.
	 */
	private void resetLayout() {
		try {
			contentTextView.post(new Runnable() {
				@Override
				public void run() {
					int lineCount = contentTextView.getLineCount();
					String text = contentTextView.getText().toString();
					if (text.length() <= 10) {
						PixValue.dip.valueOf(200f);
					}

					if (lineCount <= 4)
					{
						int contentWidth = PixValue.dip.valueOf(320f);
						RelativeLayout.LayoutParams layoutParams = getRLayoutParams(contentWidth,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						contentLinearLayout.setLayoutParams(layoutParams);
						LinearLayout.LayoutParams params = getLayoutParams();
						// A weight of 0 with wrapped height sizes the text block by its content,
						// so it no longer takes the parent's leftover space.
						params.weight = 0f;
						tvLinearLayout.setLayoutParams(params);
						if (lineCount == 1) {
							contentTextView.setGravity(Gravity.CENTER);
						}
					}
				}
			});
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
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
	 * @param content
	 */
	public void setContent(String content) {
		if (contentTextView != null) {
			contentTextView.setText(content);
			// resetLayout has to run after setText so that the posted check measures the new text.
			// Each setContent call queues its own pass.
			resetLayout();
		}
	}

	/**
	 * 正文内容居中
	 */
	public void setContentCenter() {
		if (contentTextView != null) {
			contentTextView.setGravity(Gravity.CENTER);
		}
	}

	public void show() {
		// The isShowing guard makes repeated show calls harmless, so a dialog that is already
		// visible is not shown twice.
		if (this.commonTipDialog != null && !this.commonTipDialog.isShowing()) {
			this.commonTipDialog.show();
		}
	}

	public void dismiss() {
		try {
			// Dismissal is skipped while the activity is finishing, and any exception is logged
			// instead of thrown. This lets the button handlers and outside callers call dismiss in
			// any state.
			if (this.commonTipDialog != null && this.commonTipDialog.isShowing() && !activity.isFinishing()) {
				this.commonTipDialog.dismiss();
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
			// GONE also removes the button's space, so the remaining confirm button can take up
			// the freed room, depending on how the layout arranges it.
			cancelButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击确认后自动关闭弹窗
	 */
	public void setAutoDismissDialog() {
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
