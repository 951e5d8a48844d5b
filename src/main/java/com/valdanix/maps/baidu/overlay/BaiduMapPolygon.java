/*
 * Wraps a Baidu SDK Polygon behind the IMapPolygon interface and forwards each call to it.
 * setModel must run first, because every method except getModel dereferences the polygon field.
 * Point lists are converted between LocationInfo and Baidu LatLng through LocationTransUtils in
 * both directions. Stroke width and colour travel together in one Stroke, so each setter builds a
 * new Stroke that takes the other value from the live one.
 */
package com.valdanix.maps.baidu.overlay;

import android.os.Bundle;

import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.map.Stroke;
import com.valdanix.maps.baidu.util.LocationTransUtils;
import com.valdanix.maps.bean.LocationInfo;
import com.valdanix.maps.imap.IMapPolygon;

import java.util.List;

public class BaiduMapPolygon implements IMapPolygon {

	/**
	 * Set only by setModel; until then the other methods throw a NullPointerException.
	 */
	Polygon polygon;
	
	/**
	 * The setters record width and strokeColor here, but getWidth and getStrokeColor read the live
	 * Stroke instead of these fields.
	 */
	int width = 5;
	int strokeColor = android.R.color.black;
	int fillColor = android.R.color.transparent;
	
	@Override
	public void setModel(Object model) {
		this.polygon = (Polygon) model;
	}

	@Override
	public Polygon getModel() {
		return this.polygon;
	}

	@Override
	public void remove() {
		this.polygon.remove();
	}

	@Override
	public void setVisible(boolean visible) {
		polygon.setVisible(visible);
	}

	@Override
	public boolean isVisible() {
		return polygon.isVisible();
	}

	@Override
	public void setExtraInfo(Bundle extraInfo) {
		polygon.setExtraInfo(extraInfo);
	}

	@Override
	public Bundle getExtraInfo() {
		return polygon.getExtraInfo();
	}

	@Override
	public void setPoints(List<LocationInfo> points) {
		polygon.setPoints(LocationTransUtils.getBaiduLatlngs(points));
	}

	@Override
	public List<LocationInfo> getPoints() {
		return LocationTransUtils.getLocationInfoOfBaidu(polygon.getPoints());
	}

	@Override
	public void setWidth(float width) {
		// The colour is taken from the live Stroke; the fraction of the width is dropped, so 3.9
		// becomes 3.
		this.width = (int) width;
		polygon.setStroke(new Stroke((int) width, polygon.getStroke().color));
	}

	@Override
	public float getWidth() {
		return polygon.getStroke().strokeWidth;
	}

	@Override
	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
		// A Stroke holds both width and color, so changing one means building a new Stroke from
		// the live Stroke's other value.
		polygon.setStroke(new Stroke(polygon.getStroke().strokeWidth, strokeColor));
	}

	@Override
	public void setFillColor(int strokeColor) {
		polygon.setFillColor(strokeColor);
	}

	@Override
	public int getStrokeColor() {
		return polygon.getStroke().color;
	}

	@Override
	public int getFillColor() {
		return polygon.getFillColor();
	}

	@Override
	public float getZIndex() {
		return polygon.getZIndex();
	}

	@Override
	public void setZIndex(float zIndex) {
		// The cast drops the fraction, so a zIndex of 2.7 is stored as 2.
		polygon.setZIndex((int) zIndex);
	}

}
