/*
 * Lazily created singleton that sends a string from sendData to every callback registered under a
 * tag, with registration, removal and dispatch all synchronized on the instance.
 */
package com.valdanix.common.manager;

import com.valdanix.common.listener.CnBaseDataCallback;
import com.valdanix.common.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 模块间数据沟通交流方式
 */
public class CnDataManager {

    private static CnDataManager mCnDataManager;

    private Map<String, CnBaseDataCallback> mDataCache;

    /**
     * 获取本类的实例对象
     *
     * @return
     */
    public static CnDataManager getInstance() {
        // The map is created here rather than in a constructor, so it exists from the first
        // getInstance call onward.
        if (mCnDataManager == null) {
            mCnDataManager = new CnDataManager();
            mCnDataManager.mDataCache = new HashMap<>();
        }

        return mCnDataManager;
    }

    /**
     * 发送数据给页面
     *
     * @param data
     */
    public void sendData(String data) {
        synchronized (this) {
            // Callbacks run while the lock is held, in HashMap iteration order, which is
            // unspecified.
            for (String tag : mDataCache.keySet()) {
                mDataCache.get(tag).onDataBack(data);
            }
        }
    }

    /**
     * 添加数据监听
     *
     * @param tag
     * @param listener
     */
    public void addDataListener(String tag, CnBaseDataCallback listener) {
        synchronized (this) {
            // An empty tag or a null listener is ignored; reusing a tag replaces its earlier
            // listener, so each tag holds at most one callback.
            if (!StringUtils.isEmpty(tag) && listener != null) {
                mDataCache.put(tag, listener);
            }
        }
    }

    /**
     * 移除数据监听
     *
     * @param tag
     */
    public void removeDataListener(String tag) {
        synchronized (this) {
            mDataCache.remove(tag);
        }
    }


}
