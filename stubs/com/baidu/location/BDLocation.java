// Stand-in for the Baidu location SDK (com.baidu.location.BDLocation): one position reported by a
// LocationClient, in the coordinate type its option asked for.
package com.baidu.location;

public class BDLocation {

    /**
     * The position came from satellites (61), from the network (161), offline (66), offline after the
     * network failed (68) or from the cache (65).
     */
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocationNetworkFail = 68;

    int locType;
    double latitude, longitude;
    float radius;
    String addrStr;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
