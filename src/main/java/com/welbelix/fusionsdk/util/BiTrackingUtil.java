/*
 * Sends analytics (Bi) events and a periodic heartbeat through FusionSDKApiManager. sendFsEvent
 * builds each named event into a JSON object and hands it to sendBiData. startBeatTracking runs a
 * daemon Timer that, on the activity's UI thread, reports the role info saved in
 * UsLocalSaveHelper. Every request shares logCallback, which only logs the result. The timer is
 * the only mutable state: startBeatTracking and close are synchronized, and a start always cancels
 * the previous timer first.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.net.FusionSDKApiManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 聚合SDK Bi 统计：心跳定时上报；游戏事件与聚合约定的埋点经 reportAction 上报（神策埋点只记录日志）
 */
public class BiTrackingUtil {

    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static BiTrackingUtil instance;
    private Timer beatTimer;

    private BiTrackingUtil() {
    }

    public static BiTrackingUtil getInstance() {
        if (instance == null) {
            instance = new BiTrackingUtil();
        }
        return instance;
    }

    /**
     * Shared by every report; results are only logged, so callers never see the outcome of a
     * request.
     */
    private final IFusionRequestCallback logCallback = new IFusionRequestCallback() {
        @Override
        public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> mapData) {
            MkLog.d("Bi 上报结果 code=" + code + ", msg=" + msg);
        }
    };

    /** 聚合约定的Bi事件：经 reportAction 上报，metric 为事件名，kv 为事件数据（键、值交替） */
    private void sendFsEvent(Activity activity, String metric, Object... kv) {
        // LinkedHashMap keeps keys in the order they were passed, so the JSON lists fields in call
        // order.
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        // kv is read in pairs: even indexes are keys cast to String and odd indexes are their
        // values. For example, ("code", 3, "actionMsg", null) yields {"code":3}.
        for (int i = 0; i < kv.length; i += 2) {
            // Pairs whose value is null are dropped rather than sent as JSON null.
            if (kv[i + 1] != null) {
                data.put((String) kv[i], kv[i + 1]);
            }
        }
        String json = MkUtil.getJsonStr4Map(data);
        MkLog.d("Bi " + metric + " " + json);
        sendBiData(activity, metric, json);
    }

    public void sendOpenApp4Fs(Activity activity) {
        // No kv arguments are passed, so the event carries the empty object "{}".
        sendFsEvent(activity, "openApp");
    }

    public void sendOpenApp4SA(Activity activity) {
        // Only logs; this event sends no request.
        MkLog.d("Bi sendOpenApp4SA");
    }

    public void sendLoginPage4Fs(Activity activity) {
        sendFsEvent(activity, "loginPage");
    }

    public void sendLoginChannel4Fs(Activity activity) {
        sendFsEvent(activity, "loginChannel");
    }

    public void sendLogin4Fs(Activity activity) {
        sendFsEvent(activity, "login");
    }

    public void sendChannelSdkInitResult(Activity activity, boolean isSuccess, int code, String msg) {
        // Booleans and ints go into the map boxed, and they appear as JSON true/false and numbers.
        sendFsEvent(activity, "channelSdkInitResult", "actionStatus", isSuccess, "code", code, "actionMsg", msg);
    }

    public void sendChannelCallback(Activity activity, boolean isSuccess, String msg) {
        sendFsEvent(activity, "channelCallback", "actionStatus", isSuccess, "actionMsg", msg);
    }

    public void sendChannelCallback(Activity activity, boolean isSuccess, int code, String msg) {
        sendFsEvent(activity, "channelCallback", "actionStatus", isSuccess, "code", code, "actionMsg", msg);
    }

    public void sendRequestPermissionResult(Activity activity, String result) {
        sendFsEvent(activity, "requestPermissionResult", "result", result);
    }

    /**
     * 游戏事件上报（reportAction）
     */
    public void sendBiData(Activity activity, String metric, String jsonString) {
        FusionSDKApiManager.getInstance().callFusionSDKSendBiData(activity, metric, jsonString, logCallback);
    }

    /**
     * 开始心跳：每 BI_TIME 毫秒在UI线程上报一次当前角色（BI_TIME 由初始化接口下发，为0时不启动）
     */
    public synchronized void startBeatTracking(final Activity activity) {
        // Cancels any running timer first, so repeated starts never leave two heartbeats running.
        close();
        // BI_TIME is read once here, so a later change takes effect only on the next start.
        final int period = FusionSDKApiManager.BI_TIME;
        if (period <= 0) {
            MkLog.e("Bi心跳间隔为0，不启动心跳");
            return;
        }
        // The timer thread is a daemon, so it does not keep the process alive.
        beatTimer = new Timer("fs-bi-beat", true);
        // Delay is 0, so the first report fires at once and then every period ms; a period of
        // 60000 gives one report per minute.
        beatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Switches to the UI thread before reading role info and calling the API manager.
                // The captured activity is used for every tick until close.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GameRoleInfo roleInfo = UsLocalSaveHelper.getInstance().getUsGameRoleInfo();
                        // Ticks before a role is saved are skipped, but the timer keeps running,
                        // so reports begin once role info exists.
                        if (roleInfo == null) {
                            MkLog.e("角色信息为空 暂时不进行Bi心跳报送");
                            return;
                        }
                        FusionSDKApiManager.getInstance().callFusionSDKBiBeatTracking(activity, roleInfo, logCallback);
                    }
                });
            }
        }, 0, period);
        MkLog.d("Bi心跳已启动，间隔=" + period + "ms");
    }

    /** 停止心跳 */
    public synchronized void close() {
        if (beatTimer != null) {
            // cancel stops future ticks, but a runnable already posted to the UI thread can still
            // run.
            beatTimer.cancel();
            beatTimer = null;
        }
    }
}
