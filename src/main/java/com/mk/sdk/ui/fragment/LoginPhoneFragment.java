/*
 * Phone tab of the login screen. The user enters a phone number, requests a code through
 * MkCodeCountDownTimer, and then submits the number and code to MkSdkJob.phoneNumLogin. The same
 * checkPhone rule gates both the code request and the login. The timer object controls whether the
 * code button is enabled and what it says. The timer is created in initView and cancelled in
 * onDestroyView before the view is torn down, so it stops writing to the button once the view is
 * gone.
 */
package com.mk.sdk.ui.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.mk.sdk.inf.IMkRequestCallback;
import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.ui.activity.users.MkPrivacyInfoActivity;
import com.mk.sdk.ui.views.MkCodeCountDownTimer;
import com.mk.sdk.ui.views.MkCusFntEditView;
import com.mk.sdk.ui.views.MkCusFntTextView;
import com.mk.sdk.utils.MkUtil;

import java.util.Map;

/**
 * @desc 手机登录页签：手机号 + 短信验证码登录（未注册的号码由服务器自动注册）
 */
public class LoginPhoneFragment extends MkBaseFragment {

    /**
     * 验证码类型：1 登录/注册
     */
    private static final int CODE_TYPE_LOGIN = 1;

    private MkCusFntEditView phoneEditView, codeEditView;
    private MkCusFntTextView getCodeTextView, loginTextView, agreementTextView, privacyTextView;
    private MkCodeCountDownTimer countDownTimer;

    @Override
    public String getLayoutName() {
        return "mk_p_login_phone_layout";
    }

    @Override
    public void initView(View view) {
        phoneEditView = findView4RootView2("mk_login_phone_et");
        codeEditView = findView4RootView2("mk_login_code_et");
        getCodeTextView = findView4RootView2("mk_login_get_code_btn");
        loginTextView = findView4RootView2("mk_login_phone_btn");
        agreementTextView = findView4RootView2("mk_login_phone_agreement_tv");
        privacyTextView = findView4RootView2("mk_login_phone_privacy_tv");
        // The timer is given the button so it can disable it and rewrite its label during the
        // 60-second countdown.
        countDownTimer = new MkCodeCountDownTimer(getCodeTextView);
    }

    @Override
    public void setViewStyle() {
        getCodeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getVerifyCode();
            }
        });

        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneLogin();
            }
        });

        View.OnClickListener privacyOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityRoute(MkPrivacyInfoActivity.class);
            }
        };
        agreementTextView.setOnClickListener(privacyOnClickListener);
        privacyTextView.setOnClickListener(privacyOnClickListener);
    }

    @Override
    public void loadData(Activity activity) {

    }

    @Override
    public void onDestroyView() {
        countDownTimer.cancel();
        super.onDestroyView();
    }

    private String getPhone() {
        return phoneEditView.getText().toString().trim();
    }


    private void getVerifyCode() {
        String phone = getPhone();
        if (!MkCodeCountDownTimer.checkPhone(getHoldingActivity(), phone)) {
            return;
        }
        // CODE_TYPE_LOGIN marks the code as one for login or registration. requestCode disables
        // the button immediately, which blocks a second request while the first is in flight.
        countDownTimer.requestCode(getHoldingActivity(), phone, CODE_TYPE_LOGIN);
    }

    private void phoneLogin() {
        String phone = getPhone();
        String code = codeEditView.getText().toString().trim();
        // The phone number is checked before the code, so when both are wrong only the phone tip
        // appears.
        if (!MkCodeCountDownTimer.checkPhone(getHoldingActivity(), phone)) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            MkUtil.showTip(getHoldingActivity(), "请输入验证码！");
            return;
        }
        showLoading("登录中，请稍候······");
        // The callback only hides the loader, whatever the result; the result values are not used
        // here.
        MkSdkJob.getInstance().phoneNumLogin(getHoldingActivity(), phone, code, new IMkRequestCallback() {
            @Override
            public void onRequestCallback(int code, String msg, Map<String, Object> data) {
                // 失败提示由 MkSdkJob 显示
                dismissLoading();
            }
        });
    }
}
