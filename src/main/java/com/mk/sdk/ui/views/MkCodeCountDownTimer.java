/*
 * Drives a get-code button through one cycle of request and wait. requestCode disables the button
 * and asks MKUsersManager for a verification code. On success a 60-second countdown starts,
 * ticking once per second, and onFinish then re-enables the button and restores its label. A
 * failed request re-enables the button at once. checkPhone is a static validator that callers use
 * before requesting a code or logging in.
 */
package com.mk.sdk.ui.views;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.utils.MkUtil;

/**
 * @desc 获取验证码按钮倒计时（60秒），倒计时期间按钮不可点击
 */
public class MkCodeCountDownTimer extends CountDownTimer {

    private final TextView codeView;

    public MkCodeCountDownTimer(TextView codeView) {
        super(60 * 1000, 1000);
        this.codeView = codeView;
    }

    /**
     * 手机号：1开头的11位数字
     */
    public static boolean checkPhone(Activity activity, String phone) {
        if (TextUtils.isEmpty(phone)) {
            MkUtil.showTip(activity, "请输入手机号码！");
            return false;
        }
        // Accepts exactly eleven digits starting with 1; ten or twelve digits, or a leading 0,
        // fail the match.
        if (!phone.matches("^1\\d{10}$")) {
            MkUtil.showTip(activity, "请输入正确的手机号码！");
            return false;
        }
        return true;
    }

    /**
     * 获取验证码：请求期间按钮不可点击，防止重复发送；成功后开始倒计时，失败恢复按钮并提示
     */
    public void requestCode(final Activity activity, String phone, int codeType) {
        codeView.setEnabled(false);
        MKUsersManager.getVerifyCode(phone, codeType, new MKCallback.IMKGetVerifyCodeCallback() {
            @Override
            public void getVerifyCodeSuccess(String msg) {
                startCount();
                MkUtil.showTip(activity, TextUtils.isEmpty(msg) ? "验证码已发送，请注意查收！" : msg);
            }

            @Override
            public void managerFail(String msg) {
                codeView.setEnabled(true);
                MkUtil.showTip(activity, msg);
            }
        });
    }

    /**
     * 开始倒计时
     */
    public void startCount() {
        codeView.setEnabled(false);
        start();
    }

    /**
     * 停止倒计时并恢复按钮
     */
    public void stopCount() {
        cancel();
        // CountDownTimer.cancel does not call onFinish, so it is called here directly to re-enable
        // the button and restore its label.
        onFinish();
    }

    /**
     * Rounding up shows 60 when 59,990 ms are left and 1 when 1 ms is left, so the label never
     * reads 0 seconds.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        // 向上取整，第一次显示60秒
        codeView.setText(String.format("%d秒后重发", (millisUntilFinished + 999) / 1000));
    }

    @Override
    public void onFinish() {
        codeView.setEnabled(true);
        codeView.setText("获取验证码");
    }
}
