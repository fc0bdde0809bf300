/*
 * Holds a null-tolerant helper for setting a view's background drawable.
 */
package com.welbelix.fusionsdk.resource.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 资源相关工具
 */
public class ResourceUtils {

    /** 设置View背景，View为空时忽略 */
    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            // A null drawable is passed through, which clears the background.
            view.setBackground(drawable);
        }
    }
}
