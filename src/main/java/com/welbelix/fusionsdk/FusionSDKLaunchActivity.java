/*
 * Splash Activity that builds its view in code: a black, centred TextView showing the app's label
 * in white. It then posts a one-shot task on the main looper that, after SPLASH_TIME, calls the
 * subclass hook and finishes the Activity.
 */
package com.welbelix.fusionsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 启动闪屏页：显示1秒后回调 {@link #onSplashFinish()} 并关闭自身
 */
public abstract class FusionSDKLaunchActivity extends Activity {

    /**
     * Milliseconds, as Handler.postDelayed expects.
     */
    private static final long SPLASH_TIME = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishSplash = new Runnable() {
        @Override
        public void run() {
            onSplashFinish();
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView splashView = new TextView(this);
        splashView.setGravity(Gravity.CENTER);
        splashView.setBackgroundColor(Color.BLACK);
        splashView.setTextColor(Color.WHITE);
        splashView.setTextSize(24);
        splashView.setText(getApplicationInfo().loadLabel(getPackageManager()));
        setContentView(splashView);
        handler.postDelayed(finishSplash, SPLASH_TIME);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending task means a splash closed early, for example by Back, never calls
        // onSplashFinish.
        handler.removeCallbacks(finishSplash);
        super.onDestroy();
    }

    /** 闪屏结束，子类在此打开游戏主Activity */
    public abstract void onSplashFinish();
}
