/*
 * Parses the init reply; both QQ values are null when the key is absent.
 */
package com.mk.sdk.models.respone;

/**
 * 初始化接口返回的 data（Gson解析）
 */
public class MKInitResponeModel {
    // QQ群号
    private String qqGroup;
    // 加入QQ群的key
    private String qqGroupKey;

    public String getQqGroup() {
        return qqGroup;
    }

    public String getQqGroupKey() {
        return qqGroupKey;
    }
}
