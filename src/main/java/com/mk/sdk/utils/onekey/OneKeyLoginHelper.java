/*
 * Provides the one-tap phone login entry points. getPhoneInfo only logs. startOneKeyLogin opens
 * MkLoginSelectActivity with login_select set to 1 inside a bundle stored under page_bundle, so
 * the user always lands on that page.
 */
package com.mk.sdk.utils.onekey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mk.sdk.ui.activity.users.MkLoginSelectActivity;
import com.mk.sdk.utils.MkLog;

/**
 * 手机号一键登录。本包未接入运营商一键登录SDK，直接打开登录选择页（手机号登录页）
 * 类型：单例
 */
public class OneKeyLoginHelper {
    private static OneKeyLoginHelper instance;

    private OneKeyLoginHelper() {
    }

    public static OneKeyLoginHelper getInstance() {
        if (instance == null) {
            instance = new OneKeyLoginHelper();
        }
        return instance;
    }

    /**
     * 预取号（未接入一键登录SDK，不做处理）
     */
    public void getPhoneInfo() {
        MkLog.d("未接入一键登录SDK，跳过预取号");
    }

    public void startOneKeyLogin(Activity activity) {
        Bundle bundle = new Bundle();
        // The flag sits in a nested Bundle under page_bundle, not as a direct extra, so the
        // receiving page has to read it from that bundle.
        bundle.putInt("login_select", 1);
        Intent intent = new Intent(activity, MkLoginSelectActivity.class);
        intent.putExtra("page_bundle", bundle);
        activity.startActivity(intent);
    }
}
