/*
 * Callback contract for geocoding: one method receives a forward-geocode LocationInfo, the other a
 * reverse-geocode string, each with a WGS84 flag.
 */
package com.valdanix.maps.listener;

import com.valdanix.maps.bean.LocationInfo;

public interface OnNewGetGeoCoderResultListener {

    /**
     * 获取位置的返回结果
     *
     * @param result
     * @param isWGS84
     */
    public void onGetGeoCodeResult(LocationInfo result, boolean isWGS84);

    /**
     * 获取逆地理位置的返回结果
     *
     * @param result
     * @param isWGS84
     */
    public void onGetReverseGeoCodeResult(String result, boolean isWGS84);

}
