/*
 * Gathers parameters for every user request (login, register, verify code, password change, role
 * report, real-name check) in one object. Each request sets only the fields it needs, and the rest
 * stay null. Fields declared here are added to those of MKBaseRequset, so a name used in both
 * would produce two fields with the same key.
 */
package com.mk.sdk.models.request;

/**
 * 用户相关接口请求参数，字段名即请求参数名（经Gson转成Map后签名）；
 * 未设置（null）的字段不会上传。不可重复声明父类字段名。
 */
public class MKUsersRequest extends MKBaseRequset {
    private String username;
    private String password;
    private String phoneNumber;
    private String verifyCode;
    /**
     * Integer so that a request which never calls setUserType omits it; calling the setter, even
     * with 0, always sends a value.
     */
    private Integer userType;
    private String ticket;
    private String os;
    private String op;
    private String deviceType;
    private String network;
    private String resolution;
    /**
     * Integer for the same reason as userType: it stays null until setCodeType is called.
     */
    private Integer codeType;
    /**
     * Sent together with password when changing a password, so the server can check the current
     * one.
     */
    private String oldPassword;
    /**
     * These six role fields share their names with MKRole, so a reported role maps onto them one
     * to one.
     */
    private String serverName;
    private String serverId;
    private String roleId;
    private String roleName;
    private String loginTime;
    private String roleLevel;
    private String idName;
    private String idNo;
    private String verifyPassword;

    /**
     * Setters return nothing, so a request is filled one statement at a time rather than by
     * chaining.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setVerifyPassword(String verifyPassword) {
        this.verifyPassword = verifyPassword;
    }
}
