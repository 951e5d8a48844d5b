/*
 * Builds Baidu MarkerOptions through the generic marker interface. Most setters write straight
 * into the MarkerOptions. Title and snippet are also kept in a side bundle under "_title" and
 * "_snippet", and getExtraInfo and build merge that bundle into the marker's extra info. Icon ids,
 * icon lists and the position are kept in fields so the getters return the caller's values rather
 * than Baidu's converted ones. Icons are turned into Baidu bitmaps through the
 * BaiduBitmapDiscriperUtils singleton.
 */
package com.valdanix.maps.baidu.options;

import android.content.Context;
import android.os.Bundle;

import com.baidu.mapapi.map.MarkerOptions;
import com.valdanix.maps.baidu.util.BaiduBitmapDiscriperUtils;
import com.valdanix.maps.baidu.util.LocationTransUtils;
import com.valdanix.maps.bean.LocationInfo;
import com.valdanix.maps.imap.IMapMarkerOptions;

import java.util.List;

public class BaiduMarkerOptions implements IMapMarkerOptions<MarkerOptions> {
	MarkerOptions options = new MarkerOptions();
	/**
	 * The snippet exists only in this bundle, because no snippet value is ever passed to the
	 * MarkerOptions.
	 */
	Bundle bundle = new Bundle();
	
	int currentIcon;
	List<Integer> currentIcons;
	LocationInfo info;
	
	@Override
	public Bundle getExtraInfo() {
		// If the marker already has extra info, the side keys are copied into it and overwrite
		// keys of the same name. Otherwise the side bundle becomes the extra info. Repeating the
		// merge is harmless because putAll only overwrites the same keys.
		if (!bundle.isEmpty()) {
			Bundle b = options.getExtraInfo();
			if (b != null) {
				b.putAll(bundle);
			} else {
				options.extraInfo(bundle);
			}
		}
		return options.getExtraInfo();
	}
	/**
	 * The parameter shadows the field. This replaces the marker's extra info, and the side keys
	 * are merged back in on the next getExtraInfo or build call.
	 */
	public IMapMarkerOptions extraInfo(Bundle bundle) {
		options.extraInfo(bundle);
		return this;
	}
	@Override
	public MarkerOptions build(Context context) {
		// This is the same merge as in getExtraInfo, so the built options carry _title and
		// _snippet. The context is not used.
		if (!bundle.isEmpty()) {
			Bundle b = options.getExtraInfo();
			if (b != null) {
				b.putAll(bundle);
			} else {
				options.extraInfo(bundle);
			}
		}
		return options;
	}
	
	@Override
	public IMapMarkerOptions position(LocationInfo locationInfo) {
		// The original LocationInfo is kept so that getPosition returns it unconverted.
		info = locationInfo;
		options.position(LocationTransUtils.getBaiduLatlng(locationInfo));
		return this;
	}
	
	@Override
	public IMapMarkerOptions draggable(boolean isDragable) {
		options.draggable(isDragable);
		return this;
	}
	
	@Override
	public IMapMarkerOptions perspective(boolean isPerspective) {
		options.perspective(isPerspective);
		return this;
	}
	
	@Override
	public IMapMarkerOptions title(String title) {
		options.title(title);
		// The title is written to both places: the marker itself and the side bundle.
		bundle.putString("_title", title);
		return this;
	}
	
	@Override
	public IMapMarkerOptions snippet(String snippet) {
		bundle.putString("_snippet", snippet);
		return this;
	}
	
	@Override
	public IMapMarkerOptions alpha(float alpha) {
		options.alpha(alpha);
		return this;
	}
	
	@Override
	public IMapMarkerOptions rotate(float ratate) {
		options.rotate(ratate);
		return this;
	}
	@Override
	public IMapMarkerOptions zIndex(int zIndex) {
		options.zIndex(zIndex);
		return this;
	}
	@Override
	public IMapMarkerOptions icon(int resource) {
		// The resource id is kept for getIcon. Before any icon call, getIcon returns 0.
		currentIcon = resource;
		options.icon(BaiduBitmapDiscriperUtils.getInstance().add(resource));
		return this;
	}
	
	@Override
	public IMapMarkerOptions icons(List<Integer> list) {
		// The list reference is stored as given, so getIcons returns the caller's own list.
		currentIcons = list;
		options.icons(BaiduBitmapDiscriperUtils.getInstance().addAll(list));
		return this;
	}
	@Override
	public IMapMarkerOptions period(int period) {
		options.period(period);
		return this;
	}
	@Override
	public IMapMarkerOptions anchor(float anchorX, float anchorY) {
		options.anchor(anchorX, anchorY);
		return this;
	}
	
	@Override
	public float getAlpha() {
		return options.getAlpha();
	}
	@Override
	public int getIcon() {
		return currentIcon;
	}
	@Override
	public List<Integer> getIcons() {
		return currentIcons;
	}
	@Override
	public int getPeriod() {
		return options.getPeriod();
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
	public float getZIndex() {
		// The returned value is Baidu's z-index widened to float.
		return options.getZIndex();
	}
	@Override
	public float getAnchorX() {
		return options.getAnchorX();
	}
	
	@Override
	public float getAnchorY() {
		return options.getAnchorY();
	}
}
