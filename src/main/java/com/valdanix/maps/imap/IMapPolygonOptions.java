/*
 * Declares a chainable builder for polygon settings, which IMapControler.addPolygon takes. Each
 * setter returns the raw IMapPolygonOptions, and build(Context) produces the platform options of
 * type T.
 */
package com.valdanix.maps.imap;

import android.content.Context;

import com.valdanix.maps.bean.LocationInfo;

import java.util.List;

public interface IMapPolygonOptions<T> {

    /** 设置线的颜色 */
    public IMapPolygonOptions strokeColor(int color);


    public int getStrokeColor();


    /** 设置线抓的粗细 */
    public IMapPolygonOptions width(int width);


    /**
     * The only width setter here is width(int), yet this getter returns a float.
     */
    public float getStrokeWidth();


    /** 设置多边形的顶点 */
    public IMapPolygonOptions points(List<LocationInfo> points);


    public List<LocationInfo> getPoints();


    /** 是否设置显示 */
    public IMapPolygonOptions visible(boolean visible);


    public boolean isVisible();


    /** 设置填充颜色 */
    public IMapPolygonOptions fillColor(int fillColor);


    public int getFillColor();


    /** 设置图覆盖物的层级。 */
    public IMapPolygonOptions ZIndex(float zIndex);


    /**
     * The setter above is named ZIndex with a capital Z, unlike zIndex in the other option
     * builders, so code that handles the builders alike must call each by its exact name.
     */
    public float getZIndex();


    /** 生成IMapPolygonOptions */
    public T build(Context context);
}
