package com.valdanix.maps.util;

import com.valdanix.maps.bean.LocateType;
import com.valdanix.maps.bean.LocationInfo;

/**
 * 坐标转换（与地图无关的公式）：GPS（WGS-84）、GCJ-02、BD-09 之间互转。
 * 国外的点不偏移；GCJ 转 GPS 为常用的近似反算。
 */
public class TransUtil {

    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /** GPS 转火星坐标 */
    public static LocationInfo gps2gcj(LocationInfo info) {
        double[] d = delta(info.latitude, info.longitude);
        return new LocationInfo(info.latitude + d[0], info.longitude + d[1], LocateType.GCJ);
    }

    /** 火星坐标转 GPS */
    public static LocationInfo gcj2gps(LocationInfo info) {
        double[] d = delta(info.latitude, info.longitude);
        return new LocationInfo(info.latitude - d[0], info.longitude - d[1], LocateType.GPS);
    }

    /** 百度坐标转火星坐标 */
    public static LocationInfo bd2gcj(LocationInfo info) {
        double x = info.longitude - 0.0065, y = info.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new LocationInfo(z * Math.sin(theta), z * Math.cos(theta), LocateType.GCJ);
    }

    /** 百度坐标转 GPS */
    public static LocationInfo bd2gps(LocationInfo info) {
        return gcj2gps(bd2gcj(info));
    }

    /** GCJ-02 相对 WGS-84 的偏移 {纬度, 经度} */
    private static double[] delta(double lat, double lng) {
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{0, 0};
        }
        double x = lng - 105.0, y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        return new double[]{(dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI),
                (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI)};
    }
}
