/*
 * Abstract callback that hands the clicked marker's MarkerControler to the subclass, which returns
 * whether it handled the event.
 */
package com.valdanix.maps.listener;

import com.valdanix.maps.controler.MarkerControler;

public abstract class OnNewMarkerClickListener {

    /**
     * 覆盖物点击回调
     *
     * @param markerControler GVLatLngMarker对象
     * @return true代表本次事件已经消耗，不再向下传递；false可以使其他点击事件可产生
     */
    public abstract boolean onMarkerClick(MarkerControler markerControler);
}
