/*
 * TextView subclass that only forwards the three standard constructors, so layouts can inflate it
 * and code can use it as a plain TextView with the system default typeface.
 */
package com.mk.sdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * @desc 自定义字体TextView
 * 没有自定义字体文件，使用系统默认字体
 */
public class MkCusFntTextView extends TextView {

    public MkCusFntTextView(Context context) {
        super(context);
    }

    public MkCusFntTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MkCusFntTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
