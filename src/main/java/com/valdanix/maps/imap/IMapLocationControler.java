/*
 * Declares the location-only contract: init with an Android Context, startLocation with an
 * interval and a listener, getCurrentLocationInfo, stopLocation, and onDestory for teardown.
 * IMapControler extends it, so every map controller can also serve where a location controller is
 * expected.
 */
package com.valdanix.maps.imap;

import android.content.Context;

import com.valdanix.maps.bean.LocationInfo;
import com.valdanix.maps.listener.OnNewLocationListener;

public interface IMapLocationControler {

	
	/**
	 * 初始化定位SDK
	 */
	public void init(Context context);


	/**
	 * 开始定位
	 */
	public void startLocation(int interVal,OnNewLocationListener locationListener) ;

	/**
	 * 停止定位
	 */
	public void stopLocation() ;

	/**获取当前位置为*/
	public LocationInfo getCurrentLocationInfo();


	/** 调用地图的生命周期管理函数 */
	public void onDestory() ;
	
	public void setOnLocationListener(OnNewLocationListener mOnLocationListener) ;


	
}
