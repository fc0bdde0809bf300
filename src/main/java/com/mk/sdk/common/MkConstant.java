package com.mk.sdk.common;

/**
 * 渠道SDK常量
 */
public class MkConstant {

    /**
     * SD卡上存放共享账号数据库（mk_sdk_user.db）的相对目录
     */
    public static final String PLATFORM_PATH = "mksdk";
}
