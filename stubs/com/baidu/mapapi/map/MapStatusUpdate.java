// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapStatusUpdate): a change of the map's status,
// made by MapStatusUpdateFactory and applied by BaiduMap.
package com.baidu.mapapi.map;

public abstract class MapStatusUpdate {

    /** The status that this update makes of the map's current one. */
    abstract MapStatus apply(BaiduMap map, MapStatus current);
}
