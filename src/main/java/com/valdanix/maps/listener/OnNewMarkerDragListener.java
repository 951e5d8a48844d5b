/*
 * Abstract marker drag callback: a drag runs start, then repeated drag updates, then end, each
 * given the MarkerControler. Only the end hook must be overridden; the other two default to doing
 * nothing.
 */
package com.valdanix.maps.listener;

import com.valdanix.maps.controler.MarkerControler;

public abstract class OnNewMarkerDragListener {

    /**
     * marker拖动开始
     *
     * @param markerControler GVLatLngMarker对象
     */
    public void onMarkerDragStart(MarkerControler markerControler) {

    }

    /**
     * 拖动过程中回调
     *
     * @param markerControler Marker拖动过程中的对象信息
     */
    public void onMarkerDrag(MarkerControler markerControler) {

    }

    /**
     * marker拖动结束
     *
     * @param markerControler GVLatLngMarker对象
     */
    public abstract void onMarkerDragEnd(MarkerControler markerControler);
}
