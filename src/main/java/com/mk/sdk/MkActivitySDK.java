/*
 * Supplies empty hooks for every Activity lifecycle event that a channel adapter forwards from the
 * game, so a channel SDK subclasses it and overrides only the events it uses. Most hooks receive
 * the Activity, but onNewIntent and onConfigurationChanged receive only the Intent or
 * Configuration, so an override that needs the Activity must keep it from an earlier call such as
 * onCreate.
 */
package com.mk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 描述: 渠道SDK的Activity生命周期基类，由渠道适配器转发游戏Activity的生命周期，
 * 默认不做任何处理
 */
public class MkActivitySDK {

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * permissions and grantResults are parallel arrays as Android delivers them, so
     * grantResults[i] is the result for permissions[i].
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
