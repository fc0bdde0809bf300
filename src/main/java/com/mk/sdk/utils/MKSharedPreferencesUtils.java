/*
 * Wraps one private SharedPreferences file, FILE_NAME, so callers can read and write values by key
 * with the value type chosen at run time. getParam picks the typed getter from the runtime class
 * of the default value. setParam picks the typed putter from the value itself. A key must
 * therefore be read with a default of the same type it was written with.
 */
package com.mk.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置（SharedPreferences），值的类型由默认值/写入值的类型决定
 */
public class MKSharedPreferencesUtils {
    private static final String FILE_NAME = "mk_sdk_share_data";

    /**
     * 读取，context 为 null 或读取失败时返回默认值
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        // A null context returns the default unchanged, with no lookup.
        if (context == null) {
            return defaultObject;
        }
        try {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            // The default decides the getter: a Boolean false default reads with getBoolean. If
            // the stored value has another type, the getter throws, the catch logs it and the
            // default is returned. A null default, or a type such as Double, matches no branch and
            // falls through to return the default as given.
            if (defaultObject instanceof String) {
                return sp.getString(key, (String) defaultObject);
            } else if (defaultObject instanceof Integer) {
                return sp.getInt(key, (Integer) defaultObject);
            } else if (defaultObject instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultObject);
            } else if (defaultObject instanceof Float) {
                return sp.getFloat(key, (Float) defaultObject);
            } else if (defaultObject instanceof Long) {
                return sp.getLong(key, (Long) defaultObject);
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        return defaultObject;
    }

    /**
     * 保存，context 为 null 时不保存
     */
    public static void setParam(Context context, String key, Object object) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object == null) {
            editor.remove(key);
        } else {
            editor.putString(key, object.toString());
        }
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // getParam right after already sees the new value.
        editor.apply();
    }
}
