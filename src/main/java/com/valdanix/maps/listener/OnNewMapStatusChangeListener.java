package com.valdanix.maps.listener;

/**
 * 地图状态发生变化时回调
 */
public abstract class OnNewMapStatusChangeListener {

    /**
     * 地图状态开始改变 ，如用户手势放下，主动调用moveto等，基类默认空实现
     *
     * @param maxTouchZoom 用户操作地图的后，地图的所在缩放级别
     */
    public void onMapStatusChangeStart(float maxTouchZoom) {
    }

    /**
     * 地图状态因为某些操作造成变化，过程中累计只回调一次，基类默认空实现
     *
     * @param maxTouchZoom 发生操作后，地图所在的缩放级别
     */
    public void onMapStatusChange(float maxTouchZoom) {
    }

    /**
     * 地图状态改变结束
     *
     * @param maxTouchZoom 此次操作结束后，地图所在的缩放级别
     */
    public abstract void onMapStatusChangeFinish(float maxTouchZoom);
}
