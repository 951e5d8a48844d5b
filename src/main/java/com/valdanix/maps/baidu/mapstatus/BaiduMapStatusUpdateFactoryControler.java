/*
 * Implements the generic map-status factory by delegating each call to Baidu's
 * MapStatusUpdateFactory. LocationInfo arguments are converted with LocationTransUtils, and each
 * Baidu result is wrapped in a new BaiduMapStatusUpdate. The two bounds methods accept only
 * BaiduLatlngBounds, because they cast the argument in order to build it.
 */
package com.valdanix.maps.baidu.mapstatus;

import android.graphics.Point;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.valdanix.maps.baidu.util.LocationTransUtils;
import com.valdanix.maps.bean.LocationInfo;
import com.valdanix.maps.imap.IMapLatLngBounds;
import com.valdanix.maps.imap.IMapStatusUpdate;
import com.valdanix.maps.imap.IMapStatusUpdateFactoryControler;

public class BaiduMapStatusUpdateFactoryControler implements IMapStatusUpdateFactoryControler {
	public IMapStatusUpdate newMapStatus(MapStatus mapStatus) {
		return new BaiduMapStatusUpdate(MapStatusUpdateFactory.newMapStatus(mapStatus));
	}
	public IMapStatusUpdate newLatLngBounds(IMapLatLngBounds bounds) {
		// The cast means that any IMapLatLngBounds other than BaiduLatlngBounds throws
		// ClassCastException. build snapshots the points included up to this moment.
		return new BaiduMapStatusUpdate(MapStatusUpdateFactory.newLatLngBounds(((BaiduLatlngBounds)bounds).build()));
	}
	public IMapStatusUpdate newLatLngBounds(IMapLatLngBounds bounds, int width, int height) {
		// This applies the same cast and snapshot as the one-argument overload. width and height
		// are passed to Baidu unchanged.
		return new BaiduMapStatusUpdate(MapStatusUpdateFactory.newLatLngBounds(((BaiduLatlngBounds)bounds).build(),width,height));
	}
	@Override
	public IMapStatusUpdate newLatLng(LocationInfo info) {
		// The LocationInfo is converted to a Baidu LatLng before the update is created.
		return new BaiduMapStatusUpdate(MapStatusUpdateFactory.newLatLng(LocationTransUtils.getBaiduLatlng(info)));
	}
	@Override
	public IMapStatusUpdate newLatLngZoom(LocationInfo info, float zoom) {
		return new BaiduMapStatusUpdate(MapStatusUpdateFactory.newLatLngZoom(LocationTransUtils.getBaiduLatlng(info),zoom));
	}
	@Override
	public IMapStatusUpdate scrollBy(float dx, float dy) {
		// The int casts truncate toward zero. For example, 12.9f becomes 12 and -3.7f becomes -3.
		return new BaiduMapStatusUpdate(MapStatusUpdateFactory.scrollBy((int) dx, (int) dy));
	}
	@Override
	public IMapStatusUpdate zoomBy(float amount) {
		return new BaiduMapStatusUpdate(MapStatusUpdateFactory.zoomBy(amount));
	}
	@Override
	public IMapStatusUpdate zoomBy(float amount, Point focus) {
		// focus is passed to Baidu as given, along with the zoom amount.
		return new BaiduMapStatusUpdate(MapStatusUpdateFactory.zoomBy(amount, focus));
	}
	@Override
	public IMapStatusUpdate zoomIn() {
		return new BaiduMapStatusUpdate(MapStatusUpdateFactory.zoomIn());
	}
	@Override
	public IMapStatusUpdate zoomOut() {
		return new BaiduMapStatusUpdate(MapStatusUpdateFactory.zoomOut());
	}
	@Override
	public IMapStatusUpdate zoomTo(float zoom) {
		// The zoom value is passed through without clamping.
		return new BaiduMapStatusUpdate(MapStatusUpdateFactory.zoomTo(zoom));
	}
}
