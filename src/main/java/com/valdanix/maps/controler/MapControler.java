package com.valdanix.maps.controler;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.baidu.mapapi.SDKInitializer;
import com.valdanix.maps.baidu.BaiduMapControler;
import com.valdanix.maps.bean.LocateType;
import com.valdanix.maps.bean.LocationInfo;
import com.valdanix.maps.imap.IMapControler;
import com.valdanix.maps.imap.IMapMarkerOptions;
import com.valdanix.maps.listener.OnNewLocationListener;
import com.valdanix.maps.listener.OnNewMapLongClickListener;

import java.util.List;

/**
 * 地图和定位的入口，界面只用这个类；转发给具体地图的 IMapControler（本工程为百度地图 BaiduMapControler）。
 * 只定位时 new 出来即可用；要显示地图时再 init(context, mapView)。
 */
public class MapControler {

    private final IMapControler mapControler = new BaiduMapControler();

    /**
     * 初始化地图SDK，在 Application 中调用一次
     */
    public static void init(Context context) {
        SDKInitializer.initialize(context);
    }

    /**
     * @param isAMap 是否用高德地图；本工程只带百度地图的实现
     */
    public MapControler(Context context, boolean isAMap) {
        mapControler.init(context);
    }

    /** 绑定地图视图 */
    public void init(Context context, View mapView) {
        mapControler.init(context, mapView);
    }

    /** 绑定地图视图并移到 center */
    public void init(Context context, View mapView, LocationInfo center) {
        mapControler.init(context, mapView);
        mapControler.LocationToPostion(center);
    }

    public void onCreate(Context context, Bundle savedInstanceState) {
        mapControler.onCreate(context, savedInstanceState);
    }

    public void onResume() {
        mapControler.onResume();
    }

    public void onPause() {
        mapControler.onPause();
    }

    public void onDestory() {
        mapControler.onDestory();
    }

    /** 开始定位，frequency 为间隔秒数，0 只定位一次 */
    public void startLocation(int frequency, OnNewLocationListener listener) {
        mapControler.startLocation(frequency, listener);
    }

    public void reLocation() {
        mapControler.reLocation();
    }

    /** 导航 */
    public void startNav(Activity activity, LocationInfo start, LocationInfo end, LocateType type) {
        mapControler.startNav(activity, start, end, type);
    }

    public MarkerControler addMarker(IMapMarkerOptions options) {
        return new MarkerControler(mapControler.addMarker(options));
    }

    public void setOnMapLongClickListener(OnNewMapLongClickListener listener) {
        mapControler.initOnMapLongClick(listener);
    }

    public void animateMapStatus(MapStatusUpdateControler update) {
        mapControler.animateMapStatus(update.update);
    }

    public void animateMapStatus(MapStatusUpdateControler update, int time) {
        mapControler.animateMapStatus(update.update, time);
    }

    /** 具体地图的对象（百度地图为 BaiduMap） */
    public Object getMap() {
        return mapControler.getMap();
    }

    public void clear() {
        mapControler.clear();
    }

    /*********************** 轨迹播放 ***********************/

    public void showTrack(List<LocationInfo> list, SeekBar seekBar) {
        mapControler.showTrack(list, seekBar);
    }

    public void setTrackMoveColorByResource(Context context, int colorRes) {
        mapControler.setTrackMoveColorByResource(context, colorRes);
    }

    public void startTrack() {
        mapControler.startTrack();
    }

    public boolean isTrackPlaying() {
        return mapControler.isTrackPlaying();
    }

    public void pauseTrack() {
        mapControler.pauseTrack();
    }

    public void resetTrackView() {
        mapControler.resetTrackView();
    }

    public void trackClear() {
        mapControler.trackClear();
    }
}
