/*
 * Handles the first step of password recovery: the user enters an account, it is looked up through
 * MKUsersManager.searchAccount, and the result decides where to go next. loadData fills the field
 * from the route bundle's lost_pwd_account. The next button trims the field and starts the search.
 * A successful search opens the contact page when no phone is bound, or MkLostPwd2Activity with
 * the phone and account, and it closes this screen in both cases. A failed search keeps the screen
 * open and shows the message.
 */
package com.mk.sdk.ui.activity.users;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.ui.activity.MkBaseActivity2;
import com.mk.sdk.ui.views.MkCusFntEditView;
import com.mk.sdk.ui.views.MkCusFntTextView;
import com.mk.sdk.utils.MkUtil;

public class MkLostPwd1Activity extends MkBaseActivity2 {

    private String account;
    private MkCusFntEditView accountEditView;

    @Override
    public void initView(View rootView) {
        ImageView closeImageView = findView4RootView2("mk_close_iv");
        accountEditView = findView4RootView2("mk_lost_account_et");
        LinearLayout nextLayout = findView4RootView2("mk_lost_next_ly");
        MkCusFntTextView accountMsgTextView = findView4RootView2("mk_lost_account_tv");

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed, so input made only of spaces counts as empty and stops at
                // the tip in searchAccount.
                searchAccount(mActivity, accountEditView.getText().toString().trim());
            }
        });

        accountMsgTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping the account help text opens the contact page without closing this one.
                activityRoute(MkContactServerActivity.class);
            }
        });
    }

    @Override
    public String getLayoutName() {
        return "mk_p_lost_pwd1_layout";
    }

    @Override
    public void loadData() {
        Bundle bundle = getRouteBundle();
        // A missing route bundle or key leaves the field empty. This line uses accountEditView, so
        // initView must already have run.
        account = bundle != null ? bundle.getString("lost_pwd_account", "") : "";

        accountEditView.setText(account);
    }

    @Override
    public void setViewStyle() {

    }

    private void searchAccount(final Activity activity, String account) {

        // Empty input shows a tip and returns before any loading indicator or request.
        if (TextUtils.isEmpty(account)) {
            MkUtil.showTip(activity, "请先输入您的账号！");
            return;
        }

        // Both callback paths dismiss this indicator before doing anything else.
        showLoading();

        MKUsersManager.searchAccount(activity, account, new MKCallback.IMKSearchAccountallback() {
            @Override
            public void onSuccess(String phone, int type) {

                dismissLoading();

                // An account with no bound phone is sent to the contact page. Otherwise the phone
                // and the searched account (the parameter, not the prefilled field) are handed to
                // the second step.
                if (TextUtils.isEmpty(phone)) {
                    MkUtil.showTip(mActivity, "当前账号没有绑定手机号码，请联系客服找回密码！");
                    activityRoute(MkContactServerActivity.class);

                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("lost_pwd_phone", phone);
                    bundle.putString("lost_pwd_account", account);
                    activityRoute(MkLostPwd2Activity.class, bundle);
                }
                // This runs after either success branch has routed onward, so the user does not
                // come back to this step.
                finishActivity();
            }

            @Override
            public void managerFail(String message) {
                // On failure the screen stays open so the user can correct the account and retry.
                dismissLoading();
                MkUtil.showTip(activity, message);
            }

        });
    }

}
