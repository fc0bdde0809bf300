/*
 * Tracks SDK Activities in one static list so finishAll can close them together. addActivity
 * prunes finished or destroyed entries and skips duplicates. finishAll finishes the live ones and
 * empties the list.
 */
package com.mk.sdk.utils.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK页面管理，登录/注册成功后统一关闭
 */
public class MkActivityCollector {
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        // 顺便清理已关闭的页面
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i);
            if (a.isFinishing() || a.isDestroyed()) {
                activities.remove(i);
            }
        }
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void finishAll() {
        // Iterates over a copy, so changes to the list while activities finish cannot break the
        // loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
