/*
 * Changes the logged-in user's password by sending the old and the new password together. The new
 * password is first checked against its confirmation; after the server accepts it, the password is
 * stored in the local helper, the saved login info and the local account table before the page
 * closes.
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
 * 修改密码：原密码 + 新密码
 */
public class MkModifyPwdActivity extends MkBaseActivity2 {

    /**
     * Set in initView and read only in updatePassword.
     */
    private MkCusFntEditView oldEditView, newEditView, new2EditView;

    @Override
    public String getLayoutName() {
        return "mk_p_modify_pwd_layout";
    }

    @Override
    public void initView(View rootView) {
        ImageView closeImageView = findView4RootView2("mk_close_iv");
        oldEditView = findView4RootView2("mk_modify_old_et");
        newEditView = findView4RootView2("mk_modify_new_et");
        new2EditView = findView4RootView2("mk_modify_new2_et");
        MkCusFntTextView confirmTextView = findView4RootView2("mk_modify_confirm_btn");

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatePassword();
            }
        });
    }

    @Override
    public void setViewStyle() {

    }

    @Override
    public void loadData() {

    }

    private void updatePassword() {
        String oldPassword = oldEditView.getText().toString().trim();
        // final because the success callback saves this same value.
        final String password = newEditView.getText().toString().trim();
        String password2 = new2EditView.getText().toString().trim();
        // Only emptiness is checked for the old password; the server decides whether it is
        // correct.
        if (TextUtils.isEmpty(oldPassword)) {
            MkUtil.showTip(mActivity, "请输入原密码！");
            return;
        }
        // The same 6-20 character rule and confirmation check as in password reset, with its own
        // tip on failure.
        if (!MkUtil.checkNewPassword(mActivity, password, password2, "请输入6-20位新密码！")) {
            return;
        }
        // Closed in both branches of the callback, so a reply never leaves the dialog open.
        showLoading();
        MKUsersManager.updatePassword(oldPassword, password, new MKCallback.IMKUpdatePasswordCallback() {
            @Override
            public void updatePasswordSuccess() {
                dismissLoading();
                // Saved before the tip and before finishing, so local data already holds the new
                // password when the page closes.
                savePassword(password);
                MkUtil.showTip(mActivity, "密码修改成功！");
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
    private void savePassword(String password) {
        // The helper gets the new password even when no cached user response exists.
        UsLocalSaveHelper.getInstance().setPassword(password);
        MKUsersResponse usersResponse = UsLocalSaveHelper.getInstance().getUsersResponse();
        // Without a cached response the username is unknown, so the login info and account table
        // are left unchanged.
        if (usersResponse != null) {
            MKUsersManager.saveLoginInfo(mActivity, usersResponse.getUsername(), password);
            // The response's userType is passed as the login type for the local account row.
            MkSdkJob.getInstance().insertOrUpdateDbAccountInfo(mActivity, usersResponse.getUsername(), password, usersResponse.getUserType());
        }
    }
}
