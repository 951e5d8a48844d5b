/*
 * Builds Baidu TextOptions through the generic text interface. Each setter forwards to Baidu and
 * returns this object typed as BaiduTextOptions, so chained calls keep the concrete type. The
 * position is kept as the original LocationInfo, and the Baidu object receives the converted
 * coordinates. Extra info is set without chaining, and build hands back the one TextOptions
 * instance.
 */
package com.valdanix.maps.baidu.options;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;

import com.baidu.mapapi.map.TextOptions;
import com.valdanix.maps.baidu.util.LocationTransUtils;
import com.valdanix.maps.bean.LocationInfo;
import com.valdanix.maps.imap.IMapTextOptions;

/**
 * 文字设置的可操作项
 */
public class BaiduTextOptions implements IMapTextOptions<TextOptions>{
	/**
	 * This single instance is what build returns, so setter calls made after build still affect
	 * it.
	 */
	TextOptions options = new TextOptions();
	/**
	 * The caller's LocationInfo is kept here because the Baidu object holds only the converted
	 * LatLng.
	 */
	LocationInfo info;
	public BaiduTextOptions() {
		super();
	}
	/**
	 * 设置背景颜色
	 * 
	 * @param bgColor
	 *            文字的背景颜色.
	 * @return 组件自身
	 */
	@Override
	public BaiduTextOptions bgColor(int bgColor) {
		options.bgColor(bgColor);
		return this;
	}

	/**
	 * 设置文字的文字大小
	 * 
	 * @param txtSize
	 *            文字大小.
	 * @return 组件自身
	 */
	@Override
	public BaiduTextOptions fontSize(int txtSize) {
		options.fontSize(txtSize);
		return this;
	}
	/**
	 * 设置字体颜色
	 * 
	 * @param fontColor
	 *            字体颜色.
	 * @return 组件自身
	 */
	@Override
	public BaiduTextOptions fontColor(int fontColor) {
		options.fontColor(fontColor);
		return this;
	}

	/**
	 * 设置文字内容
	 * 
	 * @param txt
	 *            文字内容.
	 * @return 组件自身
	 */
	@Override
	public BaiduTextOptions text(String txt) {
		options.text(txt);
		return this;
	}
	/**
	 * 设置文字位置坐标
	 * 
	 * @param ll
	 *            文字位置.
	 * @return 组件自身
	 */
	@Override
	public BaiduTextOptions position(LocationInfo ll) {
		info = ll;
		// The Baidu object gets the converted coordinates, and getPosition returns the original.
		options.position(LocationTransUtils.getBaiduLatlng(ll));
		return this;
	}

	@Override
	public TextOptions build(Context context) {
		// The context is not used.
		return options;
	}
	@Override
	public BaiduTextOptions typeface(Typeface typeface) {
		options.typeface(typeface);
		return this;
	}
	@Override
	public BaiduTextOptions zIndex(float zIndex) {
		// The cast truncates, so 1.5f becomes 1, and getZIndex returns that int widened to float.
		options.zIndex((int) zIndex);
		return this;
	}
	@Override
	public BaiduTextOptions rotate(float rotate) {
		options.rotate(rotate);
		return this;
	}
	@Override
	public BaiduTextOptions align(int alignX, int alignY) {
		// Both alignment values are passed to Baidu as given.
		options.align(alignX, alignY);
		return this;
	}
	@Override
	public int getBgColor() {
		return options.getBgColor();
	}
	@Override
	public int getFontColor() {
		return options.getFontColor();
	}
	@Override
	public int getFontSize() {
		return options.getFontSize();
	}
	@Override
	public String getText() {
		return options.getText();
	}
	@Override
	public LocationInfo getPosition() {
		return info;
	}
	@Override
	public float getRotate() {
		return options.getRotate();
	}
	@Override
	public Typeface getTypeface() {
		return options.getTypeface();
	}
	@Override
	public float getZIndex() {
		return options.getZIndex();
	}
	@Override
	public void setExtraInfo(Bundle bundle) {
		// This replaces any extra info set earlier, and it returns nothing, so it cannot be
		// chained.
		options.extraInfo(bundle);
	}
	@Override
	public Bundle getExtraInfo() {
		return options.getExtraInfo();
	}
	

}
