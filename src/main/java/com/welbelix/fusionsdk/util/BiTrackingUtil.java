package com.welbelix.fusionsdk.util;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.net.FusionSDKApiManager;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 聚合SDK Bi 统计：心跳定时上报、事件上报。其余埋点暂无对应接口，只记录日志
 */
public class BiTrackingUtil {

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

    private final IFusionRequestCallback logCallback = new IFusionRequestCallback() {
        @Override
        public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> mapData) {
            MkLog.d("Bi 上报结果 code=" + code + ", msg=" + msg);
        }
    };

    public void sendOpenApp4Fs(Activity activity) {
        MkLog.d("Bi sendOpenApp4Fs");
    }

    public void sendOpenApp4SA(Activity activity) {
        MkLog.d("Bi sendOpenApp4SA");
    }

    public void sendLoginPage4Fs(Activity activity) {
        MkLog.d("Bi sendLoginPage4Fs");
    }

    public void sendLoginChannel4Fs(Activity activity) {
        MkLog.d("Bi sendLoginChannel4Fs");
    }

    public void sendLogin4Fs(Activity activity) {
        MkLog.d("Bi sendLogin4Fs");
    }

    public void sendChannelSdkInitResult(Activity activity, boolean isSuccess, int code, String msg) {
        MkLog.d("Bi sendChannelSdkInitResult, isSuccess=" + isSuccess + ", code=" + code + ", msg=" + msg);
    }

    public void sendChannelCallback(Activity activity, boolean isSuccess, String msg) {
        MkLog.d("Bi sendChannelCallback, isSuccess=" + isSuccess + ", msg=" + msg);
    }

    public void sendChannelCallback(Activity activity, boolean isSuccess, int code, String msg) {
        MkLog.d("Bi sendChannelCallback, isSuccess=" + isSuccess + ", code=" + code + ", msg=" + msg);
    }

    public void sendRequestPermissionResult(Activity activity, String result) {
        MkLog.d("Bi sendRequestPermissionResult, result=" + result);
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
        close();
        final int period = FusionSDKApiManager.BI_TIME;
        if (period <= 0) {
            MkLog.e("Bi心跳间隔为0，不启动心跳");
            return;
        }
        beatTimer = new Timer("fs-bi-beat", true);
        beatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GameRoleInfo roleInfo = UsLocalSaveHelper.getInstance().getUsGameRoleInfo();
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
            beatTimer.cancel();
            beatTimer = null;
        }
    }
}
