/*
 * Declares a chainable builder for polyline settings, which IMapControler.addPolyline takes;
 * build(Context) produces the platform options of type T. Besides a single colour, width and
 * dotted style, it carries texture lists and per-segment colour lists. The existing comments say
 * those lists take effect on one map provider only.
 */
package com.valdanix.maps.imap;

import android.content.Context;

import com.valdanix.maps.bean.LocationInfo;

import java.util.List;

/**
 * There is no width getter here, so the value passed to width(int) cannot be read back through
 * this interface.
 */
public interface IMapPolylineOptions<T> {

    /** 是否设置显示 */
    public IMapPolylineOptions visible(boolean visible);


    public boolean isVisible();


    /** 设置图覆盖物的层级。 */
    public IMapPolylineOptions zIndex(float zIndex);


    public float getZIndex();


    /** 设置线抓的粗细 */
    public IMapPolylineOptions width(int width);


    /** 设置线的颜色 */
    public IMapPolylineOptions color(int color);


    public int getColor();


    /** 设置折线的点 */
    public IMapPolylineOptions points(List<LocationInfo> points);


    public List<LocationInfo> getPoints();


    /** 设置是否为虚线 */
    public IMapPolylineOptions setDottedLine(boolean isDottedLine);


    public boolean isDottedLine();


    /** 生成IMapPolylineOptions */
    public T build(Context context);


    /**
     * 自定义纹理图片组,多个纹理交替使用. 设置此项后, 使用 textureIndex 生效.
     * 只对纹理颜色属性生效, 图片前置纹理将覆盖其他的纹理和colors属性.这个属性当前仅限百度地图
     *
     * @param list
     * @return
     */
    public IMapPolylineOptions customTextureList(List<Integer> list);


    /** 获取自定义纹理的bitmap集合 */
    public List<Integer> getCustomTextureList();


    /** 设置纹理颜色 */
    public IMapPolylineOptions setCustomTexture(int i);


    /** 获取自定义纹理的颜色 */
    public int getCustomTexture();


    /**
     * 在自定义纹理图片中是否有渐变时使用此方法 使用此方法 colorValues属性将无效,这个属性当前仅限百度地图
     *
     * @param texture
     * @return
     */
    public IMapPolylineOptions textureIndex(List<Integer> texture);


    /** 获取自定义位置纹理 */
    public List<Integer> getCustomTextureIndex();


    /**
     * 设置分段颜色，均匀绘制。这个属性当前仅限百度地图 均匀绘制：若设置的points点为{A，B，C，D，E}，3个颜色{red，blue，green}，
     * 则AB间为red，BC间为blue，CD间为green， DE间为red
     * 
     * @param colors
     *            分段颜色列表,不支持透明色
     * @return
     */
    public IMapPolylineOptions colorsValues(List<Integer> colors);


    /**
     * Reads back the list passed to colorsValues. Per that setter's comment, points A to E with
     * colours red, blue and green give AB red, BC blue, CD green and DE red: segment i takes
     * colour i modulo the list size, and segment 3 mod 3 = 0 wraps back to red.
     */
    public List<Integer> getColorValues();
}
