/*
 * Holds SDK runtime state in memory for the life of the process. Init and login code write it, and
 * later steps read it back: SdkInitHandler stores the QQ group fields, SdkPayment reads the
 * real-name rules, and MKBizUtils reads the OAID. Nothing is persisted, so every field returns to
 * its default after the process restarts. Strings start as empty, ints as 0, booleans as false and
 * objects as null.
 */
package com.mk.sdk.utils;

import android.app.Activity;

import com.mk.sdk.models.respone.MKUsersResponse;

/**
 * 渠道SDK运行时数据（内存保存）
 * 类型：单例
 */
public class UsLocalSaveHelper {
    private static UsLocalSaveHelper instance;

    private String packageChannel = "";
    private String packageVersion = "";
    private String sdkParamGameId = "";
    /**
     * Kept as a strong reference until setGameActivity replaces it.
     */
    private Activity gameActivity;
    /**
     * Empty until set. getImei treats an empty value and "unknown" alike and falls back to
     * ANDROID_ID.
     */
    private String deviceOaid = "";
    private MKUsersResponse usersResponse;
    private String password = "";
    private int loginType;
    // 支付前实名认证要求，取值同 MKUsersResponse.loginAuthType（1 = 不要求，3 = 强制）
    private int orderAuthType;
    /**
     * false until set, so until then SdkPayment shows the real-name dialog for every orderAuthType
     * other than 1.
     */
    private boolean realNameState;
    // 在线心跳是否继续（1 = 继续）
    private int beatLoop;
    /**
     * Filled by SdkInitHandler after a successful init. It stays empty if init returned no model.
     */
    private String qqGroup = "";
    private String qqGroupKey = "";

    private UsLocalSaveHelper() {
    }

    public static UsLocalSaveHelper getInstance() {
        if (instance == null) {
            instance = new UsLocalSaveHelper();
        }
        return instance;
    }

    public String getPackageChannel() {
        return packageChannel;
    }

    public void setPackageChannel(String packageChannel) {
        this.packageChannel = packageChannel;
    }

    public void setPackageVersion(String packageVersion) {
        this.packageVersion = packageVersion;
    }

    public String getSdkParamGameId() {
        return sdkParamGameId;
    }

    public void setSdkParamGameId(String sdkParamGameId) {
        this.sdkParamGameId = sdkParamGameId;
    }

    public Activity getGameActivity() {
        return gameActivity;
    }

    public void setGameActivity(Activity gameActivity) {
        this.gameActivity = gameActivity;
    }

    public String getDeviceOaid() {
        return deviceOaid;
    }

    public void setDeviceOaid(String deviceOaid) {
        this.deviceOaid = deviceOaid;
    }

    public MKUsersResponse getUsersResponse() {
        return usersResponse;
    }

    public void setUsersResponse(MKUsersResponse usersResponse) {
        this.usersResponse = usersResponse;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getOrderAuthType() {
        return orderAuthType;
    }

    public void setOrderAuthType(int orderAuthType) {
        this.orderAuthType = orderAuthType;
    }

    public boolean isRealNameState() {
        return realNameState;
    }

    public void setRealNameState(boolean realNameState) {
        this.realNameState = realNameState;
    }

    public int getBeatLoop() {
        return beatLoop;
    }

    public void setBeatLoop(int beatLoop) {
        this.beatLoop = beatLoop;
    }

    public String getQqGroup() {
        return qqGroup;
    }

    public void setQqGroup(String qqGroup) {
        this.qqGroup = qqGroup;
    }

    public String getQqGroupKey() {
        return qqGroupKey;
    }

    public void setQqGroupKey(String qqGroupKey) {
        this.qqGroupKey = qqGroupKey;
    }
}
