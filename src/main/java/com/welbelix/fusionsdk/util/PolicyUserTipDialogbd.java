/*
 * Builds and runs a policy tip dialog. Its layout comes from CustomResourceMgmt, and its views are
 * looked up by tag. The constructor sets up the window and both buttons, and each button click is
 * passed to an ICommonTipDialogCallback. Callers then set the title, content and button labels,
 * and call show. Setting content schedules a layout pass that narrows the content area when the
 * text is short. The two auto-dismiss flags are read when a button is clicked, so they can be set
 * before or after show.
 */
package com.welbelix.fusionsdk.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;
import com.welbelix.fusionsdk.resource.utils.CustomResourceMgmt;

public class PolicyUserTipDialogbd {
	private LinearLayout titleLayout;
	private LinearLayout contentLinearLayout;
	private LinearLayout tvLinearLayout;
	private Dialog policyTipDialog;
	private TextView contentTextView;
	private TextView titleTextView;
	private Button cancelButton;
	private Button confirmButton;
	/**
	 * Both flags start false. By default a click leaves the dialog open, and the callback has to
	 * call dismiss itself.
	 */
	private boolean isAutoCancelDismiss = false;//取消是否自动消失
	private boolean isAutoConfirmDismiss = false;//确认是否自动消失

	public PolicyUserTipDialogbd(Context context, boolean cancel, final ICommonTipDialogCallback actionListener) {
		policyTipDialog = new Dialog(context);
		View dialogView = CustomResourceMgmt.getInstance(context).getLayout("mk_game_sdk_policy_tip_dialog_layout");
		contentLinearLayout = dialogView.findViewWithTag("tip_dialog_content_ly");
		titleLayout = dialogView.findViewWithTag("tip_dialog_title_rl");
		tvLinearLayout = dialogView.findViewWithTag("tip_dialog_tv_ly");
		titleTextView = dialogView.findViewWithTag("tip_dialog_title_tv");
		contentTextView = dialogView.findViewWithTag("tip_dialog_content_tv");
		cancelButton = dialogView.findViewWithTag("tip_dialog_content_cancel_btn");
		confirmButton = dialogView.findViewWithTag("tip_dialog_content_confirm_btn");
		policyTipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The single cancel argument controls both touching outside the dialog and the back key.
		policyTipDialog.setCanceledOnTouchOutside(cancel);
		policyTipDialog.setCancelable(cancel);
		policyTipDialog.setContentView(dialogView);
		// A transparent background and no dimming mean only the layout's own drawing is visible.
		// The fullscreen flag keeps the status bar hidden while the dialog is up.
		policyTipDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		policyTipDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		policyTipDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Spans set through the CharSequence overload of setContent only respond to taps because
		// of this movement method.
		contentTextView.setMovementMethod(LinkMovementMethod.getInstance());

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When auto-dismiss is on, the dialog closes before the callback runs, so the
				// callback sees it already closed. The confirm button follows the same order.
				if (isAutoCancelDismiss) {
					dismiss();
				}
				if (actionListener != null) {
					actionListener.onCancel();
				}
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isAutoConfirmDismiss) {
					dismiss();
				}
				if (actionListener != null) {
					actionListener.onConfirm();
				}
			}
		});
	}

	private void resetLayout() {
		try {
			// Posting waits until the TextView has been laid out. If read earlier, getLineCount
			// would not reflect the new text.
			contentTextView.post(new Runnable() {

				@Override
				public void run() {
					int lineCount = contentTextView.getLineCount();
					if (contentTextView.getText().toString().length() <= 10) {
						PixValue.dip.valueOf(200.0F);
					}
					// Text of up to seven lines gets a fixed-width content area and a zero-weight
					// text container, so the box wraps the text. Longer text keeps the layout
					// file's sizing. For example, 3 lines gives a width of 320 passed through
					// PixValue.dip with the text left as laid out, and 1 line is also centred.
					if (lineCount <= 7) {
						int width = PixValue.dip.valueOf(320.0F);
						RelativeLayout.LayoutParams rlLayoutParams = getRLayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
						contentLinearLayout.setLayoutParams(rlLayoutParams);
						LinearLayout.LayoutParams zeroLayoutParams = getLayoutParams();
						zeroLayoutParams.weight = 0;
						tvLinearLayout.setLayoutParams(zeroLayoutParams);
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

	private LinearLayout.LayoutParams getLayoutParams() {
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	private RelativeLayout.LayoutParams getRLayoutParams(int width, int height) {
		return new RelativeLayout.LayoutParams(width, height);
	}

	public void setTitle(String title) {
		if (titleTextView != null) {
			titleTextView.setText(title);
		}
	}

	public void setContent(String content) {
		if (contentTextView != null) {
			contentTextView.setText(content);
			// Every content change runs the sizing again. Long text set after short text keeps the
			// narrowed params, because resetLayout only sets them and never restores them.
			resetLayout();
		}
	}

	public void setContent(CharSequence content) {
		if (contentTextView != null) {
			contentTextView.setText(content);
			resetLayout();
		}
	}


	public void show() {
		// The isShowing check makes repeated show calls do nothing.
		if (policyTipDialog != null && !policyTipDialog.isShowing()) {
			policyTipDialog.show();
		}
	}

	public void dismiss() {
		// Any exception from dismissing is logged and swallowed, so button handlers and callers
		// need no try block.
		try {
			if (policyTipDialog != null && policyTipDialog.isShowing()) {
				policyTipDialog.dismiss();
			}
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}

	public void setCancelVBtnTxt(String txt) {
		if (cancelButton != null) {
			cancelButton.setText(txt);
		}
	}

	public void setConfirmBtnTxt(String txt) {
		if (confirmButton != null) {
			confirmButton.setText(txt);
		}
	}

	/**
	 * Only the cancel button is hidden. Its listener stays registered but cannot be clicked while
	 * the button is GONE.
	 */
	public void setOnlyShowConfirm() {
		if (cancelButton != null) {
			cancelButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置取消是否自动消失
	 */
	public void setCancelAutoDismissDialog() {
		isAutoCancelDismiss = true;
	}

	/**
	 * 设置确认是否自动消失
	 */
	public void setConfirmAutoDismissDialog() {
		isAutoConfirmDismiss = true;
	}

	/**
	 * 设置标题隐藏
	 */
	public void setTitleGone() {
		if (titleLayout != null) {
			titleLayout.setVisibility(View.GONE);
		}
	}
}
