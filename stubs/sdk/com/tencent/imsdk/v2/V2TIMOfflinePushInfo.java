// Stand-in for Tencent IM's V2TIMOfflinePushInfo (imsdk-plus, a native-only SDK of a messaging service).
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
    private String androidOPPOChannelID;

    public void setAndroidOPPOChannelID(String channelID) {
        this.androidOPPOChannelID = channelID;
    }
}
