package com.valdanix.util;

import com.valdanix.maps.bean.LocateType;
import com.valdanix.maps.bean.LocationInfo;
import com.valdanix.maps.util.TransUtil;

/**
 * 坐标转换：经度在前，返回 {经度, 纬度}
 */
public class MapCoordinateConvert {

    /** 百度坐标（BD-09）转 GPS（WGS-84） */
    public static double[] bd09Towgs84(double lng, double lat) {
        LocationInfo info = TransUtil.bd2gps(new LocationInfo(lat, lng, LocateType.BAIDU));
        return new double[]{info.longitude, info.latitude};
    }
}
