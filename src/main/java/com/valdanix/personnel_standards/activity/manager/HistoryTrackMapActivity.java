/*
 * Plays back one staff member's location history on a Baidu map. On the first resume it opens
 * `AddressBookActivity` to pick a person. The returned id drives a user-detail request, and its
 * success chains a track request for the window `mStartTime`..`mEndTime`, which defaults to today.
 * The track response loads `ScheduleSelectView`; with more than two points, `TrackManager`
 * animates the route, and when that ends `MapControler` redraws it with the seek bar so the
 * stop/pause/play buttons can drive it. Confirming the time picker re-queries the track, while
 * confirming the schedule picker only redraws the current one.
 */
package com.valdanix.personnel_standards.activity.manager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.Constants;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.base.CnBaseActivity;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.util.SharePreferUtil;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.entity.attendance.TrackInfo;
import com.valdanix.maps.bean.LocationInfo;
import com.valdanix.maps.controler.MapControler;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.addressbook.AddressBookActivity;
import com.valdanix.personnel_standards.activity.manager.view.ScheduleSelectView;
import com.valdanix.personnel_standards.activity.manager.view.TimeSelectView;
import com.valdanix.personnel_standards.activity.monitor.bean.RealTimePosition;
import com.valdanix.common.util.JsonUtils;
import com.valdanix.util.track.TrackManager;
import com.valdanix.view.UserDetailView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 历史轨迹调度
 */
public class HistoryTrackMapActivity extends BaseActivity {

    /**
     * Both picker launches, from `onResume` and from `getAllDepartFilter`, use this code, so
     * `onActivityResult` treats them alike.
     */
    private static final int Request_Code_Address_Book = 10;

    @ViewInject(R.id.mp_map_view)
    private MapView mp_map_view;

    @ViewInject(R.id.ll_part_time)
    private LinearLayout ll_part_time;

    @ViewInject(R.id.udv_user_detail)
    private UserDetailView udv_user_detail;


    @ViewInject(R.id.seek_bar)
    private SeekBar seek_bar;


    /**
     * Holds the track from the last response; `getTrack().size() > 2` gates every draw and
     * playback action.
     */
    private ScheduleSelectView mScheduleSelectView;

    private TimeSelectView mTimeSelectView;

    /**
     * Query window start in milliseconds; set to today in `onCreate` and replaced by the time
     * picker's confirm.
     */
    private long mStartTime;

    private long mEndTime;

    /**
     * Set only from the address-book result; while it is empty, cancelling the picker leaves the
     * screen.
     */
    private String mSelectUserId;

    /**
     * `onResume` runs again after the picker returns, so this flag keeps the picker from opening
     * in a loop.
     */
    private boolean isFirstOpen = true;

    private MapControler mMapControl;
    /**
     * Taken from the launching intent and passed on to the address book only when non-empty.
     */
    String filter;

    @Override
    public int getContentViewById() {
        return R.layout.activity_history_track_map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.inject(this);
        filter = getIntent().getStringExtra("filter");
        mMapControl = new MapControler(this, false);
        mMapControl.init(this, mp_map_view, new LocationInfo(31.270878, 120.745758));

        // The end adds 86,400,000 ms (24 hours) minus one, so a start of S gives S + 86,399,999,
        // the last millisecond before S plus one day.
        mStartTime = DateUtils.getMorningCurrentTime();

        // 当天结束时间
        mEndTime = mStartTime + 86400000L - 1;

        mScheduleSelectView = new ScheduleSelectView(this, this);
        mScheduleSelectView.setOperationListener(new ScheduleSelectView.OnTimeSelectCallback() {
            @Override
            public void cancel() {
                ll_part_time.setVisibility(View.GONE);
            }

            @Override
            public void confirm() {
                ll_part_time.setVisibility(View.GONE);

                // No new request is made here; the existing track is redrawn through
                // `MapControler` with the seek bar. Otherwise the map is cleared and a toast
                // shown.
                if (mScheduleSelectView.getTrack().size() > 2) {
                    mMapControl.trackClear();
                    mMapControl.showTrack(mScheduleSelectView.getTrack(), seek_bar);
                } else {
                    mMapControl.trackClear();
                    showToast("对不起，时间段内无此用户轨迹点");
                }
            }
        });

        // Giving the panel root a click listener makes it clickable, so taps on the panel are
        // consumed instead of reaching views beneath it.
        mScheduleSelectView.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mTimeSelectView = new TimeSelectView(this, this);
        mTimeSelectView.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mTimeSelectView.setOperationListener(new TimeSelectView.OnTimeSelectCallback() {
            @Override
            public void cancel() {
                ll_part_time.setVisibility(View.GONE);
            }

            @Override
            public void confirm(long startTime, long endTime) {
                // The new window replaces the old one before the request, which reloads
                // `ScheduleSelectView` and restarts the animation.
                mStartTime = startTime;
                mEndTime = endTime;

                ll_part_time.setVisibility(View.GONE);

                reqGetUserTrack();

            }
        });

    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("历史轨迹");
        actionBar.setRightBtnDrawable(R.mipmap.ic_send);
        // The right button does not open the picker directly; `getAllDepartFilter` first checks
        // that the server returns department data.
        actionBar.setListener(new CnBaseActivity.DefaultActionBarListener() {
            @Override
            public void clickRight(View v) {
                getAllDepartFilter();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstOpen) {
            Intent intent = new Intent(mContext, AddressBookActivity.class);
            if (!StringUtils.isEmpty(filter)) {
                intent.putExtra("filter", filter);
            }
            // `CANNOTSELECT` is passed under "IntentModel" on both launches of the picker.
            intent.putExtra("IntentModel", AddressBookActivity.CANNOTSELECT);
            startActivityForResult(intent, Request_Code_Address_Book);
            isFirstOpen = false;
        }
        // Map lifecycle is forwarded on every resume, not only the first.
        mMapControl.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both the map controller and the track animator are released here.
        mMapControl.onDestory();
        mTrackManager.onDestroy();
    }

    @Event({R.id.btn_stop, R.id.btn_pause, R.id.btn_play, R.id.iv_time, R.id.iv_time_quantum})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_stop:
                // Stop resets the drawn track only when there are more than two points.
                if (mScheduleSelectView.getTrack().size() > 2) {
                    mMapControl.resetTrackView();

                } else {
                    showToast("对不起此用户没有轨迹");
                }
                break;
            case R.id.btn_pause:
                if (mMapControl.isTrackPlaying()) {
                    mMapControl.pauseTrack();
                } else {
                    showToast("轨迹未播放");
                }
                break;
            case R.id.btn_play:
                // Play needs playback to be stopped or paused and more than two points; pause
                // needs playback running.
                if (!mMapControl.isTrackPlaying()) {
                    if (mScheduleSelectView.getTrack().size() > 2) {
                        mMapControl.startTrack();
                    } else {
                        showToast("对不起此用户没有轨迹");
                    }
                } else {
                    showToast("请先暂停播放");
                }
                break;
            case R.id.iv_time:
                ll_part_time.setVisibility(View.VISIBLE);
                // All views are removed first, so the shared container holds exactly one picker;
                // the time picker is seeded with the current window.
                ll_part_time.removeAllViews();
                ll_part_time.addView(mTimeSelectView.getView());
                mTimeSelectView.initView(mStartTime, mEndTime);

                break;
            case R.id.iv_time_quantum:
                ll_part_time.setVisibility(View.VISIBLE);
                ll_part_time.removeAllViews();
                // The schedule picker is shown as-is, keeping the data from the last track
                // response.
                ll_part_time.addView(mScheduleSelectView.getView());
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Request_Code_Address_Book:
                    // The picked id arrives as a String under "IntentModel". A cancel with a user
                    // already chosen, as after the action-bar relaunch, keeps that user; otherwise
                    // the screen closes.
                    mSelectUserId = (String) data.getSerializableExtra("IntentModel");
                    reqGetUserDetail();
                    break;
            }
        } else {
            switch (requestCode) {
                case Request_Code_Address_Book:
                    if (StringUtils.isEmpty(mSelectUserId)) {
                        onBackPressed();
                    }
                    break;
            }

        }

    }

    private void reqGetUserDetail() {

        Map<String, Object> params = new HashMap<>();
        params.put("staffId", mSelectUserId);
        params.put("tenantId", Constants.TENANT_ID);

        HttpUtil.post(RequestUrlConfig.GET_USER_DETAIL, params, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // The response's "data" field fills the detail view, and the track request follows
                // only after this point because it reads its `staffId` from that view.
                RealTimePosition mInfo = JsonUtils.fromJson(jsonObject.optString("data"), RealTimePosition.class);

                udv_user_detail.setData(mInfo);
                reqGetUserTrack();
            }

            @Override
            public void onFailed(int code, String error) {
                showToast(error);
                // The retry view repeats the same detail request.
                showNetWorkErrorView(new Runnable() {
                    @Override
                    public void run() {
                        reqGetUserDetail();
                    }
                });
            }
        });
    }

    /**
     * 请求用户轨迹
     */
    private void reqGetUserTrack() {
        Map<String, Object> params = new HashMap<>();
        // `staffId` comes from the detail view's data, not from `mSelectUserId`.
        params.put("staffId", udv_user_detail.getData().staffId);
        params.put("endTime", mEndTime);
        params.put("startTime", mStartTime);
        params.put("tenantId", Constants.TENANT_ID);

        HttpUtil.post(RequestUrlConfig.GET_USER_HISTORY_URL, params, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                List<TrackInfo> mTrackInfoList = JsonUtils.fromJson(jsonObject.optString("data"), new TypeToken<List<TrackInfo>>() {
                });

                mScheduleSelectView.setData(mTrackInfoList);

                // Requiring more than two points keeps the divisor below at 2 or more, never zero.
                // The third argument is 2000 divided by the number of gaps, in integer division: 5
                // points give 2000/4 = 500, and 3 points give 1000.
                if (mScheduleSelectView.getTrack().size() > 2) {
                    mMapControl.trackClear();

                    mTrackManager.clear();
                    mTrackManager.setData(true, Color.RED, 2000 / (mScheduleSelectView.getTrack().size() - 1));

                    // When the animation ends, it is cleared and the track is redrawn through
                    // `MapControler` with a blue moving marker and the seek bar, ready for the
                    // playback buttons.
                    mTrackManager.mTracKPlayOver = new TrackManager.TracKPlayOver() {
                        @Override
                        public void finish() {
                            mTrackManager.clear();
                            mMapControl.trackClear();
                            mMapControl.showTrack(mScheduleSelectView.getTrack(), seek_bar);
                            mMapControl.setTrackMoveColorByResource(HistoryTrackMapActivity.this, R.color.blue);
                        }
                    };
                    // The animated points come from `getLatLngs` on the raw list, while the size
                    // gate and interval use `ScheduleSelectView`'s track.
                    mTrackManager.showTrack(HistoryTrackMapActivity.this, (BaiduMap) mMapControl.getMap(), getLatLngs(mTrackInfoList), null, null);
                    mTrackManager.startTrack();
                } else {
                    mMapControl.trackClear();
                    showToast("对不起，时间段内无此用户轨迹点");
                }

            }

            @Override
            public void onFailed(int code, String error) {
                showToast(error);
                showNetWorkErrorView(new Runnable() {
                    @Override
                    public void run() {
                        reqGetUserTrack();
                    }
                });
            }
        });
    }

    /**
     * Created together with the activity, so `onDestroy` and `reqGetUserTrack` can use it without
     * a null check.
     */
    TrackManager mTrackManager = new TrackManager();

    public List<LatLng> getLatLngs(List<TrackInfo> mTrackInfoList) {
        List<LatLng> data = new ArrayList<>();

        for (TrackInfo mTrackInfo : mTrackInfoList) {

            // Only segments with `isOpen` set and a non-empty `lngLatDones` contribute points; the
            // rest are skipped.
            if (mTrackInfo.isOpen && !StringUtils.isEmpty(mTrackInfo.lngLatDones)) {
                // 格式: "lng,lat;lng,lat;..."
                String[] lngLatDoneList = mTrackInfo.lngLatDones.split(";");
                for (String item : lngLatDoneList) {
                    String[] lngLat = item.split(",");
                    // Each item is "lng,lat" but `LatLng` takes latitude first, so "120.74,31.27"
                    // becomes `LatLng(31.27, 120.74)`. An item without a comma throws
                    // `ArrayIndexOutOfBoundsException`, and a non-numeric part throws
                    // `NumberFormatException`.
                    LatLng locationInfo = new LatLng(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0]));
                    data.add(locationInfo);
                }
            }

        }

        // An empty list is returned when no segment qualifies.
        return data;

    }

    /**
     * 获取组织机构数据
     */
    void getAllDepartFilter() {
        // The loading view is hidden again on both success and failure.
        showRequestView();
        Map<String, Object> map = new HashMap<>();
        map.put("isControlPermission", "1");
        map.put("userId", SharePreferUtil.getUserId(this));
        HttpUtil.post(RequestUrlConfig.GET_ALL_DEPART_FILTER_URL, map, new RequestCallBack() {
            @Override
            public void onFailed(int code, String error) {
                super.onFailed(code, error);
                showToast("获取部门失败");
                hideRequestView();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                hideRequestView();
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                // Only whether "data" is a non-null array matters; its contents are not read. When
                // it is missing, the user is told there is no permission.
                if (jsonArray != null) {
                    Intent intent = new Intent(mContext, AddressBookActivity.class);
                    intent.putExtra("IntentModel", AddressBookActivity.CANNOTSELECT);
                    if (!StringUtils.isEmpty(filter)) {
                        intent.putExtra("filter", filter);
                    }
                    startActivityForResult(intent, Request_Code_Address_Book);

                    isFirstOpen = false;
                } else {
                    showToast("该用户没有查看权限");

                }
            }
        });
    }


}
