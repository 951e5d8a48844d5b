// Stand-in for the Baidu map SDK (com.baidu.mapapi.SDKInitializer): the SDK's start-up. The stand-in needs
// no key or native library; it keeps the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }
}
