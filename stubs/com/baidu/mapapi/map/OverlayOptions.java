// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.OverlayOptions): the options of one overlay; the
// common fields (extra info, z-index, visibility) are copied onto the overlay that BaiduMap.addOverlay makes.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class OverlayOptions {

    Bundle extraInfo;
    int zIndex;
    boolean visible = true;

    abstract Overlay createOverlay();

    Overlay build() {
        Overlay overlay = createOverlay();
        overlay.extraInfo = extraInfo;
        overlay.zIndex = zIndex;
        overlay.visible = visible;
        return overlay;
    }
}
