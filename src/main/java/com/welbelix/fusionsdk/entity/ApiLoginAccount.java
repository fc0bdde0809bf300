/*
 * Login details are copied into this object's own HashMap, so later edits to the caller's map
 * don't show here. The named constructor adds accountName only when it is non-null and the map
 * lacks that key; for example, an accountName already in the map is kept.
 */
package com.welbelix.fusionsdk.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道登录结果，accountDetail 作为 ext 发给聚合登录接口
 */
public class ApiLoginAccount {
    public Map<String, String> accountDetail;
    public int loginType = 0;

    public ApiLoginAccount(Map<String, String> accountDetail) {
        this.accountDetail = accountDetail != null ? new HashMap<String, String>(accountDetail) : new HashMap<String, String>();
    }

    public ApiLoginAccount(String accountName, HashMap<String, String> accountDetail) {
        this(accountDetail);
        if (accountName != null && !this.accountDetail.containsKey("accountName")) {
            this.accountDetail.put("accountName", accountName);
        }
    }
}
