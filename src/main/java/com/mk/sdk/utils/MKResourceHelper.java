/*
 * Looks up resources by name at run time within the calling context's package, covering layouts,
 * view ids, drawables and colours by name instead of R constants. Every lookup goes through
 * getResourcesByIdentifier, which logs a missing resource and returns 0. The colour and drawable
 * getters turn that 0 into a transparent colour or null instead of asking Resources for id 0.
 */
package com.mk.sdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * 按资源名称查找资源
 */
public class MKResourceHelper {

    /**
     * 资源类型（getIdentifier 的 defType）
     */
    public static class ResourceType {
        public static final String ID = "id";
        public static final String LAYOUT = "layout";
        public static final String DRAWABLE = "drawable";
        public static final String ANIM = "anim";
        public static final String COLOR = "color";
        public static final String STRING = "string";
    }

    public static int getResourcesByIdentifier(Context context, String type, String name) {
        // getIdentifier returns 0 when this package has no match, and 0 is never a valid resource
        // id, so callers test for it.
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            MkLog.e("找不到资源 " + type + "/" + name);
        }
        return id;
    }

    public static int getResourcesByIdentifier4View(Context context, String name) {
        return getResourcesByIdentifier(context, ResourceType.ID, name);
    }

    public static int getResourcesByIdentifier4Layout(Context context, String name) {
        return getResourcesByIdentifier(context, ResourceType.LAYOUT, name);
    }

    public static int getDrawableId(Context context, String name) {
        return getResourcesByIdentifier(context, ResourceType.DRAWABLE, name);
    }

    /**
     * 颜色值，找不到时为 0（透明）
     */
    @SuppressWarnings("deprecation")
    public static int getResApkColor(Context context, String name) {
        int id = getResourcesByIdentifier(context, ResourceType.COLOR, name);
        // Resources.getColor throws NotFoundException for id 0, so the zero case returns
        // transparent directly.
        return id == 0 ? Color.TRANSPARENT : context.getResources().getColor(id);
    }

    /**
     * Drawable，找不到时为 null
     */
    @SuppressWarnings("deprecation")
    public static Drawable getResApkDrawable(Context context, String name) {
        int id = getDrawableId(context, name);
        return id == 0 ? null : context.getResources().getDrawable(id);
    }
}
