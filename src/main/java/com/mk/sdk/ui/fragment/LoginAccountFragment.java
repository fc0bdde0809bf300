/*
 * Account tab of the login screen. It reads the trimmed account and password fields, requires both
 * to be non-empty, and hands login or registration to MkSdkJob; the fragment itself only shows and
 * hides the loading indicator. When registration is tapped with both fields empty, it first asks
 * the server for a suggested account and fills the fields, so the user taps register a second
 * time. The more control opens a drop-down of saved accounts, sized to the account row, that fills
 * both fields on selection and reopens itself after deletions. Guest login, forgotten password and
 * the privacy links go straight to MkSdkJob or to other activities.
 */
package com.mk.sdk.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mk.sdk.entity.MkSdkLocalAccountInfo;
import com.mk.sdk.inf.IMkRequestCallback;
import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.ui.activity.users.MkLostPwd1Activity;
import com.mk.sdk.ui.activity.users.MkPrivacyInfoActivity;
import com.mk.sdk.ui.views.MkAccountPopupView;
import com.mk.sdk.ui.views.MkCusFntEditView;
import com.mk.sdk.ui.views.MkCusFntTextView;
import com.mk.sdk.utils.MkUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * @desc 账号登录页签：账号密码登录、历史账号、注册、游客登录、忘记密码
 */
public class LoginAccountFragment extends MkBaseFragment {

    private MkCusFntEditView accountEditView, pwdEditView;
    private LinearLayout accountRowLayout;
    private MkCusFntTextView moreTextView, forgetTextView, loginTextView, registerTextView, guestTextView;
    private MkCusFntTextView agreementTextView, privacyTextView;

    @Override
    public String getLayoutName() {
        return "mk_p_login_account_layout";
    }

    @Override
    public void initView(View view) {
        accountEditView = findView4RootView2("mk_login_account_et");
        pwdEditView = findView4RootView2("mk_login_pwd_et");
        accountRowLayout = findView4RootView2("mk_login_account_row_ly");
        moreTextView = findView4RootView2("mk_login_account_more_tv");
        forgetTextView = findView4RootView2("mk_login_forget_tv");
        loginTextView = findView4RootView2("mk_login_account_btn");
        registerTextView = findView4RootView2("mk_login_register_btn");
        guestTextView = findView4RootView2("mk_login_guest_btn");
        agreementTextView = findView4RootView2("mk_login_agreement_tv");
        privacyTextView = findView4RootView2("mk_login_privacy_tv");
    }

    @Override
    public void setViewStyle() {
        // Every field used here is assigned in initView, so this must run after initView or the
        // listener setup fails with NullPointerException.
        moreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The saved-account list is read again on every tap, so accounts added or removed
                // since the last open are shown.
                showAccountPopup(MkSdkJob.getInstance().getMkLocalAccountInfo(getHoldingActivity()));
            }
        });

        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountLogin();
            }
        });

        registerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountRegister();
            }
        });

        guestTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MkSdkJob.getInstance().guestLogin(getHoldingActivity());
            }
        });

        forgetTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 已输入的账号带到找回密码页面
                Bundle bundle = new Bundle();
                // The trimmed account text, which may be empty, is passed on so the recovery
                // screen can prefill it.
                bundle.putString("lost_pwd_account", getAccount());
                activityRoute(MkLostPwd1Activity.class, bundle);
            }
        });

        // One listener serves both the agreement and the privacy links, which open the same
        // screen.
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

    private String getAccount() {
        return accountEditView.getText().toString().trim();
    }

    private String getPassword() {
        return pwdEditView.getText().toString().trim();
    }

    /**
     * 账号密码登录，账号或密码为空时只提示不请求
     */
    private void accountLogin() {
        String account = getAccount();
        String password = getPassword();
        if (!checkAccountAndPassword(account, password)) {
            return;
        }
        showLoading("登录中，请稍候······");
        // The callback ignores code, msg and data and only hides the loader, whatever the result.
        MkSdkJob.getInstance().accountLogin(getHoldingActivity(), account, password, new IMkRequestCallback() {
            @Override
            public void onRequestCallback(int code, String msg, Map<String, Object> data) {
                // 失败提示由 MkSdkJob 显示
                dismissLoading();
            }
        });
    }

    /**
     * 账号或密码为空时提示并返回false
     */
    private boolean checkAccountAndPassword(String account, String password) {
        // The account is checked before the password, so when both are empty only the account tip
        // appears.
        if (TextUtils.isEmpty(account)) {
            MkUtil.showTip(getHoldingActivity(), "请输入账号！");
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            MkUtil.showTip(getHoldingActivity(), "请输入密码！");
            return false;
        }
        return true;
    }

    /**
     * 注册：账号密码都未填写时向服务器获取推荐账号密码填入，确认后再点注册
     */
    private void accountRegister() {
        String account = getAccount();
        String password = getPassword();
        // Only the case where both fields are empty asks for a suggestion. If one field is filled,
        // the code falls through to validation and shows the tip for the empty one; for example,
        // an account with no password shows the password tip.
        if (TextUtils.isEmpty(account) && TextUtils.isEmpty(password)) {
            getCommAccount();
            return;
        }
        if (!checkAccountAndPassword(account, password)) {
            return;
        }
        showLoading("注册中，请稍候······");
        MkSdkJob.getInstance().accountRegister(getHoldingActivity(), account, password, new IMkRequestCallback() {
            @Override
            public void onRequestCallback(int code, String msg, Map<String, Object> data) {
                dismissLoading();
            }
        });
    }

    private void getCommAccount() {
        showLoading();
        MKUsersManager.getCommAccount(new MKCallback.IMKGerAccountCallback() {
            @Override
            public void onSuccess(String username, String password) {
                dismissLoading();
                // A success that lacks either value is handled like a failure, and the user is
                // asked to type their own account and password.
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    MkUtil.showTip(getHoldingActivity(), "请输入要注册的账号和密码！");
                    return;
                }
                // The fields are filled but not submitted. A second tap on register then skips the
                // both-empty branch and registers these values.
                accountEditView.setText(username);
                pwdEditView.setText(password);
                MkUtil.showTip(getHoldingActivity(), "已为您生成账号和密码，请牢记后点击注册账号！");
            }

            @Override
            public void managerFail(String msg) {
                dismissLoading();
                MkUtil.showTip(getHoldingActivity(), msg);
            }
        });
    }

    /**
     * 显示历史账号下拉列表：选中填入账号密码，删除后列表变短时重新显示
     */
    private void showAccountPopup(ArrayList<MkSdkLocalAccountInfo> accountInfoList) {
        Activity activity = getHoldingActivity();
        // This guard covers both the first open and every reopen after a deletion, which arrives
        // through a callback.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // An empty list shows a tip instead of an empty popup.
        if (accountInfoList == null || accountInfoList.isEmpty()) {
            MkUtil.showTip(activity, "暂无历史账号");
            return;
        }
        MkAccountPopupView popupView = new MkAccountPopupView();
        // Before the row has been laid out, its width is 0, so a fallback of 288 dp is converted
        // to pixels. For example, at density 2.0 the popup becomes 576 px wide.
        int width = accountRowLayout.getWidth();
        if (width <= 0) {
            width = (int) (activity.getResources().getDisplayMetrics().density * 288);
        }
        popupView.setContentWidth(width);
        popupView.setUpViewItemOnClickListener(new MkAccountPopupView.IAccountPopUpViewItemOnClickListener() {
            @Override
            public void onItemClick(MkSdkLocalAccountInfo mkLocalAccountInfo) {
                // Choosing an account fills both fields with the saved credentials but does not
                // log in.
                accountEditView.setText(mkLocalAccountInfo.getAccount());
                pwdEditView.setText(mkLocalAccountInfo.getPassword());
            }
        });
        popupView.setAccountPopUpViewReshowListener(new MkAccountPopupView.IAccountPopUpViewReshowListener() {
            @Override
            public void onReshowView(ArrayList<MkSdkLocalAccountInfo> remainAccounts) {
                // A new popup is built for the shorter list by calling showAccountPopup again.
                // When the last account is deleted, nothing reopens.
                if (!remainAccounts.isEmpty()) {
                    showAccountPopup(remainAccounts);
                }
            }
        });
        PopupWindow popupWindow = popupView.makePopupWindow(activity, accountInfoList);
        popupWindow.showAsDropDown(accountRowLayout);
    }
}
