// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapView): a View holding a BaiduMap (see BaseMapView),
// made from code or from a layout.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

public final class MapView extends BaseMapView {

    public MapView(Context context) {
        super(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
