/*
 * Decides whether the phone-state permission must be requested before initialization and reports
 * the outcome through the caller's IPermssionRequestCallback. The callback fires either at once,
 * when no prompt is needed, or later from the permission library's result callbacks.
 */
package com.welbelix.fusionsdk.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.welbelix.fusionsdk.baseadapter.BaseAdapter;
import com.welbelix.fusionsdk.inf.IPermssionRequestCallback;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.permission.inf.IMkPermissionCallback;

import java.util.List;

/**
 * 聚合SDK初始化前的设备号（READ_PHONE_STATE）权限处理
 */
public class MkPermissionHelper {

    private static MkPermissionHelper instance;

    private MkPermissionHelper() {
    }

    public static synchronized MkPermissionHelper getInstance() {
        if (instance == null) {
            instance = new MkPermissionHelper();
        }
        return instance;
    }

    /**
     * 渠道自行处理权限、Android 10 及以上（无法获取设备号）或已授权时直接 onGranted，否则申请 READ_PHONE_STATE
     */
    public void handlerFsFacNoPermission(Activity activity, BaseAdapter adapter, final IPermssionRequestCallback callback) {
        // If an adapter reports that it handles permissions itself, the whole check is skipped. A
        // null adapter falls through to the normal check.
        if (adapter != null && adapter.isHandlePermission(activity)) {
            callback.onGranted();
            return;
        }
        // From Android 10 (API 29) on, no request is ever made. Below that, a permission that is
        // already granted also skips the prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || MkPermissionHandler.getInstance().checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
            callback.onGranted();
            return;
        }
        MkPermissionHandler.getInstance().requestSelfPermission(activity,
                new String[]{Manifest.permission.READ_PHONE_STATE}, null, false, false, new IMkPermissionCallback() {
                    // Per-permission grants are ignored; success is reported only from
                    // onAllGranted, which with a single requested permission amounts to the same
                    // thing.
                    @Override
                    public void onGranted(List<String> permissions) {
                    }

                    @Override
                    public void onAllGranted() {
                        callback.onGranted();
                    }

                    @Override
                    public void onRefused(List<String> permissions) {
                        // A refusal is logged with the refused list before the caller is told, so
                        // the failure shows up in logs even if the caller ignores onRefused.
                        MkLog.e("设备号权限被拒绝：" + permissions);
                        callback.onRefused();
                    }
                });
    }

    /** 从系统设置页返回，当前无需处理 */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
