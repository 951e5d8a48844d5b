/*
 * Periodically fetches network time and stores its offset from the device clock. startCheckTime
 * needs a context, from the constructor or initContext, and posts CheckRunnable to a Handler; each
 * run starts a background request and reschedules itself after mIntervalCheckTime milliseconds,
 * 10000 by default. stopCheckTime removes the pending run and clears the context, so a later start
 * needs initContext again.
 */
package com.valdanix.common.manager;

import android.content.Context;
import android.os.Handler;

import com.valdanix.common.util.DateUtils;
import com.valdanix.common.util.SharePreferUtil;

import java.net.URL;
import java.net.URLConnection;

/**
 * 检测系统时间是否纂改过
 */
public class NetTimeCheckManager {

    private NetWorkTimeChanged mNetWorkTimeChanged;
    /**
     * Bound to the Looper of the thread that constructs this manager, so construction must happen
     * on a thread with a Looper, such as the main thread.
     */
    private Handler mHandler = new Handler();
    private long mIntervalCheckTime = 10000;
    private boolean isStart;
    private Context mContext;

    public NetTimeCheckManager() {

    }

    public NetTimeCheckManager(Context context) {
        mContext = context;
    }

    public void setNetTimeListener(NetWorkTimeChanged netWorkTimeChanged) {
        this.mNetWorkTimeChanged = netWorkTimeChanged;
    }

    public void setIntervalCheckTime(long intervalCheckTime) {
        this.mIntervalCheckTime = intervalCheckTime;
    }

    /**
     * 开始检测系统时间是否被纂改过
     */
    public void startCheckTime() {
        if (mContext == null) {
            throw new NullPointerException("Context 不能为空，请初始化上下文");
        }

        // isStart keeps repeated starts from posting a second chain of runs.
        if (!isStart) {
            isStart = true;
            mHandler.post(CheckRunnable);
        }

    }

    /**
     * 停止检测系统时间是否被纂改过
     */
    public void stopCheckTime() {
        if (isStart) {
            mHandler.removeCallbacks(CheckRunnable);
            mContext = null;
            isStart = false;
        }
    }

    private Runnable CheckRunnable = new Runnable() {
        @Override
        public void run() {
            reqGetNetTime();
            // Rescheduling happens right after the request thread starts, so runs repeat every
            // interval whether or not the previous request has finished.
            mHandler.postDelayed(CheckRunnable, mIntervalCheckTime);
        }
    };

    public void initContext(Context context) {
        this.mContext = context;
    }

    /**
     * 请求获取互联网时间
     */
    private void reqGetNetTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // netTime is 0 when the request fails; the listener still receives that 0, but
                // only a non-zero value is saved, and only while a context is set. Example: server
                // time 1000500 and device time 1000000 store a difference of 500.
                long netTime = NetTimeCheckManager.getWebsiteDatetime("http://www.baidu.com");
                if (mNetWorkTimeChanged != null) {
                    mNetWorkTimeChanged.isChanged(netTime);
                }
                if (netTime != 0 && mContext != null) {
                    SharePreferUtil.setNetWorkDifferenceValue(mContext, (netTime - DateUtils.getCurrTimeMillis()));
                }
            }
        }).start();
    }

    private static long getWebsiteDatetime(String webUrl) {
        try {
            URL url = new URL(webUrl);
            URLConnection uc = url.openConnection();
            uc.connect();
            // getDate reads the response's Date header as epoch milliseconds, or 0 when it is
            // absent.
            return uc.getDate();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public interface NetWorkTimeChanged {

        void isChanged(long netTime);
    }

}
