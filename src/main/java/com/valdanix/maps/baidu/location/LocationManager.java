/*
 * Wraps one Baidu LocationClient. The client is created with a default option set, takes a
 * listener, and is started, re-requested or stopped by the caller. mOption is the lazily built
 * default, and DIYoption tracks the option most recently applied. start and reStart share
 * retryTime, so only one call in any 1000 ms window reaches the client. The onResume and onPause
 * hooks act only when periodic scanning is slower than one second.
 */
package com.valdanix.maps.baidu.location;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valdanix.maps.bean.LocateType;

public class LocationManager {
	private LocationClient client = null;
	/**
	 * mOption is the default object, which the int overload of setLocationOption edits in place.
	 * DIYoption is what getOption returns.
	 */
	private LocationClientOption mOption, DIYoption;
	private Object objLock = new Object();

	/**
	 * This holds only the most recently registered listener. start does nothing while it is null.
	 */
	BDLocationListener listener;
	
	// 定位的类型,设置不同的坐标系统
	private LocateType locateType = LocateType.BAIDU;
	public LocateType getLocateType(){
		return locateType;
	}
	public LocationManager(Context locationContext) {
		// 定位SDK
		if (client == null) {
			client = new LocationClient(locationContext.getApplicationContext());
			// getDefaultLocationClientOption also sets DIYoption, so after construction getOption
			// returns the default object.
			client.setLocOption(getDefaultLocationClientOption());
		}
	}
	public boolean registerListener(BDLocationListener listener) {
		boolean isSuccess = false;
		if (listener != null) {
			this.listener = listener;
			client.registerLocationListener(listener);
			isSuccess = true;
		}
		return isSuccess;
	}

	public void unregisterListener(BDLocationListener listener) {
		if (listener != null) {
			client.unRegisterLocationListener(listener);
		}
	}

	public boolean setLocationOption(LocationClientOption option) {
		boolean isSuccess = false;
		if (option != null) {
			// The client is stopped before the new option is applied and is not restarted here, so
			// the caller must call start again.
			if (client.isStarted()) client.stop();
			DIYoption = option;
			client.setLocOption(option);
		}
		return isSuccess;
	}

	public boolean setLocationOption(int timeSpan,LocateType locateType) {
		boolean isSuccess = false;
		// This is called for its side effects: it makes sure mOption exists and resets DIYoption
		// to it before the edits below.
		getDefaultLocationClientOption();
		this.locateType = locateType;
		if (mOption != null) {
			// 设置定位的类型
			String type = "bd09ll";
			// Only GCJ changes the type. Any other LocateType keeps bd09ll.
			switch (locateType) {
				case GCJ:
					type = "gcj02";
					break;
				default:
					break;
			}
			mOption.setCoorType(type);
			// timeSpan is in seconds. For example, 5 becomes a scan span of 5000 ms. This changes
			// the shared default object itself.
			mOption.setScanSpan(timeSpan * 1000);
			DIYoption = mOption;
			// Unlike the other overload, this does not stop a running client before applying the
			// option.
			client.setLocOption(mOption);
		}
		return isSuccess;
	}

	public LocationClientOption getOption() {
		return DIYoption;
	}
	public LocationClientOption getDefaultLocationClientOption() {
		if (mOption == null) {
			mOption = new LocationClientOption();
			mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
			mOption.setCoorType("bd09ll");// 百度坐标系统
			// The 3000 ms default is above the 1000 ms threshold, so onResume and onPause act with
			// the default settings.
			mOption.setScanSpan(3000);// 设置发起定位请求的间隔时间为3000ms
			mOption.setIsNeedAddress(true);// 返回的定位结果包含地址信息
			mOption.setIsNeedLocationDescribe(true);// 返回的定位结果包含地址描述
			mOption.setNeedDeviceDirect(false);// 设置是否返回手机机头的方向
			mOption.setLocationNotify(false);// 设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
			mOption.setIgnoreKillProcess(true);// 定位SDK内部是一个service，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认(建议)不杀死，即setIgnoreKillProcess(true)
			// This later call overrides the true set on the describe flag a few lines above, so
			// the final value is false.
			mOption.setIsNeedLocationDescribe(false);// 设置是否需要位置语义化结果
			mOption.setIsNeedLocationPoiList(false);// 设置是否需要POI结果
			mOption.SetIgnoreCacheException(false);// 设置是否收集CRASH信息，默认收集
			mOption.setIsNeedAltitude(false);// 设置是否需要返回海拔高度信息
		}
		// Every call resets DIYoption to the default, even after a custom option was applied
		// through the other setLocationOption overload.
		DIYoption = mOption;
		return mOption;
	}

	public void start() {
		long retry = System.currentTimeMillis();
		// This is a 1000 ms debounce shared with reStart. For example, a call at t=0 runs, a call
		// at t=600 is dropped and a call at t=1200 runs. retryTime is updated before the null
		// checks, so a call rejected for lacking a listener still uses up the window.
		if(retry - retryTime> 1000){
			retryTime = retry;
			if (client == null || listener == null) return;
			Log.i("tag", "location start");
			retryTime = System.currentTimeMillis();
			if (client != null) {
				// A client that is already running is asked for a single new fix instead of being
				// restarted.
				if (client.isStarted()) {
					client.requestLocation();
				} else {
					client.start();
				}
			}
		}
	}
	/**
	 * retryTime starts at 0, so the first start or reStart always passes the debounce.
	 */
	private long retryTime = 0L;
	/**
	 * This uses the same debounce as start but does not require a registered listener.
	 */
	public void reStart(){
		if (client != null) {
			long retry = System.currentTimeMillis();
			if(retry - retryTime> 1000){
				retryTime = retry;
				if (client.isStarted()) {
					client.requestLocation();
				} else {
					client.start();
				}
			}
		}
	}
	public void onResume() {
		// This acts only when periodic scanning is slower than one second. A scan span of 1000 ms
		// or 0 leaves the client untouched on resume and on pause.
		if (mOption != null && mOption.getScanSpan() > 1000) {
			reStart();
		}
	}
	
	public void onPause() {
		if (mOption != null && mOption.getScanSpan() > 1000) {
			if (client != null) {
				if (client.isStarted()) client.stop();
			}
		}
	}
	
	/**
	 * Unlike reStart and onPause, this stops the client with no debounce and no scan-span check.
	 */
	public void stop() {
		Log.e("tag", "stop location");
		if (client != null) {
			client.stop();
		}
		
	}
	
	public boolean requestHotSpotState() {
		return client.requestHotSpotState();
	}
}
