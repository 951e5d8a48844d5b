/*
 * Declares the handle for a polygon, which IMapControler.addPolygon returns. It adds a vertex
 * list, stroke width and colour, and fill colour to the IMapOverlay members.
 */
package com.valdanix.maps.imap;

import com.valdanix.maps.bean.LocationInfo;

import java.util.List;

/**
 * Here setWidth takes a float, unlike IMapPolyLine.setWidth, which takes an int.
 */
public interface IMapPolygon extends IMapOverlay {

    /** 设置起始点 */
    public void setPoints(List<LocationInfo> points);


    /** 获取起始点 */
    public List<LocationInfo> getPoints();


    /** 设置线的粗细 */
    public void setWidth(float width);


    /** 获取设置线的粗细 */
    public float getWidth();


    /** 设置线的颜色 */
    public void setStrokeColor(int strokeColor);


    /** 获取设置的线的颜色 */
    public int getStrokeColor();


    /** 设置多边形填充颜色 */
    public void setFillColor(int fillColor);


    /* 获取设置的多边形填充颜色 */
    public int getFillColor();
}
