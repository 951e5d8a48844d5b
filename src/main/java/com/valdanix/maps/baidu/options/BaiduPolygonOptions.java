/*
 * Builds Baidu PolygonOptions through the generic polygon interface. Baidu's Stroke takes width
 * and color together, so both are kept in fields and each stroke setter rebuilds the Stroke from
 * the current pair. Points are kept as given for getPoints, and build returns the same
 * PolygonOptions instance each time.
 */
package com.valdanix.maps.baidu.options;

import android.content.Context;
import android.os.Bundle;

import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.valdanix.maps.baidu.util.LocationTransUtils;
import com.valdanix.maps.bean.LocationInfo;
import com.valdanix.maps.imap.IMapPolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class BaiduPolygonOptions implements IMapPolygonOptions<PolygonOptions> {
	PolygonOptions options = new PolygonOptions();
	List<LocationInfo> infos = new ArrayList<LocationInfo>();
	
	/**
	 * These values reach the PolygonOptions only after width or strokeColor is called.
	 */
	int width = 5;
	int strokeColor = android.R.color.holo_red_dark;
	int fillColor = android.R.color.transparent;
	
	@Override
	public PolygonOptions build(Context context) {
		// The fill is set here only while fillColor still equals the transparent constant, meaning
		// fillColor was never called or was called with that value. Any other fill was already
		// applied by the setter.
		if (fillColor == android.R.color.transparent) {
			options.fillColor(fillColor);
		}
		return options;
	}
	
	@Override
	public IMapPolygonOptions width(int width) {
		this.width = width;
		// For example, width(8) followed by strokeColor(c) ends with Stroke(8, c), while
		// strokeColor(c) alone uses the default width of 5.
		options.stroke(new Stroke(width, strokeColor));
		return this;
	}
	
	@Override
	public IMapPolygonOptions strokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
		// The stroke is rebuilt with the current width, so the earlier width setting is kept.
		options.stroke(new Stroke(width, strokeColor));
		return this;
	}
	
	@Override
	public IMapPolygonOptions fillColor(int fillColor) {
		this.fillColor = fillColor;
		options.fillColor(fillColor);
		
		return this;
	}
	
	@Override
	public IMapPolygonOptions points(List<LocationInfo> list) {
		// The unconverted list is kept for getPoints, and a converted copy is handed to Baidu.
		infos = list;
		options.points(LocationTransUtils.getBaiduLatlngs(list));
		return this;
	}
	
	@Override
	public IMapPolygonOptions visible(boolean isVisible) {
		options.visible(isVisible);
		return this;
	}
	
	@Override
	public IMapPolygonOptions ZIndex(float zIndex) {
		// The cast truncates, so 2.9f becomes 2.
		options.zIndex((int) zIndex);
		return this;
	}
	
	@Override
	public int getFillColor() {
		return options.getFillColor();
	}
	
	/**
	 * getStroke holds the default stroke (5 pixels, black) until width or strokeColor has been
	 * called.
	 */
	@Override
	public int getStrokeColor() {
		return options.getStroke().color;
	}
	
	@Override
	public float getStrokeWidth() {
		return options.getStroke().strokeWidth;
	}
	
	@Override
	public float getZIndex() {
		return options.getZIndex();
	}
	
	@Override
	public List<LocationInfo> getPoints() {
		return infos;
	}
	
	@Override
	public boolean isVisible() {
		return options.isVisible();
	}
	public IMapPolygonOptions extraInfo(Bundle bundle) {
		options.extraInfo(bundle);
		return this;
	}
	public Bundle getExtraInfo() {
		return options.getExtraInfo();
	}
	
}
