// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapStatusUpdateFactory): makes the status changes
// (move, zoom, fit bounds, scroll) that BaiduMap applies.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(BaiduMap map, MapStatus current) {
                return status;
            }
        };
    }

    public static MapStatusUpdate newLatLng(final LatLng target) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(BaiduMap map, MapStatus current) {
                return new MapStatus(target, current.zoom);
            }
        };
    }

    public static MapStatusUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(BaiduMap map, MapStatus current) {
                return new MapStatus(target, zoom);
            }
        };
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return newLatLngBounds(bounds, 0, 0);
    }

    /** Centres the bounds and takes the largest zoom at which they fit width x height pixels (0: the view). */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(BaiduMap map, MapStatus current) {
                float zoom = map.getMaxZoomLevel();
                while (zoom > map.getMinZoomLevel()
                        && !map.getProjection().fits(bounds, zoom, width, height)) {
                    zoom--;
                }
                return new MapStatus(bounds.getCenter(), zoom);
            }
        };
    }

    public static MapStatusUpdate zoomTo(final float zoom) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(BaiduMap map, MapStatus current) {
                return new MapStatus(current.target, zoom);
            }
        };
    }

    public static MapStatusUpdate zoomBy(float amount) {
        return zoomBy(amount, null);
    }

    /** Zooms by amount; with a focus point, that point stays where it is on the screen. */
    public static MapStatusUpdate zoomBy(final float amount, final Point focus) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(BaiduMap map, MapStatus current) {
                LatLng target = focus == null ? current.target : map.getProjection().centreAfterZoom(focus, amount);
                return new MapStatus(target, current.zoom + amount);
            }
        };
    }

    public static MapStatusUpdate zoomIn() {
        return zoomBy(1);
    }

    public static MapStatusUpdate zoomOut() {
        return zoomBy(-1);
    }

    /** Moves the view by x, y pixels. */
    public static MapStatusUpdate scrollBy(final int x, final int y) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(BaiduMap map, MapStatus current) {
                Point centre = map.getProjection().toScreenLocation(current.target);
                return new MapStatus(map.getProjection().fromScreenLocation(
                        new Point(centre.x + x, centre.y + y)), current.zoom);
            }
        };
    }
}
