/*
 * Callback a page registers to receive string data sent between modules.
 */
package com.valdanix.common.listener;

/**
 * 模块页面数据传输回调
 */
public interface CnBaseDataCallback {

    void onDataBack(String data);

}
