/*
 * Picks or views a single point on a Baidu map through the MapControler wrapper and returns its
 * latitude and longitude to the caller. onCreate reads "latitude", "longitude" and "noSelect" from
 * the intent. A non-zero latitude centers the map two zoom levels below the maximum and places a
 * marker there. In select mode a long press adds the marker or moves the existing one and records
 * the new coordinates. In view-only mode the confirm button is hidden. Confirm returns mLatitude
 * and mLongitude under the same keys with RESULT_OK, and lifecycle calls are passed on to the
 * controller.
 */
package com.valdanix.personnel_standards.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.base.CnBaseActivity;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.maps.bean.LocationInfo;
import com.valdanix.maps.controler.MapControler;
import com.valdanix.maps.controler.MapStatusUpdateFactoryControler;
import com.valdanix.maps.controler.MarkerControler;
import com.valdanix.maps.controler.MarkerOptionsControler;
import com.valdanix.maps.listener.OnNewMapLongClickListener;
import com.valdanix.personnel_standards.R;

import org.xutils.view.annotation.ViewInject;

/**地图选点
 */
public class MapPointSelectActivity extends BaseActivity {
    @ViewInject(R.id.tmp_map_view)
    private MapView tmp_map_view;
    private MapControler mMapController;
    /**
     * The one marker shared by the initial point and by long presses; it stays null until the
     * first marker is added.
     */
    private MarkerControler controller;
    /**
     * Both are 0 when the intent has no extras, and are returned unchanged if the user confirms
     * without long-pressing.
     */
    private double mLongitude, mLatitude;
    boolean noSelect;//不可选择，仅查看

    @Override
    public int getContentViewById() {
        return R.layout.activity_map_point_select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.inject(this);
        mLatitude = getIntent().getDoubleExtra("latitude", 0);
        mLongitude = getIntent().getDoubleExtra("longitude", 0);
        // Defaults to false, so callers get selection mode unless they ask otherwise.
        noSelect = getIntent().getBooleanExtra("noSelect", false);
        mMapController = new MapControler(this, false);
        mMapController.onCreate(mContext, savedInstanceState);
        // Binds the controller to the injected map view, so it must follow ViewUtil.inject.
        mMapController.init(mContext, tmp_map_view);
        mMapController.onCreate(mContext, savedInstanceState);
        // A latitude of 0 counts as having no initial point, so a point exactly on the equator
        // gets no marker or centering.
        if (mLatitude != 0) {
            // For example, if the map's maximum zoom level is 21, the map opens at level 19 on the
            // given point.
            mMapController.animateMapStatus(MapStatusUpdateFactoryControler.Builder(mContext).
                    newLatLngZoom(new LocationInfo(mLatitude, mLongitude), tmp_map_view.getMap().getMaxZoomLevel() - 2));
            if(controller==null) {
                controller =  mMapController.addMarker(MarkerOptionsControler.Builer(mContext).
                        icon(R.drawable.rc_ext_location_marker).
                        position(new LocationInfo(mLatitude, mLongitude)).build());
            } else{
                controller.setPosition(new LocationInfo(mLatitude, mLongitude));
            }
        }
        if (!noSelect) {
            mMapController.setOnMapLongClickListener(new OnNewMapLongClickListener() {
                @Override
                public void onMapLongClick(LocationInfo locationInfo) {
                    if (controller == null) {
                        // The first long press without an initial point creates the marker with
                        // the selection icon; later presses only move it.
                        controller = mMapController.addMarker(MarkerOptionsControler.Builer(mContext).
                                icon(R.mipmap.ic_map_select).
                                position(locationInfo).build());
                    } else {
                        controller.setPosition(locationInfo);
                    }
                    // The last long-pressed point is what confirm returns.
                    mLatitude = locationInfo.latitude;
                    mLongitude = locationInfo.longitude;
                }
            });
        } else {
            // View-only mode hides the right button, so no result is sent from this screen.
            mActionBar.mRight.setVisibility(View.GONE);
            mActionBar.setTitle("地图查看");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map view's pause and resume are passed through the controller to follow the
        // activity.
        mMapController.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapController.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller is destroyed after the base class finishes its own teardown.
        mMapController.onDestory();
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("地图选点");
        actionBar.setRightText("确定");
        actionBar.setListener(new CnBaseActivity.DefaultActionBarListener() {
            @Override
            public void clickRight(View v) {
                // The result must be set before leaving so the caller receives these coordinates.
                setResult(RESULT_OK,
                        new Intent()
                                .putExtra("latitude", mLatitude)
                                .putExtra("longitude", mLongitude));
                MapPointSelectActivity.this.onBackPressed();
            }
        });
    }
}
