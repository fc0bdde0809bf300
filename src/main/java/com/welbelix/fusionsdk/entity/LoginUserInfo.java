/*
 * Immutable record of a fusion login. accountID, name and token have getters, and toString joins
 * all four fields, including channelUid.
 */
package com.welbelix.fusionsdk.entity;

/**
 * 聚合登录成功后回调给游戏的用户信息
 */
public class LoginUserInfo {
    private final int accountID;
    private final String accountName;
    private final String accessToken;
    private final String channelUid;

    /**
     * Values are stored exactly as given, with no null checks.
     */
    public LoginUserInfo(int accountID, String accountName, String accessToken, String channelUid) {
        this.accountID = accountID;
        this.accountName = accountName;
        this.accessToken = accessToken;
        this.channelUid = channelUid;
    }

    public int getAccountID() {
        return accountID;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "LoginUserInfo{accountID=" + accountID + ", accountName=" + accountName
                + ", accessToken=" + accessToken + ", channelUid=" + channelUid + "}";
    }
}
