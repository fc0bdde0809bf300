/*
 * Modal real-name verification dialog in which the user enters a name and an ID number. The input
 * is checked locally, then sent to MKUsersManager.realNameVerify while a loading view shows. On
 * success the verified state is saved in UsLocalSaveHelper, the dialog closes and the listener's
 * onSuccess runs. On failure the server message is toasted and the dialog stays open for another
 * try. The close button calls onCancel and also closes the dialog unless setNotAutoDismissDialog
 * was called first.
 */
package com.mk.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.ui.views.LoadingProgressDialog;
import com.mk.sdk.ui.views.MkCusFntEditView;

import org.json.JSONObject;

public class RealNameDialog {
    public static String LV_DISABLE = "0";
    public static String LV_MANDATORY = "2";
    public static String LV_SHOW = "1";
    /**
     * Read only by the close button; a successful verification dismisses the dialog regardless of
     * this flag.
     */
    private boolean isAutoDismiss = true;
    private Dialog realNameDialog;

    public RealNameDialog(final Activity activity, final IRealNameDialogOnClickListener dialogClickListener) {
        this.realNameDialog = new Dialog(activity);
        // Layout and view ids are looked up by resource name at runtime through MKResourceHelper.
        View view = activity.getLayoutInflater().inflate(MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.LAYOUT, "mk_p_realname_dialog_layout2"), null);
        final MkCusFntEditView name_et = view.findViewById(MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.ID, "mk_real_name_n_et"));
        final MkCusFntEditView card_et = view.findViewById(MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.ID, "mk_real_name_cd_et"));
        ImageView close_iv = view.findViewById(MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.ID, "mk_close_iv"));
        LinearLayout auth_ly = view.findViewById(MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.ID, "mk_real_name_auth_ly"));
        // It must be requested before setContentView, or the call throws.
        this.realNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither the back key nor an outside tap closes the dialog; only dismiss() does, reached
        // from the close button or a successful verification.
        this.realNameDialog.setCanceledOnTouchOutside(false);
        this.realNameDialog.setCancelable(false);
        this.realNameDialog.setContentView(view);
        this.realNameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RealNameDialog.this.isAutoDismiss) {
                    RealNameDialog.this.dismiss();
                }
                if (dialogClickListener != null) {
                    dialogClickListener.onCancel();
                }
            }
        });
        auth_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({"DefaultLocale"})
            public void onClick(View v) {
                String realName = name_et.getText().toString().trim();
                // The ID is trimmed and lowercased before validation, and the lowercased form is
                // what gets submitted.
                String rnIdNumber = card_et.getText().toString().trim().toLowerCase();
                // Checks run in order: the empty-name check first, then IDCardValidator. Only
                // input passing both reaches the network call.
                if (TextUtils.isEmpty(realName)) {
                    RealNameDialog.this.showTip(activity, "真实姓名不能为空！");
                } else if (IDCardValidator.IDCardValidate(rnIdNumber)) {
                    RealNameDialog.this.realNameVerify(activity, realName, rnIdNumber, dialogClickListener);
                } else {
                    RealNameDialog.this.showTip(activity, "请填写有效的身份证号码！");
                }
            }
        });
    }

    private void showTip(Activity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public void dismiss() {
        try {
            if (this.realNameDialog != null && this.realNameDialog.isShowing()) {
                this.realNameDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        if (this.realNameDialog != null && !this.realNameDialog.isShowing()) {
            this.realNameDialog.show();
        }
    }

    public void showLoadingView(Context context) {
        LoadingProgressDialog.getInstance().showProgressDialog(context);
    }

    public void hideLoadingView() {
        LoadingProgressDialog.getInstance().disProgressDialog();
    }

    /**
     * Compares as strings: "1" and "2" give true, while "0", null or any other value gives false.
     */
    public static boolean getVerifyStatus(String statusFlag) {
        return LV_SHOW.equals(statusFlag) || LV_MANDATORY.equals(statusFlag);
    }

    public void setNotAutoDismissDialog() {
        this.isAutoDismiss = false;
    }

    /**
     * Whichever callback fires also hides the loading view started here.
     */
    private void realNameVerify(final Context context, String rnName, String rnIdNumber, final IRealNameDialogOnClickListener listener) {
        showLoadingView(context);
        MKUsersManager.realNameVerify(context, rnName, rnIdNumber, new MKCallback.IMKRealNameVerifyCallback() {
            @Override
            public void verifySuccess(String message, JSONObject data) {
                RealNameDialog.this.hideLoadingView();
                // The state is written before the dialog closes and before onSuccess runs.
                UsLocalSaveHelper.getInstance().setRealNameState(true);
                RealNameDialog.this.dismiss();
                if (listener != null) {
                    listener.onSuccess(message, data);
                }
            }

            @Override
            public void managerFail(String msg) {
                RealNameDialog.this.hideLoadingView();
                // The dialog is not dismissed and the listener is not told, so the user can
                // correct the input and retry.
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public interface IRealNameDialogOnClickListener {
        void onCancel();

        void onSuccess(String message, JSONObject data);
    }
}
