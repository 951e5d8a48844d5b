/*
 * Geometry helpers for a path on the map, treating longitude as x and latitude as y. The slope
 * functions return Double.MAX_VALUE when the line is vertical in their axis. getAngle and the
 * move-distance functions check for that value before they do any arithmetic.
 */
package com.valdanix.maps.baidu.util;

import com.baidu.mapapi.model.LatLng;

public class TrackUtil {
	
	/**
	 * DISTANCE is a mutable step size read by both move-distance methods. DEFAULT_DISTANCE holds
	 * the same starting value as a constant.
	 */
	public static double DISTANCE = 0.00001d; 
	public static final double DEFAULT_DISTANCE = 0.00001d; 
	/**
	 * 获取两点之间的 角度
	 * @param fromPoint
	 * @param toPoint
	 * @return
	 */
	public static double getAngle(LatLng fromPoint, LatLng toPoint) {
		 double slope = getSlope(fromPoint, toPoint);
	        // A purely north or south move gives 0 or 180.
	        if(slope == Double.MAX_VALUE) {
	            if(toPoint.latitude > fromPoint.latitude) {
	                return 0;
	            } else {
	                return 180;
	            }
	        }
	        float deltAngle = 0;
	        // atan only covers half a turn; when the movement runs westward, 180 is added to pick
	        // the other half.
	        if(toPoint.longitude < fromPoint.longitude) {
	            deltAngle = 180;
	        }
	        double radio = Math.atan(slope);
	       
	        // Example: from (0,0) to latitude 1, longitude 1, the slope is 1 and atan gives 45.
	        // Then 45 + 0 - 90 = -45. Going to longitude -1 instead, the slope is -1, so -45 + 180
	        // - 90 = 45.
	        double angle = 180 * (radio / Math.PI) + deltAngle - 90;
	        return angle;
	}
	
	public static double getInterception(double slope, LatLng point) {
		// The latitude-axis intercept b of lat = slope * lng + b through the point.
		double interception = point.latitude - slope * point.longitude;  
        return interception;  
	}
	
	
	 public static double getInterceptionY(double slope, LatLng point) {  
	        // The longitude-axis intercept, paired with getSlopeY, where longitude is expressed in
	        // terms of latitude.
	        double interception = point.longitude - slope * point.latitude;  
	        return interception;  
	    }  
	    
	public static double getSlope(LatLng fromPoint, LatLng toPoint) {
		 if(toPoint.longitude == fromPoint.longitude) {
	            return Double.MAX_VALUE;
	        }
	        double slope = ((toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude));
	        return slope;
	}
	
	public static  double getSlopeY(LatLng fromPoint, LatLng toPoint) {  
        if (toPoint.latitude == fromPoint.latitude) {  
            return Double.MAX_VALUE;  
        }  
        double slope = ((toPoint.longitude - fromPoint.longitude) / (toPoint.latitude - fromPoint.latitude));  
        return slope;  
    }  
    
	public static double getXMoveDistance(double slope) {
		// Math.abs()  求绝对值函数
        if (slope == Double.MAX_VALUE) {
            return DISTANCE;
        } 
        // Scales DISTANCE by |slope| / sqrt(1 + slope²). For slope 1 this gives about
        // 0.0000070711. A vertical line moves by the full DISTANCE.
        return Math.abs((DISTANCE * slope) / Math.sqrt(1 + slope * slope));
	}
	
	
	/**
     * 获取移动距离
     * @param slope
     * @return
     */
    public static double getYMoveDistance(double slope) {
        if (slope == Double.MAX_VALUE) {
            return DISTANCE ;
        } 
        // Uses the same scaling as getXMoveDistance. Slope 0 gives 0, and a vertical line gives
        // the full DISTANCE.
        return Math.abs((DISTANCE * slope) / Math.sqrt(1 + slope * slope));
    }
	
}
