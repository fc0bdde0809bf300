/*
 * Holds the game role the channel adapter reports: server, role id and name, login time and level.
 * Every field is a String, and the names match the role fields of MKUsersRequest, so a role can be
 * copied into a request one setter at a time.
 */
package com.mk.sdk.models.biz.output;

/**
 * 游戏角色信息（由渠道适配器填写）
 */
public class MKRole {
    private String serverName;
    private String serverId;
    private String roleId;
    private String roleName;
    /**
     * Kept as text, so its format is whatever the adapter supplies.
     */
    private String loginTime;
    /**
     * The level is a String, so a level of 10 is stored as "10".
     */
    private String roleLevel;

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }
}
