/*
 * Builds Baidu PolylineOptions through the generic polyline interface. Most setters forward
 * straight to Baidu. Texture resource ids are turned into bitmaps through the
 * BaiduBitmapDiscriperUtils singleton, while the ids, color list and points are kept in fields so
 * the getters return the caller's values. build returns the same instance each time, so calling a
 * setter after build still changes the object that was returned.
 */
package com.valdanix.maps.baidu.options;

import android.content.Context;
import android.os.Bundle;

import com.baidu.mapapi.map.PolylineOptions;
import com.valdanix.maps.baidu.util.BaiduBitmapDiscriperUtils;
import com.valdanix.maps.baidu.util.LocationTransUtils;
import com.valdanix.maps.bean.LocationInfo;
import com.valdanix.maps.imap.IMapPolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class BaiduPolylineOptions implements IMapPolylineOptions<PolylineOptions>{
	PolylineOptions options = new PolylineOptions();
	/**
	 * This list is empty until points is called.
	 */
	List<LocationInfo> infos = new ArrayList<LocationInfo>();
	/**
	 * This is null until colorsValues is called.
	 */
	List<Integer> colorValues;
	
	/**
	 * This is 0 until setCustomTexture is called, and the list below stays null until
	 * customTextureList is called.
	 */
	int	currentCustomTexture;
	List<Integer> currentCustomTextures;
	@Override
	public PolylineOptions build(Context context) {	
		// The context is not used, and the same object is returned on every call.
		return options;
	}
	@Override
	public IMapPolylineOptions width(int width) {
		options.width(width);
		return this;
	}
	@Override
	public IMapPolylineOptions color(int color) {
		options.color(color);
		return this;
	}
	@Override
	public IMapPolylineOptions points(List<LocationInfo> list) {
		infos = list;
		// The conversion runs on each call. The stored list is the caller's own reference.
		options.points(LocationTransUtils.getBaiduLatlngs(list));
		return this;
	}
	@Override
	public IMapPolylineOptions colorsValues(List<Integer> colorResources) {
		colorValues = colorResources;
		// The color list is passed to Baidu unchanged, and the same reference is kept for
		// getColorValues.
		options.colorsValues(colorResources);
		return this;
	}
	
	@Override
	public IMapPolylineOptions customTextureList(List<Integer> texTuresList) {
		currentCustomTextures = texTuresList;
		// The ids are kept for getCustomTextureList, and only the converted bitmaps go to Baidu.
		options.customTextureList(BaiduBitmapDiscriperUtils.getInstance().addAll(texTuresList));
		return this;
	}
	@Override
	public IMapPolylineOptions textureIndex(List<Integer> texIndexList) {
		// This value is not stored locally. getCustomTextureIndex reads it back from the Baidu
		// object.
		options.textureIndex(texIndexList);
		return this;
	}
	@Override
	public IMapPolylineOptions setCustomTexture(int customTexture) {
		currentCustomTexture = customTexture;
		// This converts a single resource id, as opposed to the list handled by customTextureList.
		options.customTexture(BaiduBitmapDiscriperUtils.getInstance().add(customTexture));
		return this;
	}
	@Override
	public IMapPolylineOptions zIndex(float zIndex) {
		// The cast truncates, so 1.9f becomes 1.
		options.zIndex((int) zIndex);
		return this;
	}
	@Override
	public IMapPolylineOptions setDottedLine(boolean isDottedLine) {
		options.dottedLine(isDottedLine);
		return this;
	}
	@Override
	public IMapPolylineOptions visible(boolean isVisible) {
		options.visible(isVisible);
		return this;
	}
	@Override
	public int getColor() {
		return options.getColor();
	}
	@Override
	public int getCustomTexture() {
		return currentCustomTexture;
	}
	@Override
	public List<Integer> getCustomTextureList() {
		return currentCustomTextures;
	}
	@Override
	public List<Integer> getCustomTextureIndex() {
		// Unlike the texture getters, this reads Baidu's stored value rather than a field of this
		// class.
		return options.getTextureIndexs();
	}
	@Override
	public List<LocationInfo> getPoints() {
		return infos;
	}
	@Override
	public float getZIndex() {
		return options.getZIndex();
	}
	@Override
	public List<Integer> getColorValues() {
		return colorValues;
	}
	@Override
	public boolean isVisible() {
		return options.isVisible();
	}
	@Override
	public boolean isDottedLine() {
		return options.isDottedLine();
	}
	public IMapPolylineOptions extraInfo(Bundle bundle) {
		options.extraInfo(bundle);
		return this;
	}
	public Bundle getExtraInfo() {
		return options.getExtraInfo();
	}
	
}
