/*
 * Shows a policy or user-agreement prompt whose body text can contain clickable links, and reports
 * the cancel and confirm buttons to an ICommonTipDialogCallback. The constructor inflates the
 * layout, finds views by tag, and makes the window fullscreen, transparent and undimmed. Unlike
 * the common tip dialog, neither button closes the dialog by default. setCancelAutoDismissDialog
 * and setConfirmAutoDismissDialog turn on closing for each button; otherwise the callback must
 * call dismiss. Both setContent overloads set the text and queue resetLayout, which resizes the
 * content area after layout.
 */
package com.welbelix.fusionsdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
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

public class PolicyUserTipDialog {

	private Activity activity;
	private LinearLayout contentLinearLayout;
	private LinearLayout titleLayout;
	private LinearLayout tvLinearLayout;
	private TextView titleTextView;
	private TextView contentTextView;
	private Button cancelButton;
	private Button confirmButton;
	private Dialog policyTipDialog;
	/**
	 * The two flags are independent and are read on each click, so either button can be made to
	 * close the dialog at any time.
	 */
	private boolean isAutoConfirmDismiss = false;
	
	private boolean isAutoCancelDismiss = false;
	
	@SuppressLint("NewApi")
	public PolicyUserTipDialog(Activity activity, boolean cancel, final ICommonTipDialogCallback actionListener) {
		this.activity = activity;
		this.policyTipDialog = new Dialog(activity);
		View view = CustomResourceMgmt.getInstance(activity)
				.getLayout("mk_game_sdk_policy_tip_dialog_layout");
		this.contentLinearLayout = view.findViewWithTag("tip_dialog_content_ly");
		this.titleLayout = view.findViewWithTag("tip_dialog_title_rl");
		this.tvLinearLayout = view.findViewWithTag("tip_dialog_tv_ly");
		this.titleTextView = view.findViewWithTag("tip_dialog_title_tv");
		this.contentTextView = view.findViewWithTag("tip_dialog_content_tv");
		this.cancelButton = view.findViewWithTag("tip_dialog_content_cancel_btn");
		this.confirmButton = view.findViewWithTag("tip_dialog_content_confirm_btn");
		// The no-title feature has to be requested before setContentView, which is why it comes
		// first.
		policyTipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		policyTipDialog.setCanceledOnTouchOutside(cancel);
		policyTipDialog.setCancelable(cancel);
		policyTipDialog.setContentView(view);
		policyTipDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		policyTipDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		policyTipDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// LinkMovementMethod makes ClickableSpan ranges in the text respond to taps. Because it
		// extends ScrollingMovementMethod, long text also scrolls.
		this.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
		this.cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without setCancelAutoDismissDialog, cancel leaves the dialog open and only
				// notifies the callback.
				if(isAutoCancelDismiss) {
					dismiss();
				}
				if (actionListener != null) {
					actionListener.onCancel();
				}
			}
		});
		this.confirmButton.setOnClickListener(new OnClickListener() {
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
	
	/**
	 * The work is posted because line counts exist only after layout. The threshold is seven
	 * lines, higher than in the common tip dialog. For example, six lines get the fixed
	 * PixValue.dip.valueOf(320f) width with wrapped height, eight lines keep the inflated layout,
	 * and a single line is also centered.
	 */
	private void resetLayout()
	{
		try
		{
			contentTextView.post(new Runnable() {
				@Override
				public void run() {
					int lineCount = contentTextView.getLineCount();
					String text = contentTextView.getText().toString();
					if(text.length() <= 10 ){
						PixValue.dip.valueOf(200f);
					}
					
					if(lineCount <= 7)
					{
						int contentWidth = PixValue.dip.valueOf(320f);
						RelativeLayout.LayoutParams layoutParams = getRLayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
						contentLinearLayout.setLayoutParams(layoutParams);
						LinearLayout.LayoutParams params =  getLayoutParams();
						// A weight of 0 with wrapped height sizes the text block by its content
						// instead of stretching it.
						params.weight = 0f;
						tvLinearLayout.setLayoutParams(params);
						if(lineCount == 1)
						{
							contentTextView.setGravity(Gravity.CENTER);
						}
					}
				}
			});
		}
		catch (Exception e) {
			MkLog.e(e.getMessage(),e);
		}
	}
	
	private LinearLayout.LayoutParams getLayoutParams (){
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	private RelativeLayout.LayoutParams getRLayoutParams(int width, int height){
		return new RelativeLayout.LayoutParams(width, height);
	}

	public void setTitle(String title) {
		if (titleTextView != null) {
			titleTextView.setText(title);
		}
	}
	
	/**
	 * 正文内容
	 * @param content
	 */
	public void setContent(String content) {
		if(contentTextView != null ){
			contentTextView.setText(content);
			// resetLayout runs after setText so that the posted line count reflects this content.
			resetLayout();
		}
	}
	/**
	 * 正文内容（支持有超链接文字）
	 * @param content
	 */
	public void setContent(CharSequence content) {
		// This overload keeps spans such as ClickableSpan, which the link movement method needs. A
		// String argument resolves to the String overload instead, and both paths end the same
		// way.
		if(contentTextView != null ){
			contentTextView.setText(content);
			resetLayout();
		}
	}

	public void show() {
		if (this.policyTipDialog != null && !this.policyTipDialog.isShowing()) {
			this.policyTipDialog.show();
		}
	}

	public void dismiss() {
		try {
			// Dismissal is skipped while the activity is finishing, and exceptions are logged
			// instead of thrown.
			if (this.policyTipDialog != null && this.policyTipDialog.isShowing() && !activity.isFinishing()) {
				this.policyTipDialog.dismiss();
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
	public void setOnlyShowConfirm()
	{
		// GONE removes the cancel button and its space from the layout.
		if (cancelButton != null) {
			cancelButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 点击取消后自动关闭弹窗
	 */
	public void setCancelAutoDismissDialog() {
		// This only affects the cancel button; confirm has its own flag.
		isAutoCancelDismiss = true;
	}
	
	/**
	 * 点击确认后自动关闭弹窗
	 */
	public void setConfirmAutoDismissDialog() {
		isAutoConfirmDismiss = true;
	}
	
	/**
	 * 隐藏title
	 */
	public void setTitleGone(){
		if (titleLayout != null) {
			titleLayout.setVisibility(View.GONE);
		}
	}
}
