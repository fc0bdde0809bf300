// Stand-in for ReYun's TrackingIO (ReYun ad-tracking analytics service, not on Maven). It only logs each
// event: it keeps nothing and sends nothing.
package com.reyun.sdk;

import android.content.Context;
import android.util.Log;

public class TrackingIO {
    private static final String TAG = "TrackingIO";

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        Log.d(TAG, "init appKey=" + appKey + " channelId=" + channelId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        Log.d(TAG, "register accountId=" + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        Log.d(TAG, "login accountId=" + accountId);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float amount) {
        Log.d(TAG, "payment transactionId=" + transactionId + " paymentType=" + paymentType
                + " currencyType=" + currencyType + " amount=" + amount);
    }

    public static void exitSdk() {
        Log.d(TAG, "exitSdk");
    }
}
