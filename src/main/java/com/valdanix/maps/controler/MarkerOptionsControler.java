package com.valdanix.maps.controler;

import android.content.Context;

import com.valdanix.maps.baidu.options.BaiduMarkerOptions;
import com.valdanix.maps.bean.LocationInfo;
import com.valdanix.maps.imap.IMapMarkerOptions;

/**
 * 标注的参数，转发给具体地图的 IMapMarkerOptions（本工程为百度地图）
 */
public class MarkerOptionsControler {

    private final IMapMarkerOptions options = new BaiduMarkerOptions();

    /**
     * @param isAMap 是否用高德地图；本工程只带百度地图的实现
     */
    public MarkerOptionsControler(Context context, boolean isAMap) {
    }

    public static MarkerOptionsControler Builer(Context context) {
        return new MarkerOptionsControler(context, false);
    }

    /** 图标的资源 id */
    public MarkerOptionsControler icon(int resource) {
        options.icon(resource);
        return this;
    }

    public MarkerOptionsControler position(LocationInfo position) {
        options.position(position);
        return this;
    }

    public IMapMarkerOptions build() {
        return options;
    }
}
