/*
 * Declares the handle for a polyline, which IMapControler.addPolyline returns. It adds a point
 * list, width, colour and dotted-line style to the IMapOverlay members.
 */
package com.valdanix.maps.imap;

import com.valdanix.maps.bean.LocationInfo;

import java.util.List;

/**
 * setWidth takes an int while getWidth returns a float, so the value read back is not the type
 * that was written.
 */
public interface IMapPolyLine extends IMapOverlay {

    /** 设置起始点 */
    public void setPoints(List<LocationInfo> points);


    /** 获取起始点 */
    public List<LocationInfo> getPoints();


    /** 设置线的粗细 */
    public void setWidth(int width);


    /** 获取设置线的粗细 */
    public float getWidth();


    /** 设置线的颜色 */
    public void setColor(int color);


    /** 获取设置的线的颜色 */
    public int getColor();


    /** 设置折线是否为虚线 */
    public void setDottedLine(boolean boo);


    /** 是否为虚线 */
    public boolean isDottedLine();
}
