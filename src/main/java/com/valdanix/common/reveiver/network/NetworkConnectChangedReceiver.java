package com.valdanix.common.reveiver.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 网络变化广播：把网络类型和是否连接告诉按名称登记的回调
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    private static final Map<String, NetworkChangedCallback> mCallbacks = new LinkedHashMap<>();

    /** 注册网络变化广播 */
    public static void registerReceiver(Context context) {
        context.registerReceiver(new NetworkConnectChangedReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized void setNetworkCallback(String key, NetworkChangedCallback callback) {
        mCallbacks.put(key, callback);
    }

    public static synchronized void removeNetworkCallback(String key) {
        mCallbacks.remove(key);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        boolean isConnect = info != null && info.isConnected();
        int type = info == null ? -1 : info.getType();
        ArrayList<NetworkChangedCallback> callbacks;
        synchronized (NetworkConnectChangedReceiver.class) {
            callbacks = new ArrayList<>(mCallbacks.values());
        }
        for (NetworkChangedCallback callback : callbacks) {
            callback.networkChanged(type, isConnect);
        }
    }
}
