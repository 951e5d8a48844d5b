package com.valdanix.maps.controler;

import android.content.Context;

import com.valdanix.maps.baidu.mapstatus.BaiduMapStatusUpdateFactoryControler;
import com.valdanix.maps.bean.LocationInfo;
import com.valdanix.maps.imap.IMapStatusUpdateFactoryControler;

/**
 * 生成地图状态的变化，转发给具体地图的 IMapStatusUpdateFactoryControler（本工程为百度地图）
 */
public class MapStatusUpdateFactoryControler {

    private final IMapStatusUpdateFactoryControler factory = new BaiduMapStatusUpdateFactoryControler();

    public static MapStatusUpdateFactoryControler Builder(Context context) {
        return new MapStatusUpdateFactoryControler();
    }

    /** 移到某点 */
    public MapStatusUpdateControler newLatLng(LocationInfo info) {
        return new MapStatusUpdateControler(factory.newLatLng(info));
    }

    /** 移到某点并设缩放等级 */
    public MapStatusUpdateControler newLatLngZoom(LocationInfo info, float zoom) {
        return new MapStatusUpdateControler(factory.newLatLngZoom(info, zoom));
    }
}
