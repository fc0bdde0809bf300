/*
 * Loads a flat JSON object from the app's assets into an in-memory string map and serves its
 * values by key, with an empty string for anything absent. setFusionConfig must succeed before the
 * getters return anything but defaults. Each successful call replaces the whole map. A failed call
 * leaves the previous contents untouched. Reads and the swap-in lock the map itself, so a reader
 * never sees a half-replaced set of values.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;

import com.welbelix.fusionsdk.util.MkLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 读取 assets/mk_fusionsdk_config 聚合配置（扁平json，值均为字符串）
 */
public class FusionConfigParamsHelper {

    private static final String CONFIG_FILE = "mk_fusionsdk_config";
    private static FusionConfigParamsHelper instance;
    /**
     * Always accessed while holding this map's own monitor; setFusionConfig fills it only after
     * parsing has fully succeeded.
     */
    private final Map<String, String> params = new HashMap<String, String>();

    private FusionConfigParamsHelper() {
    }

    /**
     * Synchronized so that two threads racing on first use cannot each build their own instance.
     */
    public static synchronized FusionConfigParamsHelper getInstance() {
        if (instance == null) {
            instance = new FusionConfigParamsHelper();
        }
        return instance;
    }

    /** 加载配置，文件不存在或无法解析时返回false */
    public boolean setFusionConfig(Activity activity) {
        InputStream in = null;
        try {
            in = activity.getAssets().open(CONFIG_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // The whole asset is buffered first because JSONObject needs the complete text; any
            // read or parse error lands in the catch and returns false.
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            Map<String, String> loaded = new HashMap<String, String>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns non-string values into their text form, so a JSON number 1001 is
                // stored as the string "1001".
                loaded.put(key, json.optString(key, ""));
            }
            // The values were collected in a separate map first, so a parse failure never leaves
            // params half-filled or emptied.
            synchronized (params) {
                params.clear();
                params.putAll(loaded);
            }
            return true;
        } catch (Exception e) {
            MkLog.e("读取聚合配置失败：" + CONFIG_FILE, e);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** 配置项，不存在时返回 "" */
    public String getSDKParam(String key) {
        synchronized (params) {
            String value = params.get(key);
            return value != null ? value : "";
        }
    }

    public String getSDKName() {
        return getSDKParam("sdk_name");
    }

    public int getGameID() {
        try {
            // Trims before parsing, so " 1001 " gives 1001; an absent, blank or non-numeric value
            // gives 0. getSDKParam never returns null, so trim cannot throw.
            return Integer.parseInt(getSDKParam("game_id").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
