// Stand-in for TIMPush's TIMPushCallback (com.tencent.timpush, a native-only push SDK).
package com.tencent.qcloud.tim.push.interfaces;

public interface TIMPushCallback {
    void onSuccess(Object data);

    void onError(int errCode, String errMsg, Object data);
}
