package com.valdanix.maps.baidu.overlay;

import android.os.Bundle;

import com.baidu.mapapi.map.Polyline;
import com.valdanix.maps.baidu.util.LocationTransUtils;
import com.valdanix.maps.bean.LocationInfo;
import com.valdanix.maps.imap.IMapPolyLine;

import java.util.List;

/**
 * Adapts a Baidu Polyline to IMapPolyLine. setModel must be called first; every other method goes
 * through the wrapped line.
 */
public class BaiduMapPolyLine implements IMapPolyLine {

	Polyline polyline;

	@Override
	public void setModel(Object model) {
		this.polyline = (Polyline) model;
	}

	@Override
	public Polyline getModel() {
		return polyline;
	}

	@Override
	public void remove() {
		polyline.remove();
	}

	@Override
	public void setVisible(boolean visible) {
		polyline.setVisible(visible);
	}

	@Override
	public boolean isVisible() {
		return polyline.isVisible();
	}

	@Override
	public void setExtraInfo(Bundle extraInfo) {
		polyline.setExtraInfo(extraInfo);
	}

	@Override
	public Bundle getExtraInfo() {
		return polyline.getExtraInfo();
	}

	@Override
	public float getZIndex() {
		return polyline.getZIndex();
	}

	@Override
	public void setZIndex(float zIndex) {
		polyline.setZIndex((int) zIndex);
	}

	@Override
	public void setPoints(List<LocationInfo> points) {
		polyline.setPoints(LocationTransUtils.getBaiduLatlngs(points));
	}

	@Override
	public List<LocationInfo> getPoints() {
		return LocationTransUtils.getLocationInfoOfBaidu(polyline.getPoints());
	}

	@Override
	public void setWidth(int width) {
		polyline.setWidth(width);
	}

	@Override
	public float getWidth() {
		return polyline.getWidth();
	}

	@Override
	public void setColor(int color) {
		polyline.setColor(color);
	}

	@Override
	public int getColor() {
		return polyline.getColor();
	}

	@Override
	public void setDottedLine(boolean dottedLine) {
		polyline.setDottedLine(dottedLine);
	}

	@Override
	public boolean isDottedLine() {
		return polyline.isDottedLine();
	}
}
