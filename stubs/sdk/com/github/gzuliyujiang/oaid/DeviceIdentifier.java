// Stand-in for Android_CN_OAID's DeviceIdentifier (com.github.gzuliyujiang.oaid, device identifier
// library). register prepares the vendors' OAID services in the real one; this device has none.
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.util.Log;

public class DeviceIdentifier {

    public static void register(Application application) {
        Log.d("DeviceIdentifier", "register: no OAID service on this device");
    }
}
