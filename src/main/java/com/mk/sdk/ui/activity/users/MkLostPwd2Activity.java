/*
 * Resets a forgotten password by sending an SMS code to the phone bound to the account and then
 * submitting the code with a new password. The phone and account arrive in the route bundle;
 * loadData reads them and shows the phone with its middle digits masked. On success the new
 * password replaces the saved local account and login info, keeping that account's existing login
 * type, and the page closes. A contact link opens the customer-service page for players who cannot
 * receive the code.
 */
package com.mk.sdk.ui.activity.users;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mk.sdk.entity.MkSdkLocalAccountInfo;
import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.ui.activity.MkBaseActivity2;
import com.mk.sdk.ui.views.MkCodeCountDownTimer;
import com.mk.sdk.ui.views.MkCusFntEditView;
import com.mk.sdk.ui.views.MkCusFntTextView;
import com.mk.sdk.utils.MkUtil;

/**
 * 找回密码第二步：向绑定手机发送验证码，设置新密码
 */
public class MkLostPwd2Activity extends MkBaseActivity2 {

    /**
     * 验证码类型：3 重置密码
     */
    private static final int CODE_TYPE_RESET = 3;

    /**
     * Default to "" rather than null, so maskPhone and the emptiness checks below work even when
     * the bundle lacks these values.
     */
    private String phone = "";
    private String account = "";

    private MkCusFntTextView phoneTextView, getCodeTextView;
    private MkCusFntEditView codeEditView, pwdEditView, pwd2EditView;
    private MkCodeCountDownTimer countDownTimer;

    @Override
    public String getLayoutName() {
        return "mk_p_lost_pwd2_layout";
    }

    @Override
    public void initView(View rootView) {
        ImageView closeImageView = findView4RootView2("mk_close_iv");
        phoneTextView = findView4RootView2("mk_lost_phone_tv");
        codeEditView = findView4RootView2("mk_lost_code_et");
        getCodeTextView = findView4RootView2("mk_lost_get_code_btn");
        pwdEditView = findView4RootView2("mk_lost_pwd_et");
        pwd2EditView = findView4RootView2("mk_lost_pwd2_et");
        MkCusFntTextView confirmTextView = findView4RootView2("mk_lost_confirm_btn");
        MkCusFntTextView contactTextView = findView4RootView2("mk_lost_contact_tv");
        // The timer takes the code button so the countdown appears on it.
        countDownTimer = new MkCodeCountDownTimer(getCodeTextView);

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        getCodeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getVerifyCode();
            }
        });

        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPassword();
            }
        });

        contactTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the contact page without closing this one, so the player can come back and
                // go on.
                activityRoute(MkContactServerActivity.class);
            }
        });
    }

    @Override
    public void setViewStyle() {

    }

    @Override
    public void loadData() {
        // Without a route bundle both values stay "", the label shows an empty number and code
        // requests are refused.
        Bundle bundle = getRouteBundle();
        if (bundle != null) {
            // The default is returned when the key is missing or holds null, so phone is never
            // null after this.
            phone = bundle.getString("lost_pwd_phone", "");
            account = bundle.getString("lost_pwd_account", "");
        }
        phoneTextView.setText("验证码将发送至绑定手机：" + maskPhone(phone));
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown before the page is torn down; initView must have run for the timer
        // to exist.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * 隐藏手机号中间四位，例如 138****0000
     */
    private String maskPhone(String phone) {
        // Only 11-character numbers are masked: "13812345678" keeps its first 3 and last 4
        // characters, giving "138****5678"; any other length is shown as is.
        if (phone.length() == 11) {
            return phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return phone;
    }

    private void getVerifyCode() {
        // Without a phone from the route there is nowhere to send a code, so the player is pointed
        // to customer service instead.
        if (TextUtils.isEmpty(phone)) {
            MkUtil.showTip(mActivity, "未获取到绑定的手机号码，请联系客服！");
            return;
        }
        // Type 3 marks the code as a reset-password code.
        countDownTimer.requestCode(mActivity, phone, CODE_TYPE_RESET);
    }

    private void resetPassword() {
        String code = codeEditView.getText().toString().trim();
        // final because the success callback passes this exact password on to saveAccount.
        final String password = pwdEditView.getText().toString().trim();
        String password2 = pwd2EditView.getText().toString().trim();
        // The code is checked before the passwords, so an empty code is reported first.
        if (TextUtils.isEmpty(code)) {
            MkUtil.showTip(mActivity, "请输入验证码！");
            return;
        }
        // Checks the new password and its confirmation together and shows the given tip on
        // failure; all three inputs are trimmed first, so surrounding spaces never form part of
        // the password.
        if (!MkUtil.checkNewPassword(mActivity, password, password2, "请输入6-20位新密码！")) {
            return;
        }
        showLoading();
        // The phone from the route, not a typed value, is sent, so the reset is made for the bound
        // number.
        MKUsersManager.resetPassword(phone, code, password, new MKCallback.IMKResetPasswordCallback() {
            @Override
            public void resetSuccess(String msg) {
                dismissLoading();
                // An empty server message is replaced by a local one, so the player always sees a
                // success text.
                MkUtil.showTip(mActivity, TextUtils.isEmpty(msg) ? "密码重置成功，请使用新密码登录！" : msg);
                // Saved before the page closes, so the login screen it returns to can offer the
                // new password.
                saveAccount(password);
                finishActivity();
            }

            @Override
            public void managerFail(String msg) {
                dismissLoading();
                MkUtil.showTip(mActivity, msg);
            }
        });
    }

    /**
     * 新密码写入本地账号记录（保留原登录方式）和登录信息
     */
    private void saveAccount(String password) {
        // With no account from the route there is no local record to update, so nothing is saved.
        if (TextUtils.isEmpty(account)) {
            return;
        }
        // Used when the account has no saved local record.
        int loginType = 1;
        // The loop does not stop at the first match, so if the account appears twice the last
        // record's login type is kept.
        for (MkSdkLocalAccountInfo info : MkSdkJob.getInstance().getMkLocalAccountInfo(mActivity)) {
            if (account.equals(info.getAccount())) {
                loginType = info.getLoginType();
            }
        }
        // Stores the new plaintext password under the kept login type, replacing the old row for
        // this account or adding one.
        MkSdkJob.getInstance().insertOrUpdateDbAccountInfo(mActivity, account, password, loginType);
        // Also updates the saved login info so the next automatic login uses the new password.
        MKUsersManager.saveLoginInfo(mActivity, account, password);
    }
}
