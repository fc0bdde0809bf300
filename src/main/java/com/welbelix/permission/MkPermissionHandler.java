/*
 * Runs runtime permission requests and reports the results through IMkPermissionCallback.
 * requestSelfPermission splits the list into granted and missing, and can first show a rationale
 * dialog. doRequest then stores a PendingRequest under a fresh request code and asks the system
 * for the missing permissions. The host activity must pass its result to
 * onRequestPermissionsResult, which matches the code, merges the outcome with earlier grants, and
 * either offers a retry dialog or calls deliver. pendingRequests is the shared state, guarded by
 * its own lock.
 */
package com.welbelix.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welbelix.permission.inf.IMkPermissionCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运行时权限申请。结果由宿主Activity的 onRequestPermissionsResult 交给
 * {@link #onRequestPermissionsResult(Activity, int, String[], int[])}（FusionActivitySDK 已转发）
 */
public class MkPermissionHandler {

    /** 本模块使用的请求码起始值，避免与游戏自己的请求码冲突 */
    private static final int REQUEST_CODE_BASE = 7100;

    private static MkPermissionHandler instance;

    /**
     * Keyed by request code. Each entry is removed when its result arrives, so a code is answered
     * only once.
     */
    private final Map<Integer, PendingRequest> pendingRequests = new HashMap<Integer, PendingRequest>();
    /**
     * Cycles through 7100–7199.
     */
    private int nextRequestCode = REQUEST_CODE_BASE;

    private MkPermissionHandler() {
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized MkPermissionHandler getInstance() {
        if (instance == null) {
            instance = new MkPermissionHandler();
        }
        return instance;
    }

    public boolean checkSelfPermission(Context context, String permission) {
        // ContextCompat also works below runtime permissions, where install-time grants count as
        // granted.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @param permissions    要申请的权限
     * @param rationale      申请说明文字，可为null
     * @param showRationale  为true且有说明文字时，先弹说明框再申请
     * @param retryOnRefused 为true时，被拒绝后弹框询问是否重新申请
     * @param callback       结果回调
     */
    public void requestSelfPermission(final Activity activity, final String[] permissions, final String rationale,
                                      boolean showRationale, final boolean retryOnRefused, final IMkPermissionCallback callback) {
        // granted is stored in the PendingRequest, so the final callback lists every permission
        // held, not just newly granted ones.
        final List<String> granted = new ArrayList<String>();
        final List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (checkSelfPermission(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        // Nothing to ask, so callbacks fire synchronously: onGranted, then onAllGranted. An empty
        // permissions array also ends here, with onGranted receiving an empty list.
        if (denied.isEmpty()) {
            callback.onGranted(granted);
            callback.onAllGranted();
            return;
        }
        // The dialog is not cancelable, so one of its two buttons always decides the outcome.
        if (showRationale && !TextUtils.isEmpty(rationale)) {
            new AlertDialog.Builder(activity)
                    .setTitle("权限申请说明")
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton("同意申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doRequest(activity, permissions, granted, denied, rationale, retryOnRefused, callback);
                        }
                    })
                    .setNegativeButton("拒绝申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Refusing the rationale skips the system prompt and reports the
                            // missing permissions as refused.
                            deliver(granted, denied, callback);
                        }
                    })
                    .show();
        } else {
            doRequest(activity, permissions, granted, denied, rationale, retryOnRefused, callback);
        }
    }

    private void doRequest(Activity activity, String[] permissions, List<String> granted, List<String> denied,
                           String rationale, boolean retryOnRefused, IMkPermissionCallback callback) {
        int requestCode;
        synchronized (pendingRequests) {
            requestCode = nextRequestCode;
            // Wraps after REQUEST_CODE_BASE + 99, so 7199 is followed by 7100 and the 101st
            // request reuses 7100.
            nextRequestCode = nextRequestCode >= REQUEST_CODE_BASE + 99 ? REQUEST_CODE_BASE : nextRequestCode + 1;
            pendingRequests.put(requestCode, new PendingRequest(permissions, granted, rationale, retryOnRefused, callback));
        }
        // Only the missing permissions go to the system, and their result returns through the host
        // activity's onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
    }

    /**
     * 宿主Activity收到的权限结果，不是本模块发起的请求则忽略
     */
    public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        final PendingRequest request;
        synchronized (pendingRequests) {
            // Removing under the lock means a second result for the same code is ignored.
            request = pendingRequests.remove(requestCode);
        }
        // Codes from the game's own requests, or ones already handled, end here.
        if (request == null) {
            return;
        }
        // Copied so that a retry or delivery never changes the stored list.
        final List<String> granted = new ArrayList<String>(request.granted);
        final List<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            // A missing or short grantResults entry counts as denied.
            if (grantResults != null && i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // 请求被中断时结果为空，按未授权处理
        for (String permission : request.permissions) {
            if (!granted.contains(permission) && !denied.contains(permission)) {
                denied.add(permission);
            }
        }
        // The retry dialog appears only when something is still missing and retry was requested.
        // The retry passes showRationale false and retryOnRefused true, so it repeats until the
        // user grants everything or taps cancel.
        if (!denied.isEmpty() && request.retryOnRefused) {
            new AlertDialog.Builder(activity)
                    .setTitle("权限申请")
                    .setMessage(TextUtils.isEmpty(request.rationale) ? "缺少必要权限，是否重新申请？" : request.rationale)
                    .setCancelable(false)
                    .setPositiveButton("重新申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Restarts with a fresh check of all the original permissions, so any
                            // granted in the meantime move to granted.
                            requestSelfPermission(activity, request.permissions, request.rationale, false, true, request.callback);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deliver(granted, denied, request.callback);
                        }
                    })
                    .show();
            return;
        }
        deliver(granted, denied, request.callback);
    }

    /**
     * onGranted runs only with a non-empty list, followed by exactly one of onAllGranted or
     * onRefused. For example, granted [A] and denied [B] calls onGranted([A]) and then
     * onRefused([B]).
     */
    private void deliver(List<String> granted, List<String> denied, IMkPermissionCallback callback) {
        if (!granted.isEmpty()) {
            callback.onGranted(granted);
        }
        if (denied.isEmpty()) {
            callback.onAllGranted();
        } else {
            callback.onRefused(denied);
        }
    }

    /**
     * Holds what the later result needs: the full original permission list for the
     * interrupted-request check and retry, the list granted before the request, and the dialog
     * options.
     */
    private static class PendingRequest {
        final String[] permissions;
        final List<String> granted;
        final String rationale;
        final boolean retryOnRefused;
        final IMkPermissionCallback callback;

        PendingRequest(String[] permissions, List<String> granted, String rationale, boolean retryOnRefused,
                       IMkPermissionCallback callback) {
            this.permissions = permissions;
            this.granted = granted;
            this.rationale = rationale;
            this.retryOnRefused = retryOnRefused;
            this.callback = callback;
        }
    }
}
