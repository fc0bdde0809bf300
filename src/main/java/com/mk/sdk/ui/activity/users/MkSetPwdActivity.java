/*
 * Lets a user whose account has no password set one. The two fields are checked by
 * MkUtil.checkNewPassword and sent through MKUsersManager.setPassword. On success, the cached user
 * response is marked as having a password, and the new password is written to three places: the
 * local session, the saved login info and the local account database. The loading indicator is
 * shown before the request and dismissed in both callbacks. The screen closes only after a
 * successful request or through the close icon.
 */
package com.mk.sdk.ui.activity.users;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.ui.activity.MkBaseActivity2;
import com.mk.sdk.ui.views.MkCusFntEditView;
import com.mk.sdk.ui.views.MkCusFntTextView;
import com.mk.sdk.utils.MkUtil;
import com.mk.sdk.utils.UsLocalSaveHelper;

/**
 * 设置密码：当前账号没有密码时（pwd_null 为 1）设置登录密码
 */
public class MkSetPwdActivity extends MkBaseActivity2 {

    private MkCusFntEditView pwdEditView, pwd2EditView;

    @Override
    public String getLayoutName() {
        return "mk_p_set_pwd_layout";
    }

    @Override
    public void initView(View rootView) {
        ImageView closeImageView = findView4RootView2("mk_close_iv");
        pwdEditView = findView4RootView2("mk_set_pwd_et");
        pwd2EditView = findView4RootView2("mk_set_pwd2_et");
        MkCusFntTextView confirmTextView = findView4RootView2("mk_set_confirm_btn");

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPassword();
            }
        });
    }

    @Override
    public void setViewStyle() {

    }

    @Override
    public void loadData() {

    }

    private void setPassword() {
        // Both inputs are trimmed, so leading or trailing spaces never become part of the
        // password. The first value is final because the success callback stores it later.
        final String password = pwdEditView.getText().toString().trim();
        String password2 = pwd2EditView.getText().toString().trim();
        if (!MkUtil.checkNewPassword(mActivity, password, password2, "请输入6-20位密码！")) {
            return;
        }
        showLoading();
        // 第二个参数作为确认密码（verifyPassword）发送
        MKUsersManager.setPassword(mActivity, password2, password, new MKCallback.IMKSetPasswordCallback() {
            @Override
            public void onSuccess(String msg) {
                dismissLoading();
                // The cached response may be null. In that case no local store is updated, but the
                // success tip is still shown and the screen still closes.
                MKUsersResponse usersResponse = UsLocalSaveHelper.getInstance().getUsersResponse();
                if (usersResponse != null) {
                    // Setting pwd_null to 0 marks the cached account as now having a password,
                    // which is the opposite of the condition this screen exists for.
                    usersResponse.setPwd_null(0);
                    savePassword(usersResponse, password);
                }
                MkUtil.showTip(mActivity, TextUtils.isEmpty(msg) ? "密码设置成功！" : msg);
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
     * 新密码写入登录信息和本地账号记录
     */
    private void savePassword(MKUsersResponse usersResponse, String password) {
        // The same plain password goes to three stores: the helper's saved password, the login
        // info keyed by username, and the account database row for that username and user type.
        UsLocalSaveHelper.getInstance().setPassword(password);
        MKUsersManager.saveLoginInfo(mActivity, usersResponse.getUsername(), password);
        MkSdkJob.getInstance().insertOrUpdateDbAccountInfo(mActivity, usersResponse.getUsername(), password, usersResponse.getUserType());
    }
}
