/*
 * Carries one locally saved account: its account name, plaintext password, last login time, game
 * id and login type. MkLostPwd2Activity reads account and loginType from a list of these so that a
 * reset password is saved under the same login type the account already had.
 */
package com.mk.sdk.entity;

/**
 * 本地保存的账号信息（密码为解密后的明文）
 */
public class MkSdkLocalAccountInfo {
    /**
     * Only a setter exists, so nothing shown here reads the game id back.
     */
    private int gameId;
    private String account;
    private String password;
    private String lastLoginTime;
    // 3 = 游客
    private int loginType;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
