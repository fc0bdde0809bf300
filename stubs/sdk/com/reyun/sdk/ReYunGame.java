// Stand-in for ReYun's ReYunGame (ReYun game analytics service, not on Maven). It only logs each event:
// it keeps nothing and sends nothing.
package com.reyun.sdk;

import android.content.Context;
import android.util.Log;

public class ReYunGame {
    private static final String TAG = "ReYunGame";

    public enum Gender {
        UNKNOWN
    }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        Log.d(TAG, "init appKey=" + appKey + " channelId=" + channelId);
    }

    public static void setLoginWithAccountID(String accountId, int level, String serverId, String campaignId,
                                             Gender gender, String age) {
        Log.d(TAG, "login accountId=" + accountId + " level=" + level + " serverId=" + serverId
                + " campaignId=" + campaignId + " gender=" + gender + " age=" + age);
    }

    public static void setRegisterWithAccountID(String accountId, String accountType, Gender gender, String age,
                                                String serverId, String accountName) {
        Log.d(TAG, "register accountId=" + accountId + " accountType=" + accountType + " gender=" + gender
                + " age=" + age + " serverId=" + serverId + " accountName=" + accountName);
    }
}
