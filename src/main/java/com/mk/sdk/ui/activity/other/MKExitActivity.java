/*
 * Shows an exit confirmation page. Confirming calls the game's exit callback with true and then
 * closes the page, while cancelling only closes it and never calls the callback.
 */
package com.mk.sdk.ui.activity.other;

import android.view.View;

import com.mk.sdk.MkSDK;
import com.mk.sdk.ui.activity.MkBaseActivity2;
import com.mk.sdk.ui.views.MkCusFntTextView;

/**
 * 退出游戏确认
 * 确定：回调 exit(true)，由游戏层结束进程；取消：关闭页面，游戏继续
 */
public class MKExitActivity extends MkBaseActivity2 {

    @Override
    public String getLayoutName() {
        return "mk_p_exit_layout";
    }

    @Override
    public void initView(View rootView) {
        MkCusFntTextView confirmTextView = findView4RootView2("mk_exit_confirm_btn");
        MkCusFntTextView cancelTextView = findView4RootView2("mk_exit_cancel_btn");

        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is fetched at click time, so one registered after this page opened
                // is still used.
                MkSDK.IMKSDKExitCallback exitCallback = MkSDK.getInstance().getSdkExitCallback();
                if (exitCallback != null) {
                    // Runs before finishActivity, so the game gets the exit signal while this page
                    // is still open.
                    exitCallback.exit(true);
                }
                // The page closes even when no callback was registered, so confirming then simply
                // dismisses it.
                finishActivity();
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
    }

    /**
     * The layout needs no extra styling or data, so both hooks are left empty.
     */
    @Override
    public void setViewStyle() {

    }

    @Override
    public void loadData() {

    }
}
