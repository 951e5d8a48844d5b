package com.valdanix.common.reveiver.network;

/**
 * 网络变化回调
 */
public interface NetworkChangedCallback {
    /**
     * 网络变化
     * @param platformType 平台类型
     * @param isConnect 是否连接
     */
    void networkChanged(int platformType, boolean isConnect);
}
