/*
 * Converts a dimension in a given unit to whole pixels using the system display metrics.
 */
package com.welbelix.fusionsdk.util;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * 尺寸换算：PixValue.dip.valueOf(320f) 得到像素值（按系统屏幕密度）
 */
public enum PixValue {
    dip(TypedValue.COMPLEX_UNIT_DIP);

    private final int unit;

    PixValue(int unit) {
        this.unit = unit;
    }

    public int valueOf(float value) {
        // Rounds to the nearest pixel: 320 dip at density 2.0 gives 640, and 0.3 dip at 1.5 gives
        // 0.45, which rounds to 0.
        return Math.round(TypedValue.applyDimension(unit, value, Resources.getSystem().getDisplayMetrics()));
    }
}
