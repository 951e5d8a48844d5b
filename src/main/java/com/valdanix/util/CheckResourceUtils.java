/*
 * Picks one map point for a check resource from its stored coordinate strings. It tries the
 * longitude/latitude pair first, then the done pair, then the first point of lnglatsDone, and
 * returns null when none of them is filled in.
 */
package com.valdanix.util;

import com.baidu.mapapi.model.LatLng;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.util.VorLog;
import com.valdanix.entity.task.CheckResource;

public class CheckResourceUtils {

    /**
     * 按顺序取经纬度：先取 longitude/latitude，再取 longitudeDone/latitudeDone，最后取 lnglatsDone 的第一个点
     */
    public static LatLng getLatLng(CheckResource res) {
        LatLng latLng = null;
        if (!StringUtils.isEmpty(res.longitude) && !StringUtils.isEmpty(res.latitude)) {
            VorLog.i("tag", res.latitude + " " + res.longitude);
            // The strings are stored as longitude and latitude, but LatLng takes latitude first. A
            // non-numeric string makes parseDouble throw NumberFormatException.
            latLng = new LatLng(Double.parseDouble(res.latitude), Double.parseDouble(res.longitude));
        } else if ( ! StringUtils.isEmpty(res.longitudeDone) && ! StringUtils.isEmpty(res.latitudeDone)) {
            latLng = new LatLng(Double.parseDouble(res.latitudeDone), Double.parseDouble(res.longitudeDone));
        } else if ( ! StringUtils.isEmpty(res.lnglatsDone)) {
            String[] lngLats = res.lnglatsDone.split(";");
            if (lngLats.length > 0) {
                String structure = lngLats[0];
                // Each entry reads "lng,lat", so index 0 is longitude and index 1 is latitude. For
                // example, "116.40,39.91;116.41,39.92" yields latitude 39.91 and longitude 116.40.
                String[] lngLatArr = structure.split(",");
                if (!StringUtils.isEmpty(lngLatArr[0]) && !StringUtils.isEmpty(lngLatArr[1])) {
                    latLng = new LatLng(Double.parseDouble(lngLatArr[1]), Double.parseDouble(lngLatArr[0]));
                }
            }
        }
        return latLng;
    }
}
