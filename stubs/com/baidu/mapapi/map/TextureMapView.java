// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.TextureMapView): a View holding a BaiduMap (see BaseMapView),
// made from code or from a layout.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

public final class TextureMapView extends BaseMapView {

    public TextureMapView(Context context) {
        super(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
