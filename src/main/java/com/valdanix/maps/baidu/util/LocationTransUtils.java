/*
 * Converts point coordinates between the GPS, GCJ and BAIDU systems, fits a map zoom level and
 * center to a set of points, and maps between the SDK's LatLng and LocationInfo. Conversions into
 * BAIDU go through the SDK CoordinateConverter. BAIDU to GCJ for a LatLng uses a local
 * polar-coordinate formula. transLocationInfo picks one of these by the source and target types.
 */
package com.valdanix.maps.baidu.util;

import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.valdanix.maps.bean.LocateType;
import com.valdanix.maps.bean.LocationInfo;
import com.valdanix.maps.util.TransUtil;

import java.util.ArrayList;
import java.util.List;

public class LocationTransUtils extends TransUtil {
	
	private static double M_PI = 3.14159265358979324;  
    private static double earthRadius = 6378245.0;  
    private static double eccentricitySquared = 0.00669342162296594323;  
    /**
     * Pi times 3000/180, the frequency of the sine and cosine corrections in bd2gcj.
     */
    private static double x_pi = M_PI * 3000.0 / 180.0;  
   
    
    public static LatLng gcj2bd(LatLng poi) {	
    	CoordinateConverter converter  = new CoordinateConverter();
    	converter.from(CoordinateConverter.CoordType.COMMON);
    	converter.coord(poi);
    	LatLng desLatLng = converter.convert();
    	return desLatLng;
	}

    public static LatLng gps2bd(LatLng poi) {	
    	CoordinateConverter converter  = new CoordinateConverter();
    	converter.from(CoordinateConverter.CoordType.GPS);
    	converter.coord(poi);
    	LatLng desLatLng = converter.convert();
    	return desLatLng;
	}
       
    public static LatLng bd2gcj(LatLng poi) {
    	 // Removes the fixed offsets, turns the point into radius z and angle theta with small
    	 // wave corrections, and rebuilds it with latitude from sin(theta) and longitude from
    	 // cos(theta).
    	 double x = poi.longitude - 0.0065, y = poi.latitude - 0.006;
    	 double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
    	 double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
    	 LatLng poi2 = new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    	 return poi2;
	     
	}
    
    /**
     * 转换地图类型
     * @param infos
     * @param type
     * @return
     */
    public static List<LocationInfo> transLocationInfo(List<LocationInfo> infos, LocateType type) {
   	 // A null or empty input gives a new empty list. Otherwise each element is converted in order,
   	 // so a null element stays null in the result.
   	 List<LocationInfo> l = new ArrayList<>();
   	 if(infos == null || infos.isEmpty()) {
   		return l;
   	 }
   	 
   	 for(LocationInfo info : infos) {
   		 info = transLocationInfo(info, type);
   		 l.add(info);
   	 }
   	 
   	 return l;
    }
    
    
   public static LocationInfo transLocationInfo(LocationInfo info, LocateType type) {
	   if(info == null) {
		   return info;
	   }
	   
	   // A point with no type, or already in the target type, is returned as the same object
	   // without conversion.
	   if(info.type == null || type == info.type) {
		   return info;
	   }
	   
	   	if(info.type == LocateType.GCJ) {//来源于高德地图
	    	if(type == LocateType.BAIDU) {
		   		// Conversions into BAIDU wrap the point in a LatLng for the SDK converter and
		   		// return a new LocationInfo tagged BAIDU.
		   		LatLng ll = gcj2bd(new LatLng(info.latitude, info.longitude));
		   		return new LocationInfo(ll.latitude, ll.longitude, LocateType.BAIDU);
		    } else if(type == LocateType.GPS) {
		    	return gcj2gps(info);
		    }
	    }
	    else if(info.type == LocateType.GPS) {
	    	if(type == LocateType.BAIDU) {
		    	LatLng ll = gps2bd(new LatLng(info.latitude, info.longitude));
		    	return new LocationInfo(ll.latitude, ll.longitude, LocateType.BAIDU);
		    } else if(type == LocateType.GCJ) {
		        return gps2gcj(info);
		    } 
	    }
	    else if(info.type == LocateType.BAIDU) {
	    	if(type == LocateType.GPS) {
	    		return bd2gps(info);
	    	} else if (type == LocateType.GCJ) {
	    		return bd2gcj(info);
	    	}
	    	
	    }	   
   
	    // Any source and target pair not handled above returns the input unchanged.
	    return info;
	   
   }
    
  static final int minZoom = 3;
  static final int maxZoom = 22;
  static final int[] zoom = new int[] {5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 
	                                   20000, 25000, 50000, 100000, 200000, 500000, 1000000, 
	                                   2000000 };



    /**
     * 动态调整 缩放级别
     * @param list
     * @return
     */
    public static int getZoom(List<LatLng> list) {
      // With no points the level falls back to 20.
      if(list == null || list.isEmpty()) {
    	  return 20;
      }
      
      // Bounds start at the first point so that the loop only has to widen them.
      LatLng ll = list.get(0);
      double maxLng = ll.longitude;
      double minLng = ll.longitude;
      double maxLat = ll.latitude;
      double minLat = ll.latitude;
      
      for(LatLng res : list) {
    	  if(res.longitude > maxLng) {
    		  maxLng = res.longitude;
    	  }
    	  
    	  if(res.longitude < minLng) {
    		  minLng = res.longitude;
    	  }
    	  
    	  if(res.latitude > maxLat) {
    		  maxLat = res.latitude;
    	  }
    	  
    	  if(res.latitude < minLat) {
    		  minLat = res.latitude;
    	  }
      }
      
      // The distance is the diagonal of the bounding box, from its north-east corner to its
      // south-west corner. For example, a single point gives 0 m, which fits step 5 at i=0. That
      // gives 25, which is capped to 22.
      LatLng pointA = new LatLng(maxLat, maxLng); 
      LatLng pointB = new LatLng(minLat, minLng);
      double distance = DistanceUtil.getDistance(pointA, pointB);
      Log.i("tag", "distacce=" + distance);
      int temp = minZoom;
      // Finds the first scale step larger than the distance; index i maps to level 22 - i + 3,
      // capped at 22. For example, 150 m first fits 200 at i=5, giving 20. If the distance is at
      // least 2,000,000 m, no step fits and the level stays at 3.
      for(int i = 0; i < zoom.length; i++) {
    	  if((zoom[i]-distance>0)) {
    		  temp = maxZoom - i + minZoom;
    		  if(temp > maxZoom) {
    			  temp = maxZoom;
    		  }
    		  
    		  if(temp < minZoom) {
    			  temp = minZoom;
    		  }
    		  break;  
    	  }
      }
	 	Log.i("tag", "zoomLevel=" + temp);
		  return temp;
    }
    
    /**
     * 获取中心位置
     * @param list
     * @return
     */
    public static LatLng getCenterPosition(List<LatLng> list) {
    	// The result is the center of the bounding box of all points, not their average. A null
    	// list throws NullPointerException at the loop.
    	LatLngBounds.Builder builder = new LatLngBounds.Builder();
    	for (LatLng info : list) {
    		builder.include(info);
    	}
    	LatLngBounds bounds = builder.build();
    	return bounds.getCenter();
    }
    
    
    
   public static LatLng getBaiduLatlng(LocationInfo info) {
    	// Copies latitude and longitude as they are, with no coordinate conversion.
    	return new LatLng(info.latitude, info.longitude);
    }
    
    
    public static LocationInfo getLocationInfo(LatLng ll) {
    	return new LocationInfo(ll.latitude, ll.longitude);
    }

    public static List<LocationInfo> getLocationInfoOfBaidu(List<LatLng> l) {
    	// A null input gives an empty list rather than null.
    	List<LocationInfo> locationInfos = new ArrayList<>();
    	if(l != null) {
    		for(LatLng latLng : l) {
        		locationInfos.add(getLocationInfo(latLng));
        	}
    	}
    
    	return locationInfos;
    }
    
    public static List<LatLng> getBaiduLatlngs(List<LocationInfo> locationInfos) {
    	// A null input gives an empty list rather than null.
    	List<LatLng> list = new ArrayList<>();
    	if(locationInfos != null) {
    		for(LocationInfo info : locationInfos) {
    			list.add(getBaiduLatlng(info));
    		}
    	}
    	
    	return list;
    }
}
