package com.wg.viewandutils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valdanix.common.util.NetUtils;

/**
 * 网络连接状态
 */
public class NetUtil {

    //当前是否有可用的网络连接
    public static boolean isNetworkConnected(Context context) {
        return NetUtils.isConnected(context);
    }

    public static boolean isMobileConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    public static boolean isWifiConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    private static boolean isConnected(Context context, int type) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(type);
        return info != null && info.isConnected();
    }
}
