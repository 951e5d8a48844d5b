// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.UiSettings): which gestures and controls the map
// allows; the stand-in keeps the flags that the code sets.
package com.baidu.mapapi.map;

public final class UiSettings {

    boolean compass, scroll = true, zoom = true, rotate = true, overlooking = true;

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scroll = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoom = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotate = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlooking = enabled;
    }
}
