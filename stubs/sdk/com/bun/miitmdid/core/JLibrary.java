// Stand-in for MSA's JLibrary (MSA OAID SDK 1.0.x, not on Maven): loads the SDK's native library in the
// real one. This device has no device-identifier service, so there is nothing to load.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
