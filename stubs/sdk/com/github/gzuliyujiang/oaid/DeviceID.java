// Stand-in for Android_CN_OAID's DeviceID (com.github.gzuliyujiang.oaid, device identifier library).
// This device has no OAID service, so getOAID reports an error at once, as the real one does on an
// unsupported device.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public class DeviceID {

    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new RuntimeException("OAID unsupported"));
    }
}
