/*
 * Subclass of org.json JSONObject whose two constructors are forwarded unchanged, giving the
 * sign-string code its own type.
 */
package com.welbelix.fusionsdk.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于生成签名串的JSON对象（见 PostParamesUtil.createSignString）
 */
public class MkJsonObject extends JSONObject {

    public MkJsonObject() {
        super();
    }

    public MkJsonObject(String json) throws JSONException {
        super(json);
    }
}
