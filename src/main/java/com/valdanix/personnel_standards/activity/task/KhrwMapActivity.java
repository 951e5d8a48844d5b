/*
 * Plots each CheckResource stored in the local database as a marker on a Baidu map while tracking
 * the device location. onCreate first calls init, which takes the BaiduMap from the injected
 * MapView, sets zoom 14, enables the my-location layer, registers a marker click listener and
 * starts a LocationClient. onCreate then loads all records and adds a marker for each record whose
 * coordinates resolve, putting the record in the marker's extra bundle under "model". A marker
 * click reads that record back and shows its resourceName in an info window drawn from the shared
 * infoBtn. Each location fix moves the my-location dot and re-centers the map. onDestroy recycles
 * the icons, stops location and destroys the map view.
 */
package com.valdanix.personnel_standards.activity.task;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.util.VorLog;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.entity.task.CheckResource;
import com.valdanix.personnel_standards.R;
import com.valdanix.util.CheckResourceUtils;

import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;

public class KhrwMapActivity extends BaseActivity {

    @Override
    public int getContentViewById() {
        return R.layout.activity_khrw_map;
    }

    @ViewInject(R.id.mv_detail)
    private MapView mMapView;
    /**
     * Assigned in init from mMapView; the marker loop, the click listener and the location
     * listener all use it.
     */
    private BaiduMap mBaiduMap;
    private LocationClient mLocClient;

    /**
     * A single button that is never added to a layout; each marker click sets its text and draws
     * it into a bitmap for the info window.
     */
    private Button infoBtn;
    /**
     * Field initializers run before onCreate, so the icons are ready for the marker loop;
     * onDestroy recycles them.
     */
    BitmapDescriptor geocodingMarkerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding);
    BitmapDescriptor stationMarkerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_st);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.inject(KhrwMapActivity.this);
        // init must run before the marker loop, because mBaiduMap is assigned there.
        init();

        mActionBar.setTitle("地图展示");
        try {
            List<CheckResource> checkResourceList = mDbManager.selector(CheckResource.class)
                    .findAll();
            if (checkResourceList != null) {
                for (int i = 0; i < checkResourceList.size(); i++) {
                    CheckResource model = checkResourceList.get(i);
                   // Records whose coordinates do not resolve to a LatLng get no marker.
                   LatLng latLng = CheckResourceUtils.getLatLng(model);
                    if (latLng != null) {
                        VorLog.i("tag", latLng.latitude + " " + latLng.longitude);
                        Bundle bundle = new Bundle();
                        // Putting the record in the marker's bundle lets the click handler get it
                        // back without another database query.
                        bundle.putSerializable("model", model);
                        // Each marker uses the geocoding icon at z-index 9 and cannot be dragged.
                        OverlayOptions ooA = new MarkerOptions().position(latLng).extraInfo(bundle)
                                .icon(geocodingMarkerIcon).zIndex(9)
                                .draggable(false);
                        mBaiduMap.addOverlay(ooA);
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 初始化
     */
    private void init() {

        // Uses mContext, which comes from the base activity and must be set by the time init runs.
        infoBtn = new Button(mContext);
        infoBtn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        infoBtn.setBackgroundResource(R.drawable.circle_bgwhite_c4_shape);
        infoBtn.setTextColor(getResources().getColor(R.color.black));
        infoBtn.setGravity(Gravity.LEFT);


        // mMapView is injected in onCreate before init is called, so it is not null here.
        mBaiduMap = mMapView.getMap();
        // 设置缩放级别
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(14);
        mBaiduMap.animateMapStatus(u);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        //地理编码 marker点击监听事件；
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {

                // The key must match the "model" key used when the markers are built in onCreate.
                CheckResource model = (CheckResource)marker.getExtraInfo().getSerializable("model");
                // The latitude and longitude strings are checked before getLatLng is called again
                // for the window position.
                if(model!=null
                        && !StringUtils.isEmpty(model.latitude)
                        && !StringUtils.isEmpty(model.longitude)) {
                    final LatLng latLng = CheckResourceUtils.getLatLng(model);
                    infoBtn.setText(model.resourceName);
                    // The window is placed at the marker's LatLng with a y offset of -62 relative
                    // to it; clicking the window hides it again.
                    InfoWindow infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(infoBtn),
                            latLng, -62, new InfoWindow.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick() {
                            mBaiduMap.hideInfoWindow();
                        }
                    });
                    mBaiduMap.showInfoWindow(infoWindow);
                }
                return false;
            }
        });

        // 定位初始化
        mLocClient = new LocationClient(this);
        // The listener is an inner class, so each fix can reach mBaiduMap and mMapView.
        mLocClient.registerLocationListener(new MyLocationListenner());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // 60000 ms gives one location fix per minute once start is called.
        option.setScanSpan(60000);   //1分钟获取一次位置
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    protected void onDestroy() {
        // After recycling, the icons must not be used again, which is why this happens only on
        // destroy.
        geocodingMarkerIcon.recycle();
        stationMarkerIcon.recycle();

        // 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // The map view is destroyed before super.onDestroy runs.
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Gets location fixes from the LocationClient started in init and applies each one to the map.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            // The fix radius is used as the accuracy circle, and the heading is fixed at 100
            // degrees.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            // Re-centering on every fix keeps the zoom but undoes any panning by the user about
            // once a minute.
            mBaiduMap.animateMapStatus(u);

        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }
}
