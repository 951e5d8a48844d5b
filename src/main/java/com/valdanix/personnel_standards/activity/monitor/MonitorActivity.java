/*
 * Shows a live map of selected staff members and the road shapes they are assigned to. The user
 * picks people either through a department filter request or directly in an address book screen.
 * The result draws the chosen roads as circles, polygons, point markers or polylines, and requests
 * the people's current positions. Each position response places online or offline markers, centres
 * the map on the first person, fills the side list and detail view, and schedules a refresh of
 * that person every 20 seconds through mHandler. Finished map moves narrow the list to people
 * inside the visible area, and a finished phone call reports a call event.
 */
package com.valdanix.personnel_standards.activity.monitor;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.Constants;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.util.ConvertUtil;
import com.valdanix.common.util.SharePreferUtil;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.util.VorLog;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.common.view.pop.CustomPopupWindow;
import com.valdanix.common.view.pop.IPopupOnItemClickCallback;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.maps.bean.LocateType;
import com.valdanix.maps.bean.LocationInfo;
import com.valdanix.maps.controler.MapControler;
import com.valdanix.maps.controler.MapStatusUpdateControler;
import com.valdanix.maps.controler.MapStatusUpdateFactoryControler;
import com.valdanix.maps.controler.MarkerOptionsControler;
import com.valdanix.maps.listener.OnNewLocationListener;
import com.valdanix.personnel_standards.MainActivity;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.addressbook.AddressBookActivity;
import com.valdanix.personnel_standards.activity.monitor.adapter.PersonListAdapter;
import com.valdanix.personnel_standards.activity.monitor.bean.RealTimePosition;
import com.valdanix.personnel_standards.activity.monitor.bean.ShapeTypeEnum;
import com.valdanix.common.util.JsonUtils;
import com.valdanix.view.UserDetail2View;
import com.wg.viewandutils.BroadcastReceiver.phone.PhoneCallBack;
import com.wg.viewandutils.BroadcastReceiver.phone.PhoneReceiver;
import com.wg.viewandutils.DensityUtil;
import com.wg.viewandutils.treeNode.PersonAttributes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonitorActivity extends BaseActivity implements View.OnClickListener,
        BaiduMap.OnMapStatusChangeListener {

    /**
     * Static, so it is shared by all instances. It is set before a navigation request so that only
     * the first location fix delivered to the listener starts navigation.
     */
    static boolean isfirst = true;
    @Bind(R.id.mapView)
    MapView mMapView;
    @Bind(R.id.selectPersonCode)
    TextView mSelectPersonCode;
    @Bind(R.id.tv_partyPostName_value)
    TextView mTvPartyPostNameValue;
    @Bind(R.id.tv_postName_value)
    TextView mTvPostNameValue;
    @Bind(R.id.iv_showHide)
    ImageView mIvShowHide;
    @Bind(R.id.tv_personnum)
    TextView mTvPersonnum;
    @Bind(R.id.lv_person_num_list)
    ListView mLvPersonNumList;
    @Bind(R.id.udv_user_detail)
    UserDetail2View udv_user_detail;
    @Bind(R.id.tv_obj)
    TextView tv_obj;
    /**
     * Options of the tv_obj dropdown. onClick compares the shown text with entry 0 to decide
     * whether selection goes through the department filter request or straight to the address
     * book.
     */
    List<String> mlist = new ArrayList<>();
    /**
     * 地图相关
     */
    MapControler mapControler;
    MarkerOptionsControler mMarkerOptionsControler;
    BaiduMap baiduMap;
    DisplayMetrics dm;
    PhoneReceiver mPhoneReceiver;
    PersonListAdapter mPersonListAdapter;
    /**
     * Person at index 0 of the latest non-empty position response. Polling refreshes this staff
     * id, navigation targets its coordinates and addEvent takes its department.
     */
    RealTimePosition nowPosition;
    /**
     * Last parsed position list, replaced on every successful response including single-person
     * refreshes. getRangePoints filters this list by the visible map bounds.
     */
    List<RealTimePosition> realTimePositions;
    /**
     * Set after a new selection so that the next position response, success or failure, rebuilds
     * the side list. That response clears the flag again.
     */
    boolean isfirstloadPosition;
    /**
     * Off-hook sets isSend and idle sets isListen. A call event is sent only once both are set,
     * and then both are reset.
     */
    boolean isListen;
    boolean isSend;
    /**
     * Staff id whose cached marker the next single-person response removes. Marker and list taps
     * set it, and every non-empty response overwrites it with the first person's id.
     */
    String clickStaffId;
    /**
     * True between onResume and onStop. While it is false, the polling handler skips the request
     * and only re-posts its timer.
     */
    boolean isrequest;
    /**
     * Polling delay in milliseconds: 20 * 1000 = 20 seconds between refreshes of nowPosition.
     */
    int time = 20 * 1000;
    boolean isfirstShow = true;
    /**
     * Comma-separated road ids highlighted by the last reDrawBoardLine call. Their thick copies
     * are removed at the start of the next call.
     */
    String oldRoadIds;
    /**
     * Visible map bounds computed by getMapPosition from two screen corners. All four stay 0 until
     * the first map move finishes.
     */
    double maxlongitude = 0, maxlatitude = 0, minlongitude = 0, minlatitude = 0;
    /**
     * People from realTimePositions that lie inside those bounds. The same list is cleared and
     * refilled on each filter pass.
     */
    ArrayList<RealTimePosition> rangePoints = new ArrayList<>();
    /**
     * Stroke width of road shapes as first drawn, also used as the z-index of road point markers.
     * bigWidth is the width of the highlighted copies.
     */
    int normalWidth = 5;
    int bigWidth = 10;
    /**
     * Road shape options keyed by road id, one map per shape kind. They are kept so
     * reDrawBoardLine can re-add a highlighted copy of a road by id, and all four are cleared on a
     * new selection.
     */
    Map<String, CircleOptions> allRoads_round = new HashMap<>();
    Map<String, PolygonOptions> allRoads = new HashMap<>();
    Map<String, PolylineOptions> allRoads_line = new HashMap<>();
    Map<String, MarkerOptions> allRoads_point = new HashMap<>();
    /**
     * Each value is the overlay that addOverlay returned, kept so that copy can be removed later.
     */
    Map<String, Overlay> boardRoads = new HashMap<>();//放路线，用于背景
    /**
     * Staff markers keyed by staff id. A type 1 response removes all of them, while a
     * single-person response removes only the one for clickStaffId.
     */
    Map<String, Marker> mMarkerControlers = new HashMap<>();//标注点
    private int xDelta;
    private int yDelta;
    /**
     * bdB marks road points, bdA marks online staff and bdb marks offline staff.
     */
    BitmapDescriptor bdB = BitmapDescriptorFactory.fromResource(R.mipmap.ic_big_loc);
    BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.mipmap.ic_goto_person);
    BitmapDescriptor bdb = BitmapDescriptorFactory.fromResource(R.mipmap.ic_goto_person2);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables polling requests. A timer message already pending sends its request at the
        // next tick.
        isrequest = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isrequest = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isListen = false;
        isSend = false;
        bdB.recycle();
        // Drops the pending poll and nulls the handler. Response callbacks that arrive later check
        // mHandler for null before scheduling.
        mHandler.removeMessages(1);
        mHandler = null;
        // Unregistering a receiver that is not registered throws, so the call is wrapped and any
        // exception is only logged.
        try {
            if (mPhoneReceiver != null)
                unregisterReceiver(mPhoneReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the screen once from onCreate and reads the bound view fields, so it needs binding to
     * have run first. It sets up the dropdown options and the display metrics that getMapPosition
     * uses. It also sets the click listeners, the map with an initial centre, the marker and list
     * tap handlers that each request one person, the phone-state receiver and the navigation
     * callback.
     */
    void init() {

        mlist.add("人员");
        mlist.add("路段");
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mIvShowHide.setOnClickListener(this);
        tv_obj.setOnClickListener(this);
        mSelectPersonCode.setOnClickListener(this);
        mapControler = new MapControler(this, false);
        udv_user_detail.setVisibility(View.GONE);
        getSupportFragmentManager();
        mMarkerOptionsControler = new MarkerOptionsControler(this, false);
        mapControler.init(this, mMapView, new LocationInfo(36.072358, 120.389445));
        baiduMap = (BaiduMap) mapControler.getMap();
        baiduMap.setOnMapStatusChangeListener(this);
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Bundle mBundle = marker.getExtraInfo();
                // Road point markers carry no extra bundle, so only staff markers, which carry a
                // staffId, trigger a single-person request of type 0.
                if (mBundle != null) {
                    String staffId = mBundle.getString("staffId");
                    clickStaffId = staffId;
                    getRealTimePosition(0, staffId, "");
                }
                return false;
            }
        });
        mLvPersonNumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RealTimePosition realTimePosition = (RealTimePosition) parent.getItemAtPosition(position);
                //////选中点击项的定位标记
                List<RealTimePosition> mRealTimePositions = mPersonListAdapter.getAll();
                // Clears every check flag first so that exactly one row is checked, then requests
                // only that person. The map and detail view update when the response arrives.
                for (RealTimePosition mRealTimePosition : mRealTimePositions
                        ) {
                    mRealTimePosition.check = false;
                }
                clickStaffId = realTimePosition.staffId;
                realTimePosition.check = true;
                getRealTimePosition(0, realTimePosition.staffId, "");
                mPersonListAdapter.notifyDataSetChanged();
            }
        });
        // The callbacks below detect a finished call, which shows up as an off-hook state followed
        // by an idle state.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("android.intent.action.PHONE_STATE");
        mPhoneReceiver = new PhoneReceiver();
        mPhoneReceiver.setPhoneCallBack(new PhoneCallBack() {

            @Override
            public void callStateIdle() {
                isListen = true;
                // An idle state without a prior off-hook leaves isListen true but sends nothing.
                // Example sequence: idle sets isListen, off-hook sets isSend, and the next idle
                // calls addEvent once and resets both flags.
                if (isSend && isListen) {
                    isListen = false;
                    isSend = false;
                    addEvent();
                }
            }

            @Override
            public void callstateOffhook() {
                isSend = true;

            }
        });
        registerReceiver(mPhoneReceiver, filter);
        udv_user_detail.setListener(new UserDetail2View.OnOperationListener() {
            @Override
            public void gotoPosition() {
                // Resetting the static flag lets the first fix of this request start navigation
                // from the device location to nowPosition's coordinates. Later fixes from the same
                // listener are ignored.
                isfirst = true;
                VorLog.d("qq", "startLocations start");
                mapControler.startLocation(0, new OnNewLocationListener() {
                    @Override
                    public void onReceiveLocation(int flag, LocateType locationFrom, String locationError, LocationInfo mLocationInfo) {
                        VorLog.d("qq", "startLocations end");
                        if (isfirst) {
                            isfirst = false;
                            VorLog.d("qq", "startNav start");
                            mapControler.startNav(MonitorActivity.this, mLocationInfo, new LocationInfo(nowPosition.latDone, nowPosition.lngDone), LocateType.BAIDU);
                            VorLog.d("qq", "startNav end");
                        }
                    }
                });
            }
        });
    }

    @Override
    public int getContentViewById() {
        return R.layout.activity_monitor;
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("实时监控");
    }

    /**
     * The dropdown is as wide as the anchor. The chosen text is taken from mlist by position,
     * which matches the list argument because the only call passes mlist.
     */
    private void showPopWindow(View anchor, List<String> list) {
        CustomPopupWindow.PopupBuild build = new CustomPopupWindow.PopupBuild(mContext);
        CustomPopupWindow window = build.setData(list).setListener(new IPopupOnItemClickCallback() {
            @Override
            public void onClick(int position, String strName) {
                tv_obj.setText(mlist.get(position).toString());
            }
        }).setWidth(anchor.getWidth()).createPopup();
        window.showAsDropDown(anchor, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectPersonCode:
                // Entry 0 of mlist goes through getAllDepartFilter, which opens the address book
                // with workType 0 and a department filter. Any other entry opens it directly with
                // workType 1. Both use request code 99, which onActivityResult handles.
                if (tv_obj.getText().equals(mlist.get(0))) {
                    getAllDepartFilter();
                } else {
                    startActivityForResult(new Intent(this, AddressBookActivity.class).putExtra("workType", 1).putExtra("IntentModel", AddressBookActivity.CANSELECT), 99);
                }
                break;
            case R.id.tv_obj:
                showPopWindow(tv_obj, mlist);
                break;
            case R.id.iv_showHide:
                // Toggles the side list and swaps the icon to match the new visibility.
                if (mLvPersonNumList.getVisibility() == View.VISIBLE) {
                    mIvShowHide.setImageResource(R.mipmap.ic_show);
                    mLvPersonNumList.setVisibility(View.GONE);
                } else {
                    mIvShowHide.setImageResource(R.mipmap.ic_hide);
                    mLvPersonNumList.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result of request 99 that carries data is handled. Any other result
        // leaves the map unchanged.
        if (requestCode == 99 && resultCode == RESULT_OK && data != null) {
            //选中的人员id
            String ids = data.getStringExtra("IntentModel");
            //选中的路段id
            String workElementIds = data.getStringExtra("workElementIds");
            String roads = data.getStringExtra("roads");
            // Missing ids are sent as empty strings rather than left out of the request.
            if (TextUtils.isEmpty(ids)) {
                ids = "";
            }
            if (TextUtils.isEmpty(workElementIds)) {
                workElementIds = "";
            }
            // Cancels the pending poll before requesting the new selection with type 1, whose
            // response removes all staff markers. isfirstloadPosition makes that response rebuild
            // the side list.
            mHandler.removeMessages(1);
            getRealTimePosition(1, ids, workElementIds);
            isfirstloadPosition = true;
            // Clears the map and every road option map, so the previous selection's shapes and
            // highlighted copies are gone before the new ones are drawn.
            mapControler.clear();
            allRoads.clear();
            boardRoads.clear();
            allRoads_round.clear();
            allRoads_line.clear();
            allRoads_point.clear();
            // A null or empty roads string, or "[{}]", draws nothing.
            if (!StringUtils.isEmptyWithNull(roads) && !roads.equals("[{}]")) {
                try {
                    //绘制道路数据
                    ArrayList<PersonAttributes> mlists = new Gson().fromJson(roads, new TypeToken<ArrayList<PersonAttributes>>() {
                    }.getType());
                    // Each node draws one shape from lngLatDones according to its shape text.
                    // Nodes without a shape are skipped, and the options are stored by node id for
                    // later highlighting.
                    for (int i = 0; i < mlists.size(); i++) {
                        PersonAttributes node = mlists.get(i);
                        String trackStr = node.lngLatDones;
                        VorLog.d("trackStr=" + trackStr);
                        if (TextUtils.isEmpty(node.shape)) {
                            continue;
                        }
                        //	多边形和圆形
                        if (node.shape.contains("circle")) {
                            // A circle string is "lng,lat,radius", longitude first. For example
                            // "120.5,36.1,80" gives a centre at latitude 36.1 and longitude 120.5,
                            // with a radius of 80 after truncation to int.
                            if (!StringUtils.isEmpty(trackStr)) {
                                String[] values = trackStr.split(",");
                                LatLng llCircle = new LatLng(Double.parseDouble(values[1]), Double.parseDouble(values[0]));
                                CircleOptions ooCircle = new CircleOptions().fillColor(0x551E88E5)
                                        .center(llCircle).stroke(new Stroke(normalWidth, 0xFF1E88E5))
                                        .radius((int) Double.parseDouble(values[2]));
                                allRoads_round.put(node.id, ooCircle);
                                ((BaiduMap) mapControler.getMap()).addOverlay(ooCircle);
                            }
                        } else {
                            //	添加数据
                            if (!StringUtils.isEmpty(trackStr)) {
                                // Other shapes are "lng,lat" pairs separated by semicolons,
                                // longitude first. For example "120.1,36.0;120.2,36.1" yields two
                                // points.
                                List<LocationInfo> trackData = new ArrayList<>();
                                List<LatLng> lists = new ArrayList<>();
                                String[] latlngs = trackStr.split(";");
                                for (String latlng : latlngs) {
                                    String[] latlngObject = latlng.split(",");
                                    LocationInfo info = new LocationInfo();
                                    info.latitude = Double.parseDouble(latlngObject[1]);
                                    info.longitude = Double.parseDouble(latlngObject[0]);
                                    lists.add(new LatLng(info.latitude, info.longitude));
                                    trackData.add(info);
                                }
                                if (trackData.size() > 0) {
                                    // Shapes for which ShapeTypeEnum.isCover is true become filled
                                    // polygons. "point" becomes a marker at the first pair only,
                                    // and any other shape becomes a polyline through all pairs.
                                    if (ShapeTypeEnum.isCover(node.shape)) {
                                        PolygonOptions ooPolygon = new PolygonOptions().points(lists).stroke(new Stroke(normalWidth, 0xAA00FF00)).fillColor(0xAAFFFF00);
                                        allRoads.put(node.id, ooPolygon);
                                        ((BaiduMap) mapControler.getMap()).addOverlay(ooPolygon);
                                    } else if (node.shape.equals("point")) {
                                        MarkerOptions ooB = new MarkerOptions().position(new LatLng(trackData.get(0).latitude, trackData.get(0).longitude))
                                                .icon(bdB).zIndex(normalWidth);
                                        ((BaiduMap) mapControler.getMap()).addOverlay(ooB);
                                        allRoads_point.put(node.id, ooB);
                                    } else {
                                        // 添加轨迹
                                        PolylineOptions ooPolyline = new PolylineOptions().width(normalWidth)
                                                .color(0xFF1E88E5).points(lists);
                                        allRoads_line.put(node.id, ooPolyline);
                                        ((BaiduMap) mapControler.getMap()).addOverlay(ooPolyline);
                                    }
                                } else {
                                    showToast("暂无路线数据");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A parse or drawing error stops the loop, so only the shapes drawn before it
                    // stay on the map. An exception without a message shows the general failure
                    // toast.
                    if (e.getMessage() != null && e.getMessage().contains("points count can not less than three")) {
                        showToast("绘制多边形，至少3个点");
                    } else {
                        showToast("绘制失败");
                    }
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Highlights the roads in a comma-separated id list by adding a second, wider copy of each
     * stored shape on top of the normally drawn one. Copies from the previous call, listed in
     * oldRoadIds, are removed first. Example: after "a,b", a call with "b,c" removes the copies of
     * a and b and adds new ones for b and c. For point ids, only the stored marker options'
     * animation changes and nothing is added.
     */
    void reDrawBoardLine(String roadIds) {
        if (!TextUtils.isEmpty(oldRoadIds)) {
            String[] oldRoads = oldRoadIds.split(",");
            for (String id : oldRoads) {
                if (boardRoads.get(id) != null) {
                    boardRoads.get(id).remove();
                }
            }
        }
        if (!TextUtils.isEmpty(roadIds)) {
            String[] roads = roadIds.split(",");
            for (String id : roads) {
                if (allRoads.get(id) != null) {
                    // The stored options are changed in place, so the wider stroke stays on them
                    // for any later re-add.
                    allRoads.get(id).stroke(new Stroke(bigWidth, 0xAA00FF00));
                    boardRoads.put(id, ((BaiduMap) mapControler.getMap()).addOverlay(allRoads.get(id)));
                } else if (allRoads_line.get(id) != null) {
                    allRoads_line.get(id).width(bigWidth);
                    boardRoads.put(id, ((BaiduMap) mapControler.getMap()).addOverlay(allRoads_line.get(id)));
                } else if (allRoads_point.get(id) != null) {
                    allRoads_point.get(id).animateType(MarkerOptions.MarkerAnimateType.drop);
                } else if (allRoads_round.get(id) != null) {
                    allRoads_round.get(id).stroke(new Stroke(bigWidth, 0xFF1E88E5));
                    boardRoads.put(id, ((BaiduMap) mapControler.getMap()).addOverlay(allRoads_round.get(id)));
                }
                // Recorded only when roadIds is non-empty. After an empty call, the same old ids
                // are removed again on the next call.
                oldRoadIds = roadIds;
                VorLog.d("board", "ok");
            }
        }
    }

    /***
     * 获取实时坐标
     */
    void getRealTimePosition(int type, String ids, String workElementIds) {
        // Posts the staff ids and road ids to the position service and draws the answer. Type 1 is
        // a new selection and removes all staff markers; type 0 refreshes one person and removes
        // only the marker cached for clickStaffId. The first returned person drives the camera,
        // detail view, list selection, post names and the next poll.
        Map<String, Object> map = new HashMap<>();
        map.put("tenantId", Constants.TENANT_ID);
        map.put("staffIds", ids);
        map.put("workElementIds", workElementIds);
        HttpUtil.post(RequestUrlConfig.GET_REAL_POSITION_URL, map, new RequestCallBack() {


            @Override
            public void onFailed(int errorCode, String message) {
                super.onFailed(errorCode, message);
                // A failed first load empties the side list so it does not keep showing the
                // previous selection. No new poll is scheduled here.
                if (isfirstloadPosition) {
                    isfirstloadPosition = false;
                    if (mPersonListAdapter != null) {
                        mPersonListAdapter.clear();
                    }
                }
                showToast("获取实时点位失败");
            }

            @Override
            public void onSuccess(JSONObject data) {
                super.onSuccess(data);
                JSONArray mJSONArray = data.optJSONArray("data");
                // A response without a data array changes nothing, not even isfirstloadPosition.
                if (mJSONArray != null) {
                    List<RealTimePosition> mrealTimePositions = new Gson().fromJson(mJSONArray.toString(), new TypeToken<List<RealTimePosition>>() {
                    }.getType());
                    realTimePositions = mrealTimePositions;
                    // On a first load, parseLetter runs on each person, the list is sorted by
                    // RealTimePosition's natural order, and the first entry is checked before the
                    // adapter is created or refilled. The count shown is the size of the whole
                    // response.
                    if (isfirstloadPosition) {
                        isfirstloadPosition = false;
                        if (mrealTimePositions != null && mrealTimePositions.size() > 0) {
                            for (RealTimePosition position : mrealTimePositions
                                    ) {
                                //////英文首字母解析
                                position.parseLetter();
                            }
                            Collections.sort(mrealTimePositions);
                            //////设置选中某项,小定位哪个
                            mrealTimePositions.get(0).check = true;
                        }
                        if (mPersonListAdapter == null) {
                            mPersonListAdapter = new PersonListAdapter(MonitorActivity.this, mrealTimePositions);
                            mLvPersonNumList.setAdapter(mPersonListAdapter);
                        } else {
                            mPersonListAdapter.clear();
                            mPersonListAdapter.addAll(mrealTimePositions);
                        }
                        mTvPersonnum.setText("当前人员总数：" + mrealTimePositions.size());
                    }
                    // Only the marker of clickStaffId is removed in the other branch. This happens
                    // before the loop below reassigns clickStaffId to the first returned person.
                    if (type == 1) {
                        if (mHandler != null) mHandler.removeMessages(1);
                        ///每次请求之前，移除上次缓存的marker
                        for (Marker marker : mMarkerControlers.values()
                                ) {
                            marker.remove();
                        }
                        mMarkerControlers.clear();
                    } else {
                        ///点击一人去掉上次缓存的marker
                        try {
                            // get returns null when no marker was cached for that id. The
                            // resulting exception is caught and only logged.
                            mMarkerControlers.get(clickStaffId).remove();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // An empty list hides the detail view and shows a toast. Otherwise every
                    // person gets a marker, and only index 0 gets the camera, detail and list
                    // handling.
                    if (mrealTimePositions != null && mrealTimePositions.size() != 0) {
                        udv_user_detail.setVisibility(View.VISIBLE);
                        for (int i = 0; i < mrealTimePositions.size(); i++) {
                            Marker mMarker = null;
                            final RealTimePosition mRealTimePosition = mrealTimePositions.get(i);
                            ///获取多个人关注的路线,并在地图底层设置加粗样式
                            reDrawBoardLine(mRealTimePosition.focusWorkElementIds);
                            LocationInfo mLocationInfo = new LocationInfo(mRealTimePosition.latDone, mRealTimePosition.lngDone);
                            if (i == 0) {
                                // Index 0 becomes the current person. The camera moves to it over
                                // 300 ms, the detail view and nowPosition are set, and the list
                                // row with the same staff id is checked and scrolled to.
                                clickStaffId = mRealTimePosition.staffId;
                                //////4.定位到地图第一个位置
                                MapStatusUpdateControler status = MapStatusUpdateFactoryControler.Builder(MonitorActivity.this).newLatLng(mLocationInfo);
                                mapControler.animateMapStatus(status, 300);
                                udv_user_detail.setData(mRealTimePosition);
                                nowPosition = mRealTimePosition;
                                //////5. 获取当前位置点击人在list中的脚位,并在最前。设置选中
                                int postion = mPersonListAdapter.getPostion(clickStaffId);
                                if (postion != -1) {
                                    //第一次默认
                                    if (mPersonListAdapter.nowClick == null) {
                                        mPersonListAdapter.nowClick = mPersonListAdapter.getAlldata().get(0);
                                    }
                                    mPersonListAdapter.nowClick.check = false;
                                    mPersonListAdapter.getAlldata().get(postion).check = true;
                                    mPersonListAdapter.notifyDataSetChanged();
                                    //滚动到选中项
                                    mLvPersonNumList.setSelection(postion);
                                }
                                ////获取岗位数据
                                getPersonDetail(mRealTimePosition.staffId);
                                //////设置默认显示单人
                                if (isfirstShow) {
                                    udv_user_detail.setVisibility(View.VISIBLE);
                                    isfirstShow = false;
                                }
                                ///循环请求数据
                                if (mHandler != null) {
                                    // Each successful response restarts the 20 second timer and
                                    // replaces any pending one. The handler then refreshes
                                    // nowPosition.
                                    mHandler.removeMessages(1);
                                    Message message = new Message();
                                    message.what = 1;
                                    mHandler.sendMessageDelayed(message, time);
                                }
                            }
                            ///附近在线和不在线的
                            if (!mRealTimePosition.statusCode.equals(com.app.Constants.OFFLINE)) {
                                //单个人定位
                                if (i == 0) {
                                    // Online people get bdA and offline people get bdb. The first
                                    // person's marker is added after 300 ms, the same as the
                                    // camera move, and its delayed task stores it with a staffId
                                    // bundle. Markers for the other people are added at once.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            LatLng latLng = new LatLng(mRealTimePosition.latDone, mRealTimePosition.lngDone);
                                            OverlayOptions ooA = new MarkerOptions().position(latLng).icon(bdA).zIndex(9).draggable(true);
                                            ((MarkerOptions) ooA).animateType(MarkerOptions.MarkerAnimateType.grow);
                                            Marker mMarker = (Marker) baiduMap.addOverlay(ooA);
                                            if (mMarker != null) {
                                                Bundle mBundle = new Bundle();
                                                mBundle.putString("staffId", mRealTimePosition.staffId);
                                                mMarker.setExtraInfo(mBundle);
                                                mMarkerControlers.put(mRealTimePosition.staffId, mMarker);
                                            }
                                        }
                                    }, 300);
                                } else {
                                    LatLng latLng = new LatLng(mRealTimePosition.latDone, mRealTimePosition.lngDone);
                                    OverlayOptions ooA = new MarkerOptions().position(latLng).icon(bdA).zIndex(9).draggable(true);
                                    ((MarkerOptions) ooA).animateType(MarkerOptions.MarkerAnimateType.grow);
                                    mMarker = (Marker) baiduMap.addOverlay(ooA);
                                }
                            } else {
                                // Same as the online branch, but with the offline icon bdb.
                                if (i == 0) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            OverlayOptions ooA = new MarkerOptions().position(new LatLng(mRealTimePosition.latDone, mRealTimePosition.lngDone)).icon(bdb)
                                                    .zIndex(9).draggable(true);
                                            ((MarkerOptions) ooA).animateType(MarkerOptions.MarkerAnimateType.grow);
                                            Marker mMarker = (Marker) baiduMap.addOverlay(ooA);
                                            Bundle mBundle = new Bundle();
                                            mBundle.putString("staffId", mRealTimePosition.staffId);
                                            mMarker.setExtraInfo(mBundle);
                                            if (mMarker != null) {
                                                mMarkerControlers.put(mRealTimePosition.staffId, mMarker);
                                            }
                                        }
                                    }, 300);
                                } else {
                                    OverlayOptions ooA = new MarkerOptions().position(new LatLng(mRealTimePosition.latDone, mRealTimePosition.lngDone)).icon(bdb)
                                            .zIndex(9).draggable(true);
                                    ((MarkerOptions) ooA).animateType(MarkerOptions.MarkerAnimateType.grow);
                                    mMarker = (Marker) baiduMap.addOverlay(ooA);
                                }
                            }
                            // mMarker is only set for people after the first. The first person's
                            // marker is stored by its delayed task instead.
                            if (mMarker != null) {
                                Bundle mBundle = new Bundle();
                                mBundle.putString("staffId", mRealTimePosition.staffId);
                                mMarker.setExtraInfo(mBundle);
                                ///6.图标
                                mMarkerControlers.put(mRealTimePosition.staffId, mMarker);
                            }
                        }
                    } else {
                        showToast("暂无人员数据");
                        udv_user_detail.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /***
     * 请求事件接口
     */
    void addEvent() {
        // Sends a StaffCall event after a finished call. The event describes the logged-in user:
        // id and name from preferences, position and address from MainActivity's static fields,
        // and nowPosition's department. Nothing is sent before any person has been shown, and the
        // response is not used.
        if (nowPosition == null) return;
        Map<String, Object> map = new HashMap<>();
        map.put("tenantId", Constants.TENANT_ID);
        map.put("deptId", nowPosition.deptId);
        map.put("deptName", nowPosition.deptName);
        map.put("eventTypeCode", "StaffCall");
        map.put("eventJson", new HashMap<String, String>());
        map.put("objectId", SharePreferUtil.getStaffId(this));
        map.put("latDone", MainActivity.mLatitude);
        map.put("lngDone", MainActivity.mLongitude);
        map.put("address", MainActivity.mLocationAddress);
        map.put("objectName", SharePreferUtil.getUserName(this));
        map.put("objectTypeCode", "Staff");
        // occurTime is the epoch time in milliseconds at sending, not the time the call started.
        map.put("occurTime", System.currentTimeMillis());
        HttpUtil.post(RequestUrlConfig.ADD_EVENT_URL, map, new RequestCallBack() {


            @Override
            public void onFailed(int errorCode, String message) {
                super.onFailed(errorCode, message);
            }

            @Override
            public void onSuccess(JSONObject data) {
                super.onSuccess(data);

            }
        });
    }

    void getAllDepartFilter() {
        // Asks which departments this user may view, and hides the loading view on both outcomes.
        // A data array opens the address book restricted to that filter, with workType 0 and
        // realTime set. A missing array is treated as no permission.
        showRequestView();
        Map<String, Object> map = new HashMap<>();
        map.put("isControlPermission", "1");
        map.put("userId", SharePreferUtil.getUserId(this));
        HttpUtil.post(RequestUrlConfig.GET_ALL_DEPART_FILTER_URL, map, new RequestCallBack() {


            @Override
            public void onFailed(int errorCode, String message) {
                super.onFailed(errorCode, message);
                showToast("获取部门失败");
                hideRequestView();
            }

            @Override
            public void onSuccess(JSONObject data) {
                super.onSuccess(data);
                hideRequestView();
                JSONArray jsonArray = data.optJSONArray("data");
                if (jsonArray != null) {
                    startActivityForResult(new Intent(MonitorActivity.this, AddressBookActivity.class).putExtra("workType", 0).putExtra("realTime", true)
                            .putExtra("filter", jsonArray.toString()).putExtra("IntentModel", AddressBookActivity.CANSELECT), 99);
                } else {
                    showToast("该用户没有查看权限");
                }
            }
        });
    }

    /***
     * 获取岗位数据
     */
    void getPersonDetail(String id) {
        // Fetches the post and party post names for one staff id into the detail fields, passing
        // each through ConvertUtil.convertDefaultString. A body that does not parse into a person
        // shows the placeholder text in both fields, and a failed request leaves the previous
        // text.
        Map<String, Object> map = new HashMap<>();
        map.put("tenantId", Constants.TENANT_ID);
        map.put("staffId", id);
        HttpUtil.post(RequestUrlConfig.GET_PERSON_DETAIL_URL, map, new RequestCallBack() {


            @Override
            public void onFailed(int errorCode, String message) {
                super.onFailed(errorCode, message);
            }

            @Override
            public void onSuccess(JSONObject data) {
                super.onSuccess(data);
                JSONObject mJSONObject = data.optJSONObject("data");
                RealTimePosition mPerson = JsonUtils.fromJson(mJSONObject.toString(), RealTimePosition.class);
                if (mPerson != null) {
                    mTvPostNameValue.setText(ConvertUtil.convertDefaultString(mPerson.postName));
                    mTvPartyPostNameValue.setText(ConvertUtil.convertDefaultString(mPerson.partyPostName));
                } else {
                    mTvPostNameValue.setText("暂无数据");
                    mTvPartyPostNameValue.setText("暂无数据");
                }
            }
        });
    }

    /***
     * 根据屏幕获取经纬度范围
     */
    void getMapPosition() {
        // Runs after every finished map move. It converts the display's top-right corner, taken 54
        // dp below the top, and its bottom-left corner into the max and min bounds. It then
        // replaces the side list with the people inside them. The bounds come from the display
        // metrics read in init, not from the map view's own size.
        Point pty = new Point();
        pty.x = dm.widthPixels;
        pty.y = DensityUtil.dip2px(54);
        try {
            Projection p = baiduMap.getProjection();
            LatLng lly = p.fromScreenLocation(pty);
            maxlongitude = lly.longitude;
            maxlatitude = lly.latitude;
            Point pty1 = new Point();
            pty1.x = 0;
            pty1.y = dm.heightPixels;
            LatLng lly1 = baiduMap.getProjection().fromScreenLocation(pty1);
            minlongitude = lly1.longitude;
            minlatitude = lly1.latitude;
            VorLog.d("positon", "左上" + minlongitude + "," + maxlatitude + "| " + "右下" + maxlongitude + "," + minlatitude);
            // The list now holds only visible people, and the count text switches from the total
            // to the number in the current area.
            if (mPersonListAdapter != null) {
                mPersonListAdapter.clear();
            }
            getRangePoints();
            mTvPersonnum.setText("当前区域人员：" + rangePoints.size());
            if (mPersonListAdapter == null) {
                mPersonListAdapter = new PersonListAdapter(this, rangePoints);
                mLvPersonNumList.setAdapter(mPersonListAdapter);
            } else {
                mPersonListAdapter.addAll(rangePoints);
            }
        } catch (Exception e) {
            // Any exception shows a toast. Bounds that were already assigned before the exception
            // stay changed.
            showToast("获取经纬度范围失败");
            e.printStackTrace();
        }
    }

    /***
     * 获取长宽范围内人员列表
     */
    void getRangePoints() {
        // Keeps only people strictly inside the bounds, so a point exactly on an edge is left out.
        // With latitudes 36.0 to 36.2 and longitudes 120.3 to 120.5, a person at (36.1, 120.4) is
        // kept and one at (36.2, 120.4) is not. Before any map move all bounds are 0, so nothing
        // matches.
        rangePoints.clear();
        if (realTimePositions != null && realTimePositions.size() > 0) {
            for (RealTimePosition realTimePosition : realTimePositions
                    ) {
                if (minlatitude < realTimePosition.latDone && realTimePosition.latDone < maxlatitude
                        && minlongitude < realTimePosition.lngDone && realTimePosition.lngDone < maxlongitude)
                    rangePoints.add(realTimePosition);
            }
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // Every finished pan or zoom filters the side list again.
        getMapPosition();
    }

    /**
     * Poll timer. Message 1 refreshes nowPosition with a type 0 request while isrequest is true.
     * Otherwise it only re-posts itself after time, so polling resumes at the next tick after
     * onResume. Nothing happens, and nothing is re-posted, while nowPosition is null.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (nowPosition != null) {
                    mHandler.removeMessages(1);
                    if (isrequest) {
                        getRealTimePosition(0, nowPosition.staffId, "");
                    } else {
                        if (mHandler != null) {
                            Message message = new Message();
                            message.what = 1;
                            mHandler.sendMessageDelayed(message, time);
                        }
                    }
                }
            }
        }
    };


}
