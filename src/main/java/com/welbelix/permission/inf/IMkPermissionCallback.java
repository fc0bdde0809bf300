/*
 * Receives the result of a permission request as plain lists of permission names; onAllGranted
 * carries no data of its own.
 */
package com.welbelix.permission.inf;

import java.util.List;

/**
 * 权限申请结果回调：先 onGranted(已授权的)，全部授权时 onAllGranted，有拒绝时 onRefused(被拒绝的)
 */
public interface IMkPermissionCallback {
    void onGranted(List<String> permissions);

    void onAllGranted();

    void onRefused(List<String> permissions);
}
