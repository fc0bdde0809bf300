package com.mk.sdk.ui.views;

import android.os.CountDownTimer;
import android.widget.TextView;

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
        onFinish();
    }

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
