/*
 * Starts a reverse geocode with the Baidu map SDK: a new GeoCoder gets the caller's listener and
 * is asked to resolve the given latitude and longitude, and the SDK delivers the result to that
 * listener.
 */
package com.valdanix.personnel_standards.activity.event;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

public class GeoCoderUtils{
	/**
	 * 逆地理位置编码
	 */
	public static void convertAddress(double latDone,double lngDone,OnGetGeoCoderResultListener mOnGetGeoCoderResultListener) {
		// 获取地理编码检索实例
		GeoCoder mSearch = GeoCoder.newInstance();
		// 设置地址反编码请求的监听
		mSearch.setOnGetGeoCodeResultListener(mOnGetGeoCoderResultListener);
		LatLng latLng = new LatLng(latDone, lngDone);
		// 反Geo搜索
		ReverseGeoCodeOption op = new ReverseGeoCodeOption();
		op.location(latLng);
		mSearch.reverseGeoCode(op);
	}
}
