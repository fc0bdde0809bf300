package com.mk.sdk.manager.api;

/**
 * 接口管理基类（各接口方法均为静态方法）
 */
public class MKBaseManager {
}
