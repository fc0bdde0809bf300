/*
 * Forwards the SD card mount check to MkUtil.isSDMOUNTED and returns its result unchanged.
 */
package com.mk.sdk.utils;

/**
 * SDK工具类
 */
public class SdkUtils {

    /**
     * SD卡是否已挂载
     */
    public static boolean isSDMOUNTED() {
        return MkUtil.isSDMOUNTED();
    }
}
