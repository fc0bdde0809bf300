// Stand-in for ByteDance's HumeSDK (split-package channel reader, not on Maven). The real one reads the
// channel and extra from a block written into the APK signature; this app has no such block, so both are "".
package com.bytedance.applog.convert.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return "";
    }

    public static String getExtra(Context context) {
        return "";
    }
}
