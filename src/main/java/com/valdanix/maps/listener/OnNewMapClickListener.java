/*
 * Abstract map-click callback: onMapclick must be implemented, while onMapPoiClick, typed by T1,
 * is optional.
 */
package com.valdanix.maps.listener;

import com.valdanix.maps.bean.LocationInfo;

public abstract class OnNewMapClickListener<T1> {


    /**
     * @param location poi信息类
     *
     */
    public boolean onMapPoiClick(T1 location){
        // Default treats the POI click as not handled.
        return false;
    };

    /**
     *
     * @param location 返回点击点的地理坐标对象
     *
     */
    public abstract void onMapclick(LocationInfo location);
}
