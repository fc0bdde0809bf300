/*
 * Looks up a string resource by its name through the application context saved in
 * UsLocalSaveHelper, and falls back to the name itself so callers always get text they can show.
 */
package com.welbelix.fusionsdk.resource.utils;

import android.content.Context;

import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.util.MkLog;

/**
 * 按名称读取字符串资源（使用已保存的应用上下文），找不到时返回名称本身
 */
public class ResourceString {

    public static String getString(String name) {
        try {
            Context context = UsLocalSaveHelper.getInstance().getFsApplicationContext();
            if (context != null && name != null) {
                // getIdentifier returns 0 when the app's own package has no string resource with
                // this name, and that drops through to the fallback.
                int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
                if (id != 0) {
                    return context.getResources().getString(id);
                }
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        // Reached on every miss: a null context, a null name, id 0 or an exception; a null name
        // comes back as null.
        MkLog.e("ResourceString 未找到字符串资源: " + name);
        return name;
    }
}
