package com.valdanix.maps.baidu.route;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.valdanix.maps.baidu.R;
import com.valdanix.maps.baidu.util.LocationTransUtils;
import com.valdanix.maps.bean.LocateType;
import com.valdanix.maps.bean.LocationInfo;
import com.valdanix.maps.bean.RouteType;

import java.util.Arrays;

/**
 * 路线：在地图上标出起点（"start"）和终点（"end"），连线并按两点距离显示标题，出行方式为 "type"
 */
public class BaiduRouteActivity extends Activity {

    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LatLng start = toBaidu((LocationInfo) getIntent().getSerializableExtra("start"));
        LatLng end = toBaidu((LocationInfo) getIntent().getSerializableExtra("end"));
        RouteType type = (RouteType) getIntent().getSerializableExtra("type");
        mapView = new MapView(this);
        setContentView(mapView);
        mapView.onCreate(this, savedInstanceState);
        setTitle(String.format("%s路线 %.1f公里", type == null ? "" : type.name,
                DistanceUtil.getDistance(start, end) / 1000));

        BaiduMap map = mapView.getMap();
        map.addOverlay(new MarkerOptions().position(start).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_st)));
        map.addOverlay(new MarkerOptions().position(end).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_en)));
        map.addOverlay(new PolylineOptions().points(Arrays.asList(start, end)).width(8).color(Color.BLUE));
        map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(
                new LatLngBounds.Builder().include(start).include(end).build()));
    }

    private static LatLng toBaidu(LocationInfo info) {
        return LocationTransUtils.getBaiduLatlng(LocationTransUtils.transLocationInfo(info, LocateType.BAIDU));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
