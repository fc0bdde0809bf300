/*
 * Reads screen width, height and status bar height in pixels from the context's resources. Width
 * and height follow the current orientation.
 */
package com.mk.sdk.utils.ui;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class MKScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度，取不到时为 0
     */
    public static int getStatusHeight(Context context) {
        // Looks up the platform status_bar_height dimen by name. An id of 0 means not found, and
        // the method returns 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
