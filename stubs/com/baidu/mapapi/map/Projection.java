// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Projection): turns screen pixels of the map view
// into points and back, with the Web Mercator projection at the map's centre and zoom (256 << zoom pixels
// round the world).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class Projection {

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        MapStatus status = map.getMapStatus();
        double scale = scale(status.zoom);
        return fromWorld(worldX(status.target) + (point.x - map.width / 2.0) / scale,
                worldY(status.target) + (point.y - map.height / 2.0) / scale);
    }

    public Point toScreenLocation(LatLng point) {
        MapStatus status = map.getMapStatus();
        double scale = scale(status.zoom);
        return new Point((int) Math.round((worldX(point) - worldX(status.target)) * scale + map.width / 2.0),
                (int) Math.round((worldY(point) - worldY(status.target)) * scale + map.height / 2.0));
    }

    /** Whether the bounds fit into width x height pixels (0: the view's size) at the zoom. */
    boolean fits(LatLngBounds bounds, float zoom, int width, int height) {
        double scale = scale(zoom);
        return (worldX(bounds.northeast) - worldX(bounds.southwest)) * scale <= (width > 0 ? width : map.width)
                && (worldY(bounds.southwest) - worldY(bounds.northeast)) * scale <= (height > 0 ? height : map.height);
    }

    /** The centre after zooming by amount so that the focus point keeps its place on the screen. */
    LatLng centreAfterZoom(Point focus, float amount) {
        LatLng f = fromScreenLocation(focus);
        LatLng c = map.getMapStatus().target;
        double k = Math.pow(2, -amount);
        return fromWorld(worldX(f) + (worldX(c) - worldX(f)) * k, worldY(f) + (worldY(c) - worldY(f)) * k);
    }

    private static double scale(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    private static double worldX(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double worldY(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static LatLng fromWorld(double x, double y) {
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(lat, x * 360 - 180);
    }
}
