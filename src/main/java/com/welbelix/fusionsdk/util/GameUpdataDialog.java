/*
 * Presents a game update prompt with a title, version, file size, a download button and a close
 * icon. The constructor inflates the layout, finds views by tag, applies drawable backgrounds from
 * CustomResourceMgmt and the download label from ResourceString, then wires the two clicks to an
 * UpdateDialogOnClickLisener. Tapping the close icon dismisses the dialog and reports onCancel.
 * Tapping download only reports onDownload and leaves the dialog open, so the listener decides
 * when to call dismiss. The version and size setters put localized labels in front of their values
 * and ignore empty input.
 */
package com.welbelix.fusionsdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbelix.fusionsdk.resource.utils.CustomResourceMgmt;
import com.welbelix.fusionsdk.resource.utils.ResourceString;
import com.welbelix.fusionsdk.resource.utils.ResourceUtils;

public class GameUpdataDialog {

	private Activity activity;
	private LinearLayout contentLayout;
	private TextView titleTextView;
	private TextView sizeTextView;
	private TextView versionTextView;
	private ImageView deleteImageView;
	private Button downloadButton;
	private Dialog updateDialog;

	@SuppressLint("NewApi")
	public GameUpdataDialog(Activity activity, boolean cancel, final UpdateDialogOnClickLisener clickListener) {
		this.activity = activity;
		updateDialog = new Dialog(activity);
		View layout = CustomResourceMgmt.getInstance(activity)
				.getLayout("mk_game_sdk_update_dialog_layout");
		contentLayout = layout.findViewWithTag("update_dialog_content_rl");
		deleteImageView = layout.findViewWithTag("update_dialog_delete_im");
		downloadButton = layout.findViewWithTag("update_dialog_download_btn");
		versionTextView = layout.findViewWithTag("update_dialog_version_tv");
		sizeTextView = layout.findViewWithTag("update_dialog_size_tv");
		titleTextView = layout.findViewWithTag("update_dialog_title_tv");
		updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		updateDialog.setCanceledOnTouchOutside(cancel);
		updateDialog.setCancelable(cancel);
		updateDialog.setContentView(layout);
		updateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		updateDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Backgrounds are set in code from named drawable resources, so the content layout, close
		// icon and download button must all be found by their tags.
		ResourceUtils.setBackground(contentLayout,
				CustomResourceMgmt.getInstance(activity).getDrawableXML("mk_dr_upadte_dialog_ly_bg"));
		ResourceUtils.setBackground(deleteImageView,
				CustomResourceMgmt.getInstance(activity).getDrawableXML("mk_title_delete"));
		ResourceUtils.setBackground(downloadButton,
				CustomResourceMgmt.getInstance(activity).getDrawableXML("mk_dr_update_dialog_btn_bg"));

		downloadButton.setText(ResourceString.getString("game_update_downbtn_txt"));
		deleteImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (clickListener != null) {
					clickListener.onCancel();
				}
			}
		});

		// This handler never dismisses the dialog, so it stays visible during and after
		// onDownload.
		downloadButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onDownload();
				}
			}
		});

	}

	public void setTitle(String title) {
		if (titleTextView != null) {
			titleTextView.setText(title);
		}
	}

	public void setVersionName(String versionName) {
		// A null or empty version leaves the previous text unchanged. For example, "1.2.0" is
		// shown as the game_update_version_txt string followed directly by "1.2.0", with no
		// separator added here.
		if (versionTextView != null && !TextUtils.isEmpty(versionName)) {
			Log.d("version", versionName);
			versionTextView.setText(ResourceString.getString("game_update_version_txt") +versionName );
		}
	}

	public void setFileSize(String size) {
		// An empty size is ignored. A value such as "35MB" is appended directly after the
		// game_update_size_txt label.
		if (sizeTextView != null && !TextUtils.isEmpty(size)) {
			sizeTextView.setText(ResourceString.getString("game_update_size_txt")+size);
		}
	}

	public void show() {
		if (updateDialog != null && !updateDialog.isShowing()) {
			updateDialog.show();
		}
	}

	public void dismiss() {
		try {
			// Dismissal is skipped while the activity is finishing, and exceptions are logged
			// instead of thrown.
			if (updateDialog != null && updateDialog.isShowing() && !activity.isFinishing()) {
				updateDialog.dismiss();
			}
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}

	/**
	 * Click handlers call these on the UI thread. onCancel arrives after the dialog is dismissed,
	 * and onDownload arrives while it is still showing.
	 */
	public interface UpdateDialogOnClickLisener {
		void onDownload();

		void onCancel();
	}
}
