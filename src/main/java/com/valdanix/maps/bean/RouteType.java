package com.valdanix.maps.bean;

/**
 * 路线规划方式：公交，驾车，步行
 */
public enum RouteType {
    BUS("公交"), DRIVE("驾车"), WALK("步行");

    public final String name;

    RouteType(String name) {
        this.name = name;
    }
}
