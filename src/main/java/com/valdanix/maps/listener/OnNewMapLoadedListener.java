/*
 * Abstract callback whose onMapLoaded is invoked when the map reports loading is done.
 */
package com.valdanix.maps.listener;

/**
 * 地图加载完成后回调
 */

public abstract class OnNewMapLoadedListener {

    public abstract void onMapLoaded();
}
