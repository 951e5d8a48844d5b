// Stand-in for the Baidu map SDK (com.baidu.mapapi.utils.CoordinateConverter): converts GPS (WGS-84) or
// COMMON (GCJ-02) coordinates to Baidu's BD-09 with the published conversion formulas.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;
import com.valdanix.maps.bean.LocationInfo;
import com.valdanix.maps.util.TransUtil;

public class CoordinateConverter {

    public enum CoordType {
        GPS, COMMON
    }

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private CoordType from = CoordType.GPS;
    private LatLng coord;

    public CoordinateConverter from(CoordType type) {
        this.from = type;
        return this;
    }

    public CoordinateConverter coord(LatLng point) {
        this.coord = point;
        return this;
    }

    public LatLng convert() {
        if (coord == null) {
            return null;
        }
        return commonToBd09(from == CoordType.GPS ? gpsToCommon(coord) : coord);
    }

    /** WGS-84 to GCJ-02, by the app's TransUtil (points outside China are not shifted). Also used by the location stand-in. */
    public static LatLng gpsToCommon(LatLng p) {
        LocationInfo gcj = TransUtil.gps2gcj(new LocationInfo(p.latitude, p.longitude));
        return new LatLng(gcj.latitude, gcj.longitude);
    }

    private static LatLng commonToBd09(LatLng p) {
        double x = p.longitude, y = p.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }
}
