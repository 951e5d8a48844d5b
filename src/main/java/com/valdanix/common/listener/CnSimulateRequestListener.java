package com.valdanix.common.listener;

/**
 * @ClassName: CnSimulateRequestListener
 * @Module name: 模拟请求时间
 * @Description:
 */
public interface CnSimulateRequestListener {

    /**
     * Invoked with no result once the simulated request wait is over.
     */
    void onSuccess();
}
