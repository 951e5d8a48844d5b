// Stand-in for the Baidu map SDK (com.baidu.mapapi.SDKInitializer): the SDK's start-up. The stand-in needs
// no key or native library: there is nothing to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
