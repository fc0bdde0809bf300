/*
 * Builds a confirm/cancel tip dialog from a layout resource looked up by name, and finds its parts
 * by view tag rather than by id. The constructor sets up the window (no title, transparent
 * background, no dimming, fullscreen flag) and the two button listeners, which report to an
 * optional ICommonTipDialogCallback. Callers then set the title, content and button texts, may
 * hide the title or the cancel button, and call show. The content setters re-align short text
 * after layout through resetLayout. Whether confirm closes the dialog depends on
 * setAutoDismissDialog having been called first.
 */
package com.mk.sdk.ui.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.MkLog;

/**
 * @desc 通用提示框
 *
 */
public class CommonTipDialog {
    private Activity activity;
    private Dialog commonDialog;
    private LinearLayout contentLinearLayout;
    private LinearLayout titleLayout;
    private LinearLayout tvLinearLayout;
    private MkCusFntTextView titleTextView;
    private MkCusFntTextView contentTextView;
    private LinearLayout cancelButton;
    private LinearLayout confirmButton;
    private MkCusFntTextView cancelTextView;
    private MkCusFntTextView confirmTextView;
    /**
     * False by default, so a confirm tap leaves the dialog open and the callback decides when to
     * call dismiss.
     */
    private boolean isAutoDismiss=false;

    /**
     *
     * @param activity
     * @param cancelable
     * @param actionListener
     */
    public CommonTipDialog(Activity activity, boolean cancelable, final ICommonTipDialogCallback actionListener) {
        this.activity = activity;
        commonDialog = new Dialog(activity);
        // Inflated without a parent; the dialog window becomes its parent through setContentView
        // below.
        final View view = activity.getLayoutInflater().inflate(MKResourceHelper.getResourcesByIdentifier(activity,
                MKResourceHelper.ResourceType.LAYOUT, "mk_p_game_sdk_tip_dialog_layout"), null);
        // Views are located by their tag values. The content, cancel and confirm views must exist
        // under these tags because the constructor uses them without null checks; the setters
        // below check for null before use.
        contentLinearLayout = view.findViewWithTag("tip_dialog_content_ly");
        titleLayout = view.findViewWithTag("tip_dialog_title_rl");
        tvLinearLayout=view.findViewWithTag("tip_dialog_tv_ly");
        titleTextView = view.findViewWithTag("tip_dialog_title_tv");
        contentTextView = view.findViewWithTag("tip_dialog_content_tv");
        cancelButton = view.findViewWithTag("tip_dialog_content_cancel_ly");
        confirmButton = view.findViewWithTag("tip_dialog_content_confirm_ly");
        cancelTextView = view.findViewWithTag("tip_dialog_content_cancel_tv");
        confirmTextView = view.findViewWithTag("tip_dialog_content_confirm_tv");
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The same flag controls cancelling by the back key and by an outside touch.
        commonDialog.setCanceledOnTouchOutside(cancelable);
        commonDialog.setCancelable(cancelable);
        commonDialog.setContentView(view);
        // Only the layout's own background shows.
        commonDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //去除灰暗项
        commonDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        commonDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Lets content taller than the text view scroll inside it.
        contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        //取消监听
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel always requests dismissal before the callback runs, whatever
                // setAutoDismissDialog was set to.
                dismiss();
                if (actionListener != null) {
                    actionListener.onCancel();
                }
            }
        });
        //确定监听
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only closes the dialog when setAutoDismissDialog was called; otherwise
                // onConfirm still fires and the dialog stays up.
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
     * 调整布局
     */
    private void resetLayout(){
        try {
            // Posting defers the check until after layout, because getLineCount is 0 before the
            // text is measured. Content of two lines or fewer is centred, longer content gets the
            // layout's gravity (top-start) back, also after shorter content centred it.
            contentTextView.post(new Runnable() {
                @Override
                public void run() {
                    if (contentTextView.getLineCount()<=2) {
                        contentTextView.setGravity(Gravity.CENTER);
                    } else {
                        contentTextView.setGravity(Gravity.TOP | Gravity.START);
                    }
                }
            });


        } catch (Exception e) {
            // A failure here is logged and the text keeps its previous gravity.
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * 根据资源名称获取ID
     * @param activity
     * @param name
     * @return
     */
    private int findViewID(Activity activity, String name) {
        return MKResourceHelper.getResourcesByIdentifier4View(activity,name);
    }

    /**
     *
     * @param width
     * @param height
     * @return
     */
    private RelativeLayout.LayoutParams getRLayoutParams(int width, int height) {
        return new RelativeLayout.LayoutParams(width, height);

    }

    private LinearLayout.LayoutParams getLayoutParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 设置标题
     * @param title
     */
    public void setTitle(String title) {
        if (null != titleTextView) {
            titleTextView.setText(title);
        }
    }

    /**
     * 设置内容
     * @param content
     */
    public void setContent(String content) {
        if (null != contentTextView) {
            // The text is parsed as HTML, so markup such as <br> or <b> becomes formatting;
            // setContent2 shows the string literally.
            contentTextView.setText(Html.fromHtml(content));
            resetLayout();
        }
    }

    public void setContent2(String content) {
        if (null != contentTextView) {
            contentTextView.setText(content);
            // Same as setContent, but the string is shown as is, without HTML parsing.
            resetLayout();
        }
    }

    public void show() {
        // Calling show while the dialog is already showing does nothing.
        if (null != commonDialog && !commonDialog.isShowing()) {
            commonDialog.show();
        }
    }

    public void dismiss() {
        try {
            if (null != commonDialog && commonDialog.isShowing()) {
                // Dismissal is skipped while the activity is finishing, and any exception from the
                // dialog is logged rather than thrown.
                if (!activity.isFinishing()) {
                    commonDialog.dismiss();
                }
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * 设置取消按钮文字
     * @param text
     */
    public void setCancelVBtnTxt(String text){
        if (null != cancelTextView) {
            cancelTextView.setText(text);
        }
    }

    /**
     * 设置确定按钮文字
     * @param text
     */
    public void setConfirmBtnTxt(String text){
        if (null != confirmTextView) {
            confirmTextView.setText(text);
        }
    }

    /**
     * 只显示完成按钮
     */
    public void setOnlyShowConfirm(){
        if (null != cancelButton) {
            cancelButton.setVisibility(View.GONE);
            // With the cancel button gone, confirm takes another background drawable looked up by
            // name. confirmButton is not null-checked here and relies on the constructor having
            // found it.
            Drawable drawable=MKResourceHelper.getResApkDrawable(this.activity, "mk_p_btn_light_long_selecter");
            confirmButton.setBackground(drawable);
        }
    }

    public void setAutoDismissDialog(){
        // Must be set before the user taps confirm, and it is never set back to false for this
        // instance.
        isAutoDismiss=true;
    }

    /**
     * 隐藏标题
     */
    public void setTitleGone(){
        if (null != titleLayout) {
            titleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 根据资源名称获取ID
     * @param activity
     * @param name
     * @return
     */
    private int getResourcesByIdentifier4View(Activity activity, String name) {
        return MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.ID, name);
    }

    /**
     * 根据资源名称获取ID
     * @param activity
     * @param name
     * @return
     */
    private int getResourcesByIdentifier4Layout(Activity activity, String name) {
        return MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.LAYOUT, name);
    }

    /***
     * 提示框回调
     */
    public interface ICommonTipDialogCallback {

        void onCancel();

        void onConfirm();
    }

}
