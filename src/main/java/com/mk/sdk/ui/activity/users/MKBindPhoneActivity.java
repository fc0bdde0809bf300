/*
 * Binds a phone number to the logged-in account in two steps: request an SMS code for the typed
 * number, then submit the number with that code. Each step first checks the number with
 * MkCodeCountDownTimer.checkPhone. The timer also drives the code button's countdown and is
 * cancelled when the page is destroyed. On success the number is written into the cached user
 * response, so other screens see the phone as bound without a new request.
 */
package com.mk.sdk.ui.activity.users;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.ui.activity.MkBaseActivity2;
import com.mk.sdk.ui.views.MkCodeCountDownTimer;
import com.mk.sdk.ui.views.MkCusFntEditView;
import com.mk.sdk.ui.views.MkCusFntTextView;
import com.mk.sdk.utils.MkUtil;
import com.mk.sdk.utils.UsLocalSaveHelper;

/**
 * 绑定手机：手机号 + 短信验证码，绑定到当前登录账号
 */
public class MKBindPhoneActivity extends MkBaseActivity2 {

    /**
     * 验证码类型：2 绑定手机
     */
    private static final int CODE_TYPE_BIND = 2;

    /**
     * Assigned in initView; every handler below reads them, so they must not be used before
     * initView has run.
     */
    private MkCusFntEditView phoneEditView, codeEditView;
    private MkCusFntTextView getCodeTextView;
    private MkCodeCountDownTimer countDownTimer;

    @Override
    public String getLayoutName() {
        return "mk_p_bind_phone_layout";
    }

    @Override
    public void initView(View rootView) {
        ImageView closeImageView = findView4RootView2("mk_close_iv");
        phoneEditView = findView4RootView2("mk_bind_phone_et");
        codeEditView = findView4RootView2("mk_bind_code_et");
        getCodeTextView = findView4RootView2("mk_bind_get_code_btn");
        MkCusFntTextView confirmTextView = findView4RootView2("mk_bind_confirm_btn");
        // The timer takes the code button so it can update that button while counting down.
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
                bindPhone();
            }
        });
    }

    @Override
    public void setViewStyle() {

    }

    @Override
    public void loadData() {

    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so the countdown stops touching the button once the
        // page is gone; this relies on initView having created the timer.
        countDownTimer.cancel();
        super.onDestroy();
    }

    private String getPhone() {
        // Trimmed, so a number typed with spaces around it is checked and sent without them.
        return phoneEditView.getText().toString().trim();
    }


    private void getVerifyCode() {
        String phone = getPhone();
        // An invalid number stops here, before any code is requested or any countdown starts.
        if (!MkCodeCountDownTimer.checkPhone(mActivity, phone)) {
            return;
        }
        // Type 2 marks the code as a bind-phone code, and the server is asked to check it under
        // that purpose.
        countDownTimer.requestCode(mActivity, phone, CODE_TYPE_BIND);
    }

    private void bindPhone() {
        // final because the success callback below writes this same number into the cached user.
        final String phone = getPhone();
        String code = codeEditView.getText().toString().trim();
        // The phone is checked before the code, so with both fields bad the player sees only the
        // phone message.
        if (!MkCodeCountDownTimer.checkPhone(mActivity, phone)) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            MkUtil.showTip(mActivity, "请输入验证码！");
            return;
        }
        // The loading dialog opened here is closed in both callback branches, so it never stays on
        // screen after a reply.
        showLoading();
        // Binding is done through verifyCode with the purpose "bindPhone", so a successful check
        // is taken as the bind itself.
        MKUsersManager.verifyCode(phone, code, "bindPhone", new MKCallback.IMKVerifyCodeCallback() {
            @Override
            public void verifyCodeSuccess() {
                dismissLoading();
                // 更新缓存的用户信息，用户中心 onResume 时置灰绑定项
                MKUsersResponse usersResponse = UsLocalSaveHelper.getInstance().getUsersResponse();
                // With no cached response, nothing is updated, but success is still shown and the
                // page closes.
                if (usersResponse != null) {
                    usersResponse.setPhoneNumber(phone);
                }
                MkUtil.showTip(mActivity, "手机绑定成功！");
                finishActivity();
            }

            @Override
            public void managerFail(String msg) {
                dismissLoading();
                MkUtil.showTip(mActivity, msg);
            }
        });
    }
}
