/*
 * Looks up layout and drawable resources by name in the context's own package, then inflates or
 * loads them. The single instance keeps the context from the most recent getInstance call, so each
 * lookup uses whichever context was passed last.
 */
package com.welbelix.fusionsdk.resource.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.welbelix.fusionsdk.util.MkLog;

/**
 * 按名称加载布局、图片资源
 */
public class CustomResourceMgmt {

    private static CustomResourceMgmt instance;
    private Context mContext;

    private CustomResourceMgmt() {
    }

    public static CustomResourceMgmt getInstance(Context context) {
        if (instance == null) {
            instance = new CustomResourceMgmt();
        }
        // 每次使用调用方的上下文（布局需要Activity的主题）
        instance.mContext = context;
        return instance;
    }

    private int getIdentifier(String name, String type) {
        // Returns 0 when no resource of that name and type exists, which both loaders treat as not
        // found.
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }

    /**
     * 按名称加载布局，找不到时返回null
     */
    public View getLayout(String layoutName) {
        int id = getIdentifier(layoutName, "layout");
        if (id == 0) {
            MkLog.e("CustomResourceMgmt 未找到布局: " + layoutName);
            return null;
        }
        // A null root means the layout's root parameters are not applied until the caller attaches
        // the view to a parent.
        return LayoutInflater.from(mContext).inflate(id, null);
    }

    /**
     * 按名称加载drawable（xml或图片），找不到时返回null
     */
    public Drawable getDrawableXML(String drawableName) {
        int id = getIdentifier(drawableName, "drawable");
        if (id == 0) {
            MkLog.e("CustomResourceMgmt 未找到图片: " + drawableName);
            return null;
        }
        // Passing the context's theme lets theme attributes inside drawable XML resolve; this
        // overload needs API 21 or higher.
        return mContext.getResources().getDrawable(id, mContext.getTheme());
    }
}
