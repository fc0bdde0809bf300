/*
 * Keeps a logged-in session sending online heartbeats. startHeatTracking schedules a daemon Timer
 * that fires immediately and then every 60 seconds; each run moves to the activity's UI thread and
 * calls MKUsersManager.reportHeatTracking. Reporting stops in three cases: the current user has no
 * token; the server answers with isOnline other than 1, which also ends play through MkSdkJob; or
 * the saved beat-loop flag is not 1. Start and stop are synchronized on the singleton, so within
 * this class a restart cancels the old timer before creating a new one.
 */
package com.mk.sdk.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.mk.sdk.MkSDK;
import com.mk.sdk.common.BangshuTip;
import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.respone.MKUsersResponse;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 防沉迷在线心跳：登录期间每60秒上报一次，服务端 onlineType 为 1 时继续；
 * isOnline 不为 1 时提示并退出登录
 * 类型：单例
 */
public class HeatTrackingUtil {
    private static final long PERIOD = 60 * 1000;
    private static HeatTrackingUtil instance;
    private Timer timer;

    private HeatTrackingUtil() {
    }

    public static HeatTrackingUtil getInstance() {
        if (instance == null) {
            instance = new HeatTrackingUtil();
        }
        return instance;
    }

    /**
     * 开始心跳（重复调用时重新开始，不会叠加）
     */
    public synchronized void startHeatTracking(final Activity activity) {
        stopHeatTracking();
        // The timer thread is a daemon, and its task only posts work to the UI thread, so the
        // report request and any prompt start from the main thread.
        timer = new Timer("mk-heart", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reportHeatTracking(activity);
                    }
                });
            }
        }, 0, PERIOD);
    }

    private synchronized void stopHeatTracking() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void reportHeatTracking(final Activity activity) {
        // 已退出登录则停止心跳
        if (TextUtils.isEmpty(MkSDK.getInstance().getCurrentUser().getToken())) {
            stopHeatTracking();
            return;
        }
        MKUsersManager.reportHeatTracking(activity, new MKCallback.IMKHeartTrackingCallback() {
            @Override
            public void reportSuccess(int onlineTotal, int isOnline, String tip) {
                MkLog.d("onlineHeart onlineTotal=" + onlineTotal + " isOnline=" + isOnline);
                if (isOnline != 1) {
                    stopHeatTracking();
                    showOfflineTip(activity, TextUtils.isEmpty(tip) ? BangshuTip.addictedTip : tip);
                } else if (UsLocalSaveHelper.getInstance().getBeatLoop() != 1) {
                    stopHeatTracking();
                }
            }

            @Override
            public void managerFail(String msg) {
                // A failed report is only logged. The timer keeps running and tries again in the
                // next period.
                MkLog.e("onlineHeart " + msg);
            }
        });
    }

    /**
     * 不允许继续游戏：提示后退出登录
     */
    private void showOfflineTip(Activity activity, String tip) {
        // When the activity is finishing, the prompt is skipped and the user is logged out
        // directly.
        if (activity.isFinishing()) {
            MkSdkJob.getInstance().logout();
            return;
        }
        MKUsersResponse response = new MKUsersResponse();
        response.setTip(tip);
        MkSdkJob.getInstance().userCanNotStartGame(activity, response);
    }
}
