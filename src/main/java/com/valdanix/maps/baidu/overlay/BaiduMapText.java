/*
 * Wraps a Baidu SDK Text overlay behind the IMapText interface, passing each getter and setter
 * straight to the wrapped object. setModel must be called before any other method except getModel,
 * since they all dereference the text field. Positions go to Baidu through LocationTransUtils.
 * getPoint instead builds the LocationInfo directly from the LatLng's latitude and longitude.
 */
package com.valdanix.maps.baidu.overlay;

import android.graphics.Typeface;
import android.os.Bundle;

import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.model.LatLng;
import com.valdanix.maps.baidu.util.LocationTransUtils;
import com.valdanix.maps.bean.LocationInfo;
import com.valdanix.maps.imap.IMapText;

public class BaiduMapText implements IMapText {

	/**
	 * Holds the wrapped overlay and is assigned only by setModel.
	 */
	Text text;
	
	
	@Override
	public void setModel(Object model) {
		this.text = (Text) model;
	}

	@Override
	public Text getModel() {
		return this.text;
	}

	@Override
	public void remove() {
		this.text.remove();
	}

	@Override
	public void setVisible(boolean visible) {
		this.text.setVisible(visible);
	}

	@Override
	public boolean isVisible() {
		return this.text.isVisible();
	}

	@Override
	public void setExtraInfo(Bundle extraInfo) {
		this.text.setExtraInfo(extraInfo);
	}

	@Override
	public Bundle getExtraInfo() {
		return this.text.getExtraInfo();
	}

	@Override
	public float getZIndex() {
		return this.text.getZIndex();
	}

	@Override
	public void setZIndex(float zIndex) {
		// The cast truncates toward zero, so 1.9 becomes 1 and -1.9 becomes -1.
		this.text.setZIndex((int) zIndex);
	}

	@Override
	public void setPoint(LocationInfo p) {
		text.setPosition(LocationTransUtils.getBaiduLatlng(p));
	}

	@Override
	public LocationInfo getPoint() {
		// Reads the live position back from the overlay, so the result reflects any change made to
		// the Text outside this wrapper.
		LatLng ll = text.getPosition();
		return new LocationInfo(ll.latitude, ll.longitude);
	}

	@Override
	public void setFontColor(int fontColor) {
		text.setFontColor(fontColor);
	}

	@Override
	public int getFontColor() {
		return text.getFontColor();
	}

	@Override
	public void setFontSize(int fontSize) {
		text.setFontSize(fontSize);
	}

	@Override
	public int getFontSize() {
		return text.getFontSize();
	}

	@Override
	public void setRotate(float rotate) {
		text.setRotate(rotate);
	}

	@Override
	public float getRotate() {
		return text.getRotate();
	}

	@Override
	public void setText(String text) {
		// this.text is required here because the String parameter shadows the field of the same
		// name.
		this.text.setText(text);
	}

	@Override
	public String getText() {
		return text.getText();
	}

	@Override
	public void setTypeface(Typeface typeface) {
		this.text.setTypeface(typeface);
	}

	@Override
	public Typeface getTypeface() {
		return this.text.getTypeface();
	}

	@Override
	public void setAlign(int alignX, int alignY) {
		this.text.setAlign(alignX, alignY);
		
	}

	@Override
	public float getAlignX() {
		return this.text.getAlignX();
	}

	@Override
	public float getAlignY() {
		return this.text.getAlignY();
	}

	@Override
	public int getBgColor() {
		return this.text.getBgColor();
	}

	@Override
	public void setBgColor(int bgColor) {
		this.text.setBgColor(bgColor);
	}

}
