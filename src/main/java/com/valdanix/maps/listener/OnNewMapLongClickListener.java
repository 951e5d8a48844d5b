/*
 * Abstract callback receiving the LocationInfo of the point the user long-pressed on the map.
 */
package com.valdanix.maps.listener;

import com.valdanix.maps.bean.LocationInfo;

public abstract class OnNewMapLongClickListener {

    /**
     *
     * @param location 返回点击点的地理坐标对象
     *
     */
    public abstract void onMapLongClick(LocationInfo location);
}
