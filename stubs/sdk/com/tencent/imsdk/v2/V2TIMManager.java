// Stand-in for Tencent IM's V2TIMManager (imsdk-plus, a native-only SDK of a messaging service).
// There is no IM service here: initSDK never succeeds and login always fails with "not initialized".
package com.tencent.imsdk.v2;

import android.content.Context;
import android.util.Log;

public class V2TIMManager {
    private static final String TAG = "V2TIMManager";
    /** The IM SDK's code for a call made before a successful initSDK. */
    public static final int ERR_SDK_NOT_INITIALIZED = 6013;

    private static final V2TIMManager instance = new V2TIMManager();

    public static V2TIMManager getInstance() {
        return instance;
    }

    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        if (sdkAppID == 0) {
            Log.w(TAG, "initSDK: invalid sdkAppID 0");
        } else {
            Log.w(TAG, "initSDK(" + sdkAppID + "): no IM service here");
        }
        return false;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        Log.w(TAG, "login(" + userID + "): no IM service here");
        if (callback != null) {
            callback.onError(ERR_SDK_NOT_INITIALIZED, "no IM service (sdk not initialized)");
        }
    }
}
