/*
 * Launch activity that shows the FusionSDK splash screen and then starts NoflandMainActivity,
 * where the game runs.
 */
package com.telvavan.nofland.mk;

import android.content.Intent;

import com.welbelix.fusionsdk.FusionSDKLaunchActivity;

/**
 * 这个Activity是启动闪屏页所在的Activity
 * 闪屏页完成后跳转到游戏主Activity
 */
public class SDKLaunchActivity extends FusionSDKLaunchActivity {

    @Override
    public void onSplashFinish() {
        startActivity(new Intent(SDKLaunchActivity.this, NoflandMainActivity.class));
    }

}
