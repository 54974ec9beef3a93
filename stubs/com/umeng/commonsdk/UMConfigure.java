// Stand-in for the Umeng analytics SDK. Maven Central serves it (com.umeng.umsdk:common), but
// its classes carry no stack map frames and fail the JVM's bytecode verification, so it cannot
// run on this build's host. This stand-in logs the pre-init and init it receives; it collects
// and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public final class UMConfigure {
    private static final String TAG = "UMConfigure";
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appkey, String channel) {
        Log.i(TAG, "preInit channel=" + channel);
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        Log.i(TAG, "init channel=" + channel + " deviceType=" + deviceType);
    }
}
