// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.TextOptions): the options of a Text.
package com.baidu.mapapi.map;

import android.graphics.Typeface;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class TextOptions extends OverlayOptions {

    private LatLng position;
    private String text;
    private int fontColor = 0xFF000000, fontSize = 12, bgColor, alignX, alignY;
    private float rotate;
    private Typeface typeface;

    @Override
    Overlay createOverlay() {
        if (position == null || text == null) {
            throw new IllegalStateException("when you add a text overlay, you must set its position and text");
        }
        Text t = new Text();
        t.position = position;
        t.text = text;
        t.fontColor = fontColor;
        t.fontSize = fontSize;
        t.bgColor = bgColor;
        t.alignX = alignX;
        t.alignY = alignY;
        t.rotate = rotate;
        t.typeface = typeface;
        return t;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public String getText() {
        return text;
    }

    public TextOptions fontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public int getFontColor() {
        return fontColor;
    }

    public TextOptions fontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public int getFontSize() {
        return fontSize;
    }

    public TextOptions bgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public int getBgColor() {
        return bgColor;
    }

    public TextOptions rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    public float getRotate() {
        return rotate;
    }

    public TextOptions typeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public TextOptions align(int alignX, int alignY) {
        this.alignX = alignX;
        this.alignY = alignY;
        return this;
    }

    public TextOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public int getZIndex() {
        return zIndex;
    }

    public TextOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
