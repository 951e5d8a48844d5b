// Stand-in for the Baidu location SDK (com.baidu.location.BDLocation): one position reported by a
// LocationClient, in the coordinate type its option asked for.
package com.baidu.location;

public class BDLocation {

    /** The position came from satellites (61) or from the network (161). */
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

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
