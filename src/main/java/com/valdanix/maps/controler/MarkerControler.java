package com.valdanix.maps.controler;

import com.valdanix.maps.bean.LocationInfo;
import com.valdanix.maps.imap.IMapMarker;

/**
 * 地图上的一个标注，转发给具体地图的 IMapMarker
 */
public class MarkerControler {

    private final IMapMarker marker;

    public MarkerControler(IMapMarker marker) {
        this.marker = marker;
    }

    /** 移动标注到新位置 */
    public void setPosition(LocationInfo position) {
        marker.setPosition(position);
    }
}
