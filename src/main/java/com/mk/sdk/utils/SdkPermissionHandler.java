/*
 * Requests read and write external storage through MkPermissionHandler and turns the outcome into
 * a single onGranted or onRefused. The request is skipped when the platform needs none, when both
 * permissions are already held, or when an optional request was already made in this process. The
 * instance field requested enforces that last rule across calls. A per-call done flag lets only
 * the first result from the permission library reach the caller.
 */
package com.mk.sdk.utils;

import android.Manifest;
import android.app.Activity;

import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.permission.inf.IMkPermissionCallback;

import java.util.Arrays;
import java.util.List;

/**
 * 存储权限申请
 * 类型：单例
 */
public class SdkPermissionHandler {
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static SdkPermissionHandler instance;
    // 本进程已申请过一次（非强制时不再重复申请）
    private boolean requested = false;

    private SdkPermissionHandler() {
    }

    public static SdkPermissionHandler getInstance() {
        if (instance == null) {
            instance = new SdkPermissionHandler();
        }
        return instance;
    }

    /**
     * 申请存储权限。已授权或无需申请时立即回调 onGranted；
     * mandatory 为 false 时存储权限可选：被拒绝也回调 onGranted，且每个进程只申请一次。
     */
    public void handleStoragePermission(Activity activity, final IPermissionRequestCallback callback, final boolean mandatory) {
        if (!MkUtil.needRequestPermission(activity) || (MkUtil.checkReadStoragePermission(activity)
                && MkUtil.checkWriteStoragePermission(activity)) || (requested && !mandatory)) {
            callback.onGranted();
            return;
        }
        // Set before the request, so a second optional call made while the first dialog is still
        // open also returns onGranted at once.
        requested = true;
        // One-element array so the anonymous callback can change it. Whichever of onGranted,
        // onAllGranted or onRefused arrives first decides the result, and later calls are ignored.
        final boolean[] done = {false};
        MkPermissionHandler.getInstance().requestSelfPermission(activity, STORAGE_PERMISSIONS, null, false, false, new IMkPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions) {
                // Partial grants are ignored: a list holding only READ_EXTERNAL_STORAGE waits for
                // a later onAllGranted or onRefused.
                if (permissions != null && permissions.containsAll(Arrays.asList(STORAGE_PERMISSIONS))) {
                    onAllGranted();
                }
            }

            @Override
            public void onAllGranted() {
                if (!done[0]) {
                    done[0] = true;
                    callback.onGranted();
                }
            }

            @Override
            public void onRefused(List<String> permissions) {
                if (done[0]) {
                    return;
                }
                done[0] = true;
                MkLog.e("存储权限被拒绝 " + permissions);
                // When the request is optional, a refusal is reported as onGranted so the caller
                // carries on. Only mandatory requests return onRefused.
                if (mandatory) {
                    callback.onRefused();
                } else {
                    callback.onGranted();
                }
            }
        });
    }

    public interface IPermissionRequestCallback {
        void onGranted();

        void onRefused();
    }
}
