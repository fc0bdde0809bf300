/*
 * Holds the logged-in user's name, id and two tokens, where token is never null.
 */
package com.mk.sdk.models.biz.output;

/**
 * 当前登录用户
 */
public class MKUser {
    private String username;
    private String userId;
    private String accessToken;
    // 未登录时为空串
    private String token = "";

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        // A null argument is stored as "", so getToken always returns a non-null value, which is
        // "" when no token is set.
        this.token = token == null ? "" : token;
    }

    @Override
    public String toString() {
        // Prints all four fields, including both tokens.
        return "MKUser{username=" + username + ", userId=" + userId + ", accessToken=" + accessToken + ", token=" + token + "}";
    }
}
