// Stand-in for Tencent IM's V2TIMCallback (imsdk-plus, a native-only SDK of a messaging service).
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
