// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapPoi): a point of interest on the rendered map.
// The stand-in renders no points of interest, so none is ever handed out.
package com.baidu.mapapi.map;

public final class MapPoi {
}
