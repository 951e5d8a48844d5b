/*
 * Callback receiving a location with its numeric type, LocateType, name and LocationInfo.
 */
package com.valdanix.maps.listener;

import com.valdanix.maps.bean.LocateType;
import com.valdanix.maps.bean.LocationInfo;

public interface OnNewLocationListener {

    void onReceiveLocation(int localType, LocateType locateType, String name, LocationInfo location);

}
