/*
 * Abstract callback; subclasses implement InfoWindowClick to react to an info-window tap.
 */
package com.valdanix.maps.listener;

public abstract class OnNewInfoWindowClickListener {

    /**
     * 单击回调
     */
    public abstract void InfoWindowClick();

}
