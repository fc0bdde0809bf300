/*
 * Modal dialog that shows a newly registered account and password with the values coloured. On
 * show it saves a snapshot of its content view to the gallery and updates its title to report
 * whether saving worked. The start button closes the dialog and hands control to the
 * IInfoHotCallback. The activity, content view and title view are kept in fields because show,
 * saveAccountImg and setTitle use them after construction.
 */
package com.mk.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.mk.sdk.ui.views.MkCusFntTextView;
import com.mk.sdk.utils.ui.MKUIUtils;

public class RegisterInfoHotDialog {
    private Activity mActivity;
    private IInfoHotCallback callback;
    private View contentView;
    private Dialog hotDialog;
    /**
     * Does nothing when no callback was given, so the dialog then stays open; otherwise it closes
     * before onStartGame runs.
     */
    private View.OnClickListener startOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (RegisterInfoHotDialog.this.callback != null) {
                RegisterInfoHotDialog.this.dismiss();
                RegisterInfoHotDialog.this.callback.onStartGame();
            }
        }
    };
    private MkCusFntTextView titleTextView;

    public interface IInfoHotCallback {
        void onStartGame();
    }

    public RegisterInfoHotDialog(Activity context, String account, String pwd, IInfoHotCallback callbackListener) {
        this.mActivity = context;
        this.hotDialog = new Dialog(context);
        this.callback = callbackListener;
        this.contentView = context.getLayoutInflater().inflate(MKResourceHelper.getResourcesByIdentifier(context, MKResourceHelper.ResourceType.LAYOUT, "mk_p_user_screen_hot_view_layout2"), null);
        // View ids are resolved by name at runtime through findViewID.
        MkCusFntTextView name_tv = this.contentView.findViewById(findViewID(context, "mk_user_hot_name_tv"));
        MkCusFntTextView pwd_tv = this.contentView.findViewById(findViewID(context, "mk_user_hot_pwd_tv"));
        LinearLayout start_ly = this.contentView.findViewById(findViewID(context, "mk_user_hot_start_ly"));
        this.titleTextView = this.contentView.findViewById(findViewID(context, "mk_p_title_tv"));
        // Requested before setContentView as required.
        this.hotDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps cannot cancel the dialog, which leaves the start button as the
        // user's way out.
        this.hotDialog.setCanceledOnTouchOutside(false);
        this.hotDialog.setCancelable(false);
        this.hotDialog.setContentView(this.contentView);
        this.hotDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        name_tv.setText(buildLabelValueText(context, "账号：", account));
        pwd_tv.setText(buildLabelValueText(context, "密码：", pwd));
        start_ly.setOnClickListener(this.startOnClickListener);
        // The title starts as the success text; show replaces it with the actual save result.
        setTitle("图片保存成功！");
    }

    private int findViewID(Activity context, String name) {
        return MKResourceHelper.getResourcesByIdentifier4View(context, name);
    }

    /**
     * Only the value after the label is coloured. Example: label "账号：" (3 chars) plus "abc"
     * colours chars 3 to 6.
     */
    private SpannableStringBuilder buildLabelValueText(Activity activity, String label, String value) {
        // toCharArray().length equals String.length, counted in UTF-16 units. A null value is
        // appended as the text "null".
        int labelLength = label.toCharArray().length;
        StringBuffer sb = new StringBuffer();
        sb.append(label);
        sb.append(value);
        int fullLength = sb.toString().toCharArray().length;
        SpannableStringBuilder styledText = new SpannableStringBuilder(sb.toString());
        styledText.setSpan(new ForegroundColorSpan(MKResourceHelper.getResApkColor(activity, "mk_account_h_a_msg")), labelLength, fullLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styledText;
    }

    public void dismiss() {
        try {
            if (this.hotDialog != null && this.hotDialog.isShowing()) {
                this.hotDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        if (this.hotDialog != null && !this.hotDialog.isShowing()) {
            // The snapshot is taken and saved before the dialog appears, and only when it is not
            // already showing, so repeated show calls do not save again.
            saveAccountImg(this.mActivity);
            this.hotDialog.show();
        }
    }

    private void saveAccountImg(Activity activity) {
        if (MKUIUtils.saveImageToGallery(activity, MKUIUtils.snapShotWithStatusBar(this.mActivity, this.contentView))) {
            setTitle("图片保存成功！");
        } else {
            setTitle("图片保存失败！");
        }
    }

    private void setTitle(String title) {
        // Skips the update when the layout has no title view.
        if (this.titleTextView != null) {
            this.titleTextView.setText(title);
        }
    }
}
