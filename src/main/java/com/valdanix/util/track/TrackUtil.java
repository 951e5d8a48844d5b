/*
 * Plane geometry helpers that treat longitude as x and latitude as y: slopes, intercepts, heading
 * angles and the per-step coordinate increments used to interpolate track points. DISTANCE is a
 * mutable static step length in degrees that TrackManager overwrites, so all callers share it.
 */
package com.valdanix.util.track;

import com.baidu.mapapi.model.LatLng;

/**
 * 轨迹工具类，用于获取方向移动、斜率计算等
 * */
public class TrackUtil {

    public static final double DEFAULT_DISTANCE = 0.00001;
    public static double DISTANCE = DEFAULT_DISTANCE;

    /*********************************************
     * 函数 getAngle 传入起始点，终止点的坐标，获取角度
     **********************************************/
    public static double getAngle(LatLng fromPoint, LatLng toPoint) {
        double slope = getSlope(fromPoint, toPoint);
        if (slope == Double.MAX_VALUE) {
            // A vertical line points straight up (0) when latitude grows, otherwise down (180).
            if (toPoint.latitude > fromPoint.latitude) {// 向上
                return 0;
            } else {
                return 180;
            }
        } else {
            float deltAngle = 0;
            if (toPoint.longitude < fromPoint.longitude) {// 异象限
                deltAngle = 180;
            }
            double radio = Math.atan(slope);
            // Example: from (0,0) to (1,1) the slope is 1, atan gives 45 degrees, so the result is
            // 45 - 90 = -45. Moving toward smaller longitude adds 180.
            double angle = 180 * (radio / Math.PI) + deltAngle - 90;
            return angle;
        }
    }

    /********************************************
     * 函数 getInterception 根据斜率k和一个点获取直线截距 根据点与斜率直线方程y = kx+b b的系数
     ********************************************/
    public static double getInterception(double k, LatLng point) {
        // Solved from lat = k*lng + b.
        double b = point.latitude - k * point.longitude;
        return b;
    }
    public static double getInterceptionY(double k, LatLng point) {
        // Same as getInterception with axes swapped, from lng = k*lat + b.
        double b = point.longitude - k * point.latitude;
        return b;
    }

    /**
     * 函数 getSlope 根据两点获取直线的斜率
     **/
    public static double getSlope(LatLng point1, LatLng point2) {
        if (point2.longitude == point1.longitude) {
            // Double.MAX_VALUE stands for a vertical line; callers compare against it instead of
            // dividing by zero.
            return Double.MAX_VALUE;
        } else {
            return (point2.latitude - point1.latitude)
                    / (point2.longitude - point1.longitude);
        }
    }
    public static double getSlopeY(LatLng point1, LatLng point2) {
        if (point2.latitude == point1.latitude) {
            return Double.MAX_VALUE;
        } else {
            return (point2.longitude - point1.longitude)
                    / (point2.latitude - point1.latitude);
        }
    }
    public static double getXMoveDistance(double slope) {
        if (slope == Double.MAX_VALUE) {
            return DISTANCE;
        }
        // DISTANCE*|k|/sqrt(1+k*k) is the component along the slope's rise of a step of length
        // DISTANCE. Example: k = 1 gives DISTANCE/sqrt(2), about 0.00000707 at the default.
        return Math.abs((DISTANCE * slope)/ Math.sqrt(1 + slope * slope));
    }
    public static double getYMoveDistance(double slope) {
        if (slope == Double.MAX_VALUE) {
            return DISTANCE;
        }
        return Math.abs((DISTANCE * slope) / Math.sqrt(1 + slope * slope));
    }
}
