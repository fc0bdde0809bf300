package com.welbelix.fusionsdk.constant;

/**
 * 聚合SDK 常量
 */
public class MkConstant {

    /** 聚合SDK 服务器根地址（不带末尾斜杠） */
    public static final String FUSION_SDK_URL = "https://fusion.gamevendor.example";

    /** 聚合SDK 行为上报地址（扫码登录、角色上报、事件上报） */
    public static final String FUSION_SDK_ACTION_URL = FUSION_SDK_URL + "/api/action";
}
