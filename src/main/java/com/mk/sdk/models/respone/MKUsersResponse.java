/*
 * Holds the user data the server returns after login or a user-center request, naming each field
 * after its JSON key, so a renamed field stops being filled. Most fields have only getters; the
 * setters for idFlag, tip, phoneNumber and pwd_null let screens update the cached copy after a
 * change, as MKBindPhoneActivity does for phoneNumber.
 */
package com.mk.sdk.models.respone;

/**
 * 用户接口返回的 data（Gson解析，字段名即返回的key）
 */
public class MKUsersResponse {
    /**
     * MkModifyPwdActivity passes this value as the login type when it saves the account locally.
     */
    private int userType;
    // 1 = 显示 tipMessage，3 = 防沉迷提示
    private int fcmStatus;
    private String tipMessage;
    // 1 = 可以进入游戏
    private int isLogin;
    // 1 = 手机认证
    private int phoneAuthType;
    // 1 = 未实名认证
    private int idFlag;
    // 1 = 不提示实名，3 = 强制实名
    private int loginAuthType;
    // 支付前实名，取值同 loginAuthType
    private int orderAuthType;
    private String tip;
    private String cancelTip;
    // 空 = 未绑定手机
    private String phoneNumber;
    // 1 = 未设置密码
    private int pwd_null;
    private String username;
    private String userId;
    private String accessToken;
    private String token;

    public int getUserType() {
        return userType;
    }

    public int getFcmStatus() {
        return fcmStatus;
    }

    public String getTipMessage() {
        return tipMessage;
    }

    public int getIsLogin() {
        return isLogin;
    }

    public int getPhoneAuthType() {
        return phoneAuthType;
    }

    public int getIdFlag() {
        return idFlag;
    }

    /**
     * Lets the cached copy show a finished real-name check without fetching the user again.
     */
    public void setIdFlag(int idFlag) {
        this.idFlag = idFlag;
    }

    public int getLoginAuthType() {
        return loginAuthType;
    }

    public int getOrderAuthType() {
        return orderAuthType;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getCancelTip() {
        return cancelTip;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * MKBindPhoneActivity sets this on the cached response once a bind succeeds, so later reads
     * see the bound number.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Named after its JSON key pwd_null, so the getter keeps the underscore.
     */
    public int getPwd_null() {
        return pwd_null;
    }

    public void setPwd_null(int pwd_null) {
        this.pwd_null = pwd_null;
    }

    public String getUsername() {
        return username;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getToken() {
        return token;
    }
}
