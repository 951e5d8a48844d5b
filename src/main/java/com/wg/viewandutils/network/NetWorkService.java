/*
 * Runs as a service that cannot be bound and listens for connectivity change broadcasts. It
 * answers each one with its own broadcast whose action is "network". The outgoing intent carries
 * only that action, so receivers must read the new state from the static flag netwotk.
 * Registration happens in onCreate and is undone in onDestroy.
 */
package com.wg.viewandutils.network;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

/**
 * 判断网络状态发生改变的广播的服务
 */

public class NetWorkService extends Service {

    private ConnectivityManager mCm;
    private NetworkInfo mNetworkInfo;
    /**
     * Shared across the process. It is false until the first connectivity broadcast arrives, then
     * true whenever any of the three NetUtil checks reports a connection.
     */
    public static boolean netwotk = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //获取所得的网络系统的管理者
        mCm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取活动网络连接
        mNetworkInfo = mCm.getActiveNetworkInfo();
        //注册一个过滤器，并且只过滤网路变化的广播
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver field is already set here, because instance initializers run during
        // construction, before onCreate.
        registerReceiver(mNetworkStateReceiver, filter);//注册广播
    }

    // 创建一个广播在监听网路的变化
    private final BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent downLoadIntent = new Intent();

            // Online means at least one of the three checks is true. Both branches send the same
            // action, so only netwotk tells the two states apart.
            if (!NetUtil.isNetworkConnected(context) && !NetUtil.isMobileConnected(context) && !NetUtil.isWifiConnected(context)) {
                downLoadIntent.setAction("network");
                netwotk = false;
            } else {
                downLoadIntent.setAction("network");
                netwotk = true;
            }
            sendBroadcast(downLoadIntent);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered. The exception is only
        // logged, so destruction still completes.
        try{
            // 取消广播
            unregisterReceiver(mNetworkStateReceiver);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
