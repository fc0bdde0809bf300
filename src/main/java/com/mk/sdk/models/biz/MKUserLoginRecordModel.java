package com.mk.sdk.models.biz;

/**
 * 用户登录记录（仅作为 MKUsersManager.addUser 的参数）
 */
public class MKUserLoginRecordModel {
}
