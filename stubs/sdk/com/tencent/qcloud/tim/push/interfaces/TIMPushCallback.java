// Stand-in for TIMPush's TIMPushCallback (com.tencent.timpush, a native-only push SDK). The method names
// a(Object) / a(int,String,Object) are the ones the first commit calls (the published SDK names them
// onSuccess / onError).
package com.tencent.qcloud.tim.push.interfaces;

public interface TIMPushCallback {
    void a(Object data);

    void a(int errCode, String errMsg, Object data);
}
