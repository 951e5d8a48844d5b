package com.valdanix.maps.bean;

import java.io.Serializable;

/**
 * 位置：纬度、经度和坐标类型；类型为空时当作已是所需的坐标系
 */
public class LocationInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public double latitude;
    public double longitude;
    public LocateType type;

    public LocationInfo() {
    }

    public LocationInfo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LocationInfo(double latitude, double longitude, LocateType type) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.type = type;
    }

    @Override
    public String toString() {
        return "LocationInfo{latitude=" + latitude + ", longitude=" + longitude + ", type=" + type + "}";
    }
}
