/*
 * EditText subclass that only forwards the three standard constructors, so layouts can inflate it
 * and code can use it as a plain EditText with the system default typeface.
 */
package com.mk.sdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * @desc 自定义字体EditText
 * 没有自定义字体文件，使用系统默认字体
 */
public class MkCusFntEditView extends EditText {

    public MkCusFntEditView(Context context) {
        super(context);
    }

    public MkCusFntEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MkCusFntEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
