/*
 * Builds a role snapshot from a type code and a JSON string without ever throwing: each parse
 * failure is logged and leaves the defaults, which are empty strings and zeros. The getters are
 * read-only, and getParamsIsEmpty tells callers whether both identifying fields arrived.
 */
package com.welbelix.fusionsdk.entity;

import android.text.TextUtils;

import com.welbelix.fusionsdk.util.MkLog;

import org.json.JSONObject;

/**
 * 游戏角色信息，dataType 为游戏提交的数据类型（2创建角色、3进入游戏、4角色升级）
 */
public class GameRoleInfo {
    private int dataType;
    private String roleID = "";
    private String roleName = "";
    private int roleLevel;
    private int serverID;
    /**
     * This flag is needed because optInt returns 0 for an absent key, so serverID 0 alone can't
     * tell a real server 0 from a missing one.
     */
    private boolean hasServerID;
    private String serverName = "";
    private int vipLevel;
    private String familyName = "";
    private int coinNum;
    private long createRoleTime;
    private long levelupTime;
    private int rolePower = 0;

    /**
     * @param metric     数据类型，如 "3"
     * @param jsonString 游戏角色json，键与 NoflandMainActivity.SetGameData 一致
     */
    public static GameRoleInfo getInstance(String metric, String jsonString) {
        GameRoleInfo info = new GameRoleInfo();
        try {
            // A null, blank or non-numeric metric leaves dataType at 0, which matches none of 2, 3
            // or 4.
            info.dataType = Integer.parseInt(metric == null ? "" : metric.trim());
        } catch (NumberFormatException e) {
            MkLog.e("GameRoleInfo 数据类型错误 metric=" + metric);
        }
        try {
            // Empty input parses as {}, so every field takes its default. Invalid JSON throws
            // before any field is set, so all fields stay at their defaults.
            JSONObject json = new JSONObject(TextUtils.isEmpty(jsonString) ? "{}" : jsonString);
            info.roleID = json.optString("roleID", "");
            info.roleName = json.optString("roleName", "");
            info.roleLevel = json.optInt("roleLevel");
            // This is true even when the value is non-numeric; in that case serverID is still 0.
            info.hasServerID = json.has("serverID");
            info.serverID = json.optInt("serverID");
            info.serverName = json.optString("serverName", "");
            info.vipLevel = json.optInt("vipLevel");
            info.familyName = json.optString("familyName", "");
            info.coinNum = json.optInt("coinNum");
            info.createRoleTime = json.optLong("createRoleTime");
            info.levelupTime = json.optLong("levelupTime");
        } catch (Exception e) {
            MkLog.e("GameRoleInfo 角色数据解析失败", e);
        }
        return info;
    }

    public int getDataType() {
        return dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public String getFamilyName() {
        return familyName;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public long getCreateRoleTime() {
        return createRoleTime;
    }

    public long getLevelupTime() {
        return levelupTime;
    }

    /** 游戏未提供战力，默认0 */
    public int getRolePower() {
        return rolePower;
    }

    /** 角色ID或区服ID缺失时为空 */
    public boolean getParamsIsEmpty() {
        // For example, roleID "1001" with no serverID key gives true, while a serverID of 0 that
        // is present gives false.
        return TextUtils.isEmpty(roleID) || !hasServerID;
    }
}
