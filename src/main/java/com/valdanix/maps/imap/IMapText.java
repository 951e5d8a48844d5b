/*
 * Declares the handle for a text label, which IMapControler.addText returns. It adds content,
 * position, alignment offset, font size and colour, background colour, rotation and typeface to
 * the IMapOverlay members.
 */
package com.valdanix.maps.imap;

import android.graphics.Typeface;

import com.valdanix.maps.bean.LocationInfo;

/**
 * setAlign takes ints but getAlignX and getAlignY return floats. The comment on setFontSize
 * requires a size above zero, and this interface declares nothing that enforces it.
 */
public interface IMapText extends IMapOverlay {

    /** 设置文字内容 */
    public void setText(String text);


    /** 获取设置的文字内容 */
    public String getText();


    /** 设置文字坐标 */
    public void setPoint(LocationInfo point);


    /** 获取设置的文字坐标 */
    public LocationInfo getPoint();


    /** 设置文字偏移 */
    public void setAlign(int alignX, int alignY);


    /* 获得文字偏移 */
    public float getAlignX();


    /** 获得文字偏移 */
    public float getAlignY();


    /**
     * 设置字体字号
     * 
     * @param fontSize
     *            必须大于零
     */
    public void setFontSize(int fontSize);


    /** 获取设置的字号 */
    public int getFontSize();


    /** 获取设置的字体颜色 */
    public int getFontColor();


    /** 设置字体颜色 */
    public void setFontColor(int fontColor);


    /** 获取设置的背景颜色 */
    public int getBgColor();


    /** 设置背景颜色 */
    public void setBgColor(int bgColor);


    /** 获取设置的旋转角度 */
    public float getRotate();


    /** 设置旋转角度 */
    public void setRotate(float rotate);


    public Typeface getTypeface();


    public void setTypeface(Typeface typeface);
}
