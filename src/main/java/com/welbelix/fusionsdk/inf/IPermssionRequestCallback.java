/*
 * Outcome of a permission check; MkPermissionHelper also calls onGranted when no request was
 * needed.
 */
package com.welbelix.fusionsdk.inf;

/**
 * SDK权限申请结果回调
 */
public interface IPermssionRequestCallback {
    void onGranted();

    void onRefused();
}
