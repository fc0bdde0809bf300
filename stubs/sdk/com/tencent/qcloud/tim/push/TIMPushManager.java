// Stand-in for TIMPush's TIMPushManager (com.tencent.timpush, a native-only push SDK of a messaging
// service). There is no push service here: registerPush always reports an error.
package com.tencent.qcloud.tim.push;

import android.content.Context;
import android.util.Log;

import com.tencent.qcloud.tim.push.interfaces.TIMPushCallback;

public class TIMPushManager {
    private static final String TAG = "TIMPushManager";
    public static final int ERR_NO_PUSH_SERVICE = -1;

    private static final TIMPushManager instance = new TIMPushManager();

    public static TIMPushManager getInstance() {
        return instance;
    }

    public void registerPush(Context context, TIMPushCallback callback) {
        Log.w(TAG, "registerPush: no push service here");
        if (callback != null) {
            callback.onError(ERR_NO_PUSH_SERVICE, "no push service", null);
        }
    }
}
