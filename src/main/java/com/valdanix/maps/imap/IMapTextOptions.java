package com.valdanix.maps.imap;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;

import com.valdanix.maps.bean.LocationInfo;

/**
 * Builder for map text; build makes the engine type T.
 */
public interface IMapTextOptions<T> {

    /** 设置文字内容 */
    public IMapTextOptions text(String text);


    /**
     * Text content set with text.
     */
    public String getText();


    /** 设置文字字号 */
    public IMapTextOptions fontSize(int fontSize);


    /**
     * Font size set with fontSize.
     */
    public int getFontSize();


    /** 设置文字颜色 */
    public IMapTextOptions fontColor(int fontColor);


    /**
     * Font colour.
     */
    public int getFontColor();


    /** 设置文字背景色 */
    public IMapTextOptions bgColor(int backgroundColor);


    /**
     * Background colour.
     */
    public int getBgColor();


    /**
     * 设置对齐方式
     *
     * @param alignX
     *            X轴向对齐方式 可传ALIGN_RIGHT： 右对齐 ALIGN_LEFT： 左对齐 ALIGN_CENTERED：居中对齐
     * @param alignY
     *            Y轴向对齐方式 可传TEXT_ALIGN_TOP： 上对齐 TEXT_ALIGN_BOTTOM： 下对齐
     *            TEXT_ALIGN_CENTER_VERTICAL： 居中对齐
     */
    public IMapTextOptions align(int alignX, int alignY);


    /** 获取设置在地图的位置 */
    public LocationInfo getPosition();


    /** 设置在地图的位置 */
    public IMapTextOptions position(LocationInfo position);


    /** 逆时针旋转角度 */
    public IMapTextOptions rotate(float rotate);


    /**
     * Counter-clockwise rotation set with rotate.
     */
    public float getRotate();


    /** 设置文字类型 */
    public IMapTextOptions typeface(Typeface typeface);


    /**
     * Typeface set with typeface.
     */
    public Typeface getTypeface();


    /** 设置文字图层信息 */
    public IMapTextOptions zIndex(float zIndex);


    /**
     * Layer set with zIndex.
     */
    public float getZIndex();


    /** 获取文字对象附加数据,可通过MapClick获取 */
    public Bundle getExtraInfo();


    /** 设置文字对象附加数据,可通过MapClick获取 */
    public void setExtraInfo(Bundle extraInfo);

    /** 构造IMapTextOptions */
    public T build(Context context);

}
