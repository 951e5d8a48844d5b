/*
 * Drives an attendance clock screen. It locates the device and fetches today's shifts and the
 * server time from the backend, then runs a 200 ms ticker that advances that time locally, picks
 * the current shift, decides whether a clock-in or clock-out is due, and restyles the screen and
 * button to match. Pressing the button posts a clock record; when that post fails with code -98,
 * the record gets a locally derived status and is saved to the local database, and the next
 * schedule fetch merges such rows back into the server's shifts by shiftId. The ticker, the clock
 * request and the merge all share mServiceTime, mSchedules, mCurrentScheduleInfo and the three
 * allowance windows, so none of them means much before the first schedule response. A location
 * fix, a successful clock and a change of current shift each trigger a new schedule fetch, which
 * resets the server time and restarts the ticker.
 */
package com.valdanix.personnel_standards.activity.attendance;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.valdanix.adapter.personnel.AttendanceRecordAdapter;
import com.valdanix.app.Constants;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.base.CnBaseActivity;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.util.UUIDGenerator;
import com.valdanix.common.util.VorLog;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.entity.attendance.ClockStatusEnum;
import com.valdanix.entity.attendance.ScheduleInfo;
import com.valdanix.entity.personnel.PersonalGenderMenu;
import com.valdanix.maps.bean.LocateType;
import com.valdanix.maps.bean.LocationInfo;
import com.valdanix.maps.controler.MapControler;
import com.valdanix.maps.listener.OnNewLocationListener;
import com.valdanix.personnel_standards.R;
import com.valdanix.common.util.JsonUtils;
import com.valdanix.util.SharePreferUtil;
import com.valdanix.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 考勤打卡
 */
public class AttendanceActivity extends BaseActivity {

    /**
     * Visual states of the clock screen, chosen on each tick from where the service time falls
     * relative to the current shift; changeAttendanceStatusView maps each one to images, a time
     * colour and button visibility.
     */
    private static final int ATTENDANCE_STATUS_BEFORE = -1;
    private static final int ATTENDANCE_STATUS_COMMON = 0;
    private static final int ATTENDANCE_STATUS_LATE = 1;
    private static final int ATTENDANCE_STATUS_EARLY = 2;
    private static final int ATTENDANCE_STATUS_ERROR = 3;
    @ViewInject(R.id.btn_attendance)
    private Button btn_attendance;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_user_dept)
    private TextView tv_user_dept;
    @ViewInject(R.id.tv_temperature)
    private TextView tv_temperature;
    @ViewInject(R.id.tv_weather)
    private TextView tv_weather;
    @ViewInject(R.id.iv_gender_img)
    private ImageView iv_gender_img;
    @ViewInject(R.id.tv_location_address)
    private TextView tv_location_address;
    @ViewInject(R.id.tv_name_head)
    private TextView tv_name_head;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_now_time)
    private TextView tv_now_time;
    @ViewInject(R.id.iv_attendance_bg)
    private ImageView iv_attendance_bg;
    @ViewInject(R.id.tv_attendance_time)
    private TextView tv_attendance_time;
    @ViewInject(R.id.tv_user_schedule)
    private TextView tv_user_schedule;
    @ViewInject(R.id.tv_user_schedule_time)
    private TextView tv_user_schedule_time;
    @ViewInject(R.id.lv_attendance_record)
    private ListView lv_attendance_record;

    private MapControler mMapControl;

    /**
     * Guards the location listener so that only the first callback after each location() call is
     * handled; location() resets it to false.
     */
    private boolean isLocation;

    /**
     * Starts at COMMON, so the first changeAttendanceStatusView call in onCreate shows the button;
     * changeStatus redraws only when this value changes.
     */
    private int mCurrentStatus = ATTENDANCE_STATUS_COMMON;

    /**
     * These stay 0 until a fix arrives; the ticker treats a latitude of 0 as no fix, and the
     * schedule request sends them as they are.
     */
    private double mLatitude, mLongitude;
    private String mLocationString;
    /**
     * mServiceTime is the server's clock in epoch milliseconds, advanced by 200 on each tick; the
     * three allowances arrive in minutes and are stored in milliseconds, e.g. allowDuration 30
     * becomes 1,800,000.
     */
    private long mServiceTime, mAllowDurationTime, mAllowLateTime, mAllowEarlyTime;
    /**
     * Today's shifts in the order the server sends them, replaced on each schedule response;
     * initCurrentScheduleInfo reads it on every tick.
     */
    private List<ScheduleInfo> mSchedules = new ArrayList<>();
    /**
     * The shift the ticker treats as current; null until a schedule with at least one shift
     * arrives, and not reset to null if a later response has none.
     */
    private ScheduleInfo mCurrentScheduleInfo;
    /**
     * Recomputed on every tick from ClockStatusMenu types; it decides which clock code the button
     * sends.
     */
    private int mClockStatus;
    private AttendanceRecordAdapter mAttendanceRecordAdapter;

    @Override
    public int getContentViewById() {
        return R.layout.activity_attendance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields, which the adapter setup right below already uses.
        ViewUtil.inject(this);

        mMapControl = new MapControler(this, false);
        mAttendanceRecordAdapter = new AttendanceRecordAdapter(mContext);
        lv_attendance_record.setAdapter(mAttendanceRecordAdapter);
        // An update is a repeat clock-out, allowed only while the service time is before the
        // current shift's end plus allowDuration; e.g. an 18:00 end with 30 minutes allowed lets
        // it run until 18:30.
        mAttendanceRecordAdapter.setListener(new AttendanceRecordAdapter.AttendanceUpdateListener() {
            @Override
            public void update() {
                if (mCurrentScheduleInfo != null && mServiceTime < (mCurrentScheduleInfo.shiftEndTime + mAllowDurationTime)) {
                    reqAttendance(true);
                } else {
                    showToast("对不起现在不可更新打卡");
                }
            }
        });

        // Draws the initial COMMON state before any schedule is known; the location and schedule
        // requests run side by side, and the schedule is requested again once a fix arrives.
        changeAttendanceStatusView();
        location();

        reqGetScheduleInfo();

        initView();
    }

    private void initView() {
        String name = SharePreferUtil.getUserName(mContext);
        tv_name.setText(name);
        tv_user_dept.setText(SharePreferUtil.getDeptName(mContext));

        boolean isMan = PersonalGenderMenu.isMan(SharePreferUtil.getGender(mContext));
        iv_gender_img.setImageResource(isMan ? R.mipmap.ic_man : R.mipmap.ic_women);

        tv_time.setText(DateUtils.getCurrentDateByFormat(DateUtils.dateFormatYMD_S2));
        // The avatar text is the last two characters of the name, e.g. a four-character name shows
        // its final two; names of two characters or fewer are shown whole.
        tv_name_head.setText(name.length() > 2 ? name.substring(name.length() - 2, name.length()) : name);

        reqGetWeatherInfo();
    }

    private void reqGetWeatherInfo() {
        // Cleared first, so a failed or unparseable response leaves both fields blank rather than
        // stale.
        tv_weather.setText("");
        tv_temperature.setText("");

        HttpUtil.getOther("http://cdn.weather.hao.360.cn/api_weather_info.php?app=hao360&code=" + Constants.AreaCode, null, new RequestCallBack() {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    // the response is wrapped in a callback call; strip it to get the JSON body
                    String[] data = jsonStr.split("\\(");
                    if (data.length > 1) {
                        // Worked example: for cb({...}); the first split gives the prefix cb, so
                        // removing cb( leaves {...}); and the second split's last piece is ;, so
                        // removing ); leaves the JSON object.
                        String jsonNew = jsonStr.replace(data[0] + "(", "");
                        data = jsonNew.split("\\)");
                        if (data.length > 1) {
                            jsonNew = jsonNew.replace(")" + data[data.length - 1], "");
                            JSONObject jsonWeatherInfo = new JSONObject(jsonNew);

                            JSONArray jsonArrayWeather = jsonWeatherInfo.optJSONArray("weather");
                            if (jsonArrayWeather.length() > 0) {
                                JSONObject weatherObject = jsonArrayWeather.optJSONObject(0).optJSONObject("info");

                                // Only the first of day, night and dawn that is present is shown,
                                // in that order; index 1 of its array is the weather text and
                                // index 2 the temperature.
                                if (weatherObject.has("day")) {
                                    JSONArray weatherArray = weatherObject.optJSONArray("day");
                                    tv_weather.setText(weatherArray.optString(1));
                                    tv_temperature.setText(weatherArray.optString(2) + "°C");
                                } else if (weatherObject.has("night")) {
                                    JSONArray weatherArray = weatherObject.optJSONArray("night");
                                    tv_weather.setText(weatherArray.optString(1));
                                    tv_temperature.setText(weatherArray.optString(2) + "°C");
                                } else if (weatherObject.has("dawn")) {
                                    JSONArray weatherArray = weatherObject.optJSONArray("dawn");
                                    tv_weather.setText(weatherArray.optString(1));
                                    tv_temperature.setText(weatherArray.optString(2) + "°C");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse failure, including a missing weather array or info object, is only
                    // logged.
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        actionBar.setTitle("考勤打卡");
        actionBar.setRightText("统计");
        // The right-hand action opens the statistics screen.
        actionBar.setListener(new CnBaseActivity.DefaultActionBarListener() {
            @Override
            public void clickRight(View v) {
                startActivity(AttendanceStatisticsActivity.class);
            }
        });
    }

    /**
     * False until the first location() call starts the map controller with mLocation; later calls
     * only ask it to locate again.
     */
    private boolean isInit;

    private void location() {
        // Reset so the next callback from the map controller is accepted.
        isLocation = false;
        initLocation();
        if (isInit) {
            mMapControl.reLocation();
        } else {
            isInit = true;
            mMapControl.startLocation(0, mLocation);
        }
    }

    private void initLocation() {
        // Zeroing the coordinates stops the ticker from overwriting the locating text, and a
        // schedule request sent now carries 0,0.
        mLatitude = 0;
        mLongitude = 0;
        tv_location_address.setText("正在定位中...");
    }

    /**
     * The listener passes its message argument here as the address string. The schedule is fetched
     * again so that the server receives the fixed coordinates.
     */
    private void locationSuccess(String mLocationString, LocationInfo locationInfo) {
        mLatitude = locationInfo.latitude;
        mLongitude = locationInfo.longitude;
        this.mLocationString = mLocationString;
        this.tv_location_address.setText(mLocationString);


        VorLog.i("经纬度:" + locationInfo.latitude + "  " + locationInfo.longitude);
        reqGetScheduleInfo();
    }


    private OnNewLocationListener mLocation = new OnNewLocationListener() {

        @Override
        public void onReceiveLocation(final int error, LocateType ding, final String errorMsg, final LocationInfo info) {
            // View work is posted to the UI thread because the callback's thread is not assumed;
            // any later callbacks are ignored until location() runs again.
            if (!isLocation) {
                isLocation = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (error == 0) {
                            // When error is 0, the errorMsg argument carries the address text.
                            locationSuccess(errorMsg, info);
                        } else {
                            tv_location_address.setText("定位失败，点击重新定位");
                        }
                    }
                });
            }
        }
    };

    /**
     * Created while the activity is constructed, so its posts run on the main looper alongside the
     * views they update.
     */
    private Handler mHandler = new Handler();

    /**
     * Set in onDestroy so that a schedule response arriving later cannot restart the ticker.
     */
    private boolean mDestroyed;

    private Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // The displayed minute comes from server time, not the device clock; the time is then
            // advanced by the same 200 ms as the repost delay.
            tv_now_time.setText(DateUtils.formatTimeByMillisecond(mServiceTime, "HH:mm"));
            mServiceTime = mServiceTime + 200;

            {
                //逻辑核心
                initCurrentScheduleInfo();

                // Clock-in windows around shiftStartTime, e.g. start 09:00 with allowDuration 30
                // and allowLate 5 minutes: 08:45 is EARLY, 09:03 COMMON and 09:10 LATE, while
                // anything before 08:30 is BEFORE and anything from 09:30 is ERROR.
                if (mCurrentScheduleInfo != null) {
                    if (ClockStatusMenu.isNeedClockIn(mClockStatus)) {

                        if (mServiceTime < mCurrentScheduleInfo.shiftStartTime - mAllowDurationTime) {
                            changeStatus(ATTENDANCE_STATUS_BEFORE);
                        } else if (mServiceTime < mCurrentScheduleInfo.shiftStartTime) {
                            changeStatus(ATTENDANCE_STATUS_EARLY);
                        } else if (mServiceTime < mCurrentScheduleInfo.shiftStartTime + mAllowLateTime) {
                            changeStatus(ATTENDANCE_STATUS_COMMON);
                        } else if (mServiceTime < mCurrentScheduleInfo.shiftStartTime + mAllowDurationTime) {
                            changeStatus(ATTENDANCE_STATUS_LATE);
                        } else {
                            changeStatus(ATTENDANCE_STATUS_ERROR);
                        }
                    } else if (ClockStatusMenu.isNeedClockOut(mClockStatus)) {

                        // For clock-out, the window before shiftEndTime is split at allowEarly:
                        // with an 18:00 end, allowDuration 30 and allowEarly 10 minutes, 17:40
                        // gets the LATE visuals, 17:55 the EARLY visuals, and 18:00 to 18:29
                        // COMMON with the button shown.
                        if (mServiceTime < mCurrentScheduleInfo.shiftEndTime - mAllowDurationTime) {
                            changeStatus(ATTENDANCE_STATUS_BEFORE);
                        } else if (mServiceTime < mCurrentScheduleInfo.shiftEndTime - mAllowEarlyTime) {
                            changeStatus(ATTENDANCE_STATUS_LATE);
                        } else if (mServiceTime < mCurrentScheduleInfo.shiftEndTime) {
                            changeStatus(ATTENDANCE_STATUS_EARLY);
                        } else if (mServiceTime < mCurrentScheduleInfo.shiftEndTime + mAllowDurationTime) {
                            changeStatus(ATTENDANCE_STATUS_COMMON);
                        } else {
                            changeStatus(ATTENDANCE_STATUS_ERROR);
                        }
                    } else {
                        // Neither clock-in nor clock-out is due, so the button is hidden.
                        changeStatus(ATTENDANCE_STATUS_BEFORE);
                    }
                } else {
                    // With no current shift, the button is hidden as well.
                    changeStatus(ATTENDANCE_STATUS_BEFORE);
                }
            }

            // The address is restyled only once both a fix and an address exist; when
            // onShiftWorkElemnt is false, a red out-of-range note is appended.
            if (mCurrentScheduleInfo != null && mLatitude != 0 && !StringUtils.isEmpty(mLocationString)) {
                if (mCurrentScheduleInfo.onShiftWorkElemnt) {
                    tv_location_address.setText(mLocationString);
                } else {
                    tv_location_address.setText(TextUtil.getCustomTextStyle(mLocationString + "(不在考核范围内)", "(不在考核范围内)", getResources().getColor(R.color.red)));
                }
            }

            // The record list shows only the current shift and is refilled on every tick, so field
            // changes made by the clock callbacks appear within 200 ms; null is passed when there
            // is no shift.
            if (mCurrentScheduleInfo != null) {
                List<ScheduleInfo> initSelect = new ArrayList<>();
                initSelect.add(mCurrentScheduleInfo);
                mAttendanceRecordAdapter.addAllData(initSelect);
            } else {
                mAttendanceRecordAdapter.addAllData(null);
            }

            // Reposts itself; only startCountDown and onDestroy remove it.
            mHandler.postDelayed(mTimeRunnable, 200);
        }
    };

    /**
     * Removing pending ticks first keeps a single ticker running when schedule responses arrive
     * more than once.
     */
    private void startCountDown() {
        mHandler.removeCallbacks(mTimeRunnable);
        if (mDestroyed) {
            return;
        }
        mHandler.post(mTimeRunnable);
    }


    private void reqGetScheduleInfo() {

        Map<String, Object> params = new HashMap<>();
        // Before a fix these are 0,0, since initLocation zeroes them.
        params.put("latDone", mLatitude);
        params.put("lngDone", mLongitude);
        params.put("shiftDate", DateUtils.getCurrentDateByFormat("yyyy-MM-dd"));
        params.put("staffId", SharePreferUtil.getStaffId(mContext));
        params.put("tenantId", Constants.TENANT_ID);
        HttpUtil.post(RequestUrlConfig.GET_USER_SCHEDULE_URL, params, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                JSONObject json = jsonObject.optJSONObject("data");
                if (json != null) {
                    mServiceTime = json.optLong("serverTime");
                    // Allowances come in minutes; e.g. allowLate 5 becomes 300,000 ms.
                    mAllowDurationTime = json.optLong("allowDuration") * 60 * 1000;
                    mAllowLateTime = json.optLong("allowLate") * 60 * 1000;
                    mAllowEarlyTime = json.optLong("allowEarly") * 60 * 1000;

                    List<ScheduleInfo> list = JsonUtils.fromJson(json.optString("shifts"), new TypeToken<List<ScheduleInfo>>() {
                    });
                    // Cleared before the merge; if the parsed list is null it stays empty, and the
                    // ticker then keeps its previous current shift.
                    mSchedules.clear();

                    if (list != null && list.size() > 0) {
                        try {
                            //用本地数据库的数据做对比
                            for (int i = 0; i < list.size(); i++) {
                                ScheduleInfo mScheduleInfo = list.get(i);

                                // Local rows, such as those saved after a -98 clock failure, are
                                // matched to the server shift by shiftId.
                                List<ScheduleInfo> exisits = mDbManager.selector(ScheduleInfo.class).where("shiftId", "=", mScheduleInfo.shiftId).findAll();
                                if (exisits != null) {
                                    for (int y = 0; y < exisits.size(); y++) {
                                        ScheduleInfo exisit = exisits.get(y);

                                        if (exisit != null) {
                                            // A local clock-out later than the server's is copied
                                            // onto the server shift; otherwise the server already
                                            // has it and the local row is deleted. E.g. local
                                            // 18:05 against a server value of 0 keeps the local
                                            // fields, while local 18:05 against server 18:05
                                            // deletes the row.
                                            if (exisit.clockOutTime > 0) {
                                                if (exisit.clockOutTime <= mScheduleInfo.clockOutTime) {
                                                    mDbManager.delete(exisit);
                                                } else {
                                                    mScheduleInfo.clockOutTime = exisit.clockOutTime;
                                                    mScheduleInfo.clockOutAddress = exisit.clockOutAddress;
                                                    mScheduleInfo.clockOutStatusCode = exisit.clockOutStatusCode;
                                                    mScheduleInfo.clockOutStatusName = exisit.clockOutStatusName;
                                                }
                                            } else if (exisit.clockInTime > 0) {
                                                // Clock-in is compared only when the local row has
                                                // no clock-out, using the same rule: keep the later
                                                // local time, else delete the row.
                                                if (exisit.clockInTime <= mScheduleInfo.clockInTime) {
                                                    mDbManager.delete(exisit);
                                                } else {
                                                    mScheduleInfo.clockInTime = exisit.clockInTime;
                                                    mScheduleInfo.clockInAddress = exisit.clockInAddress;
                                                    mScheduleInfo.clockInStatusCode = exisit.clockInStatusCode;
                                                    mScheduleInfo.clockInStatusName = exisit.clockInStatusName;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A database error stops the merge partway, but the server's shifts
                            // are still used below, merged only up to the failing row.
                            e.printStackTrace();
                        }
                    }

                    if (list != null) {
                        mSchedules.addAll(list);
                    }
                    // Restarts the ticker with the fresh server time.
                    startCountDown();
                }
            }

            @Override
            public void onFailed(int code, String error) {
                super.onFailed(code, error);
                // Shows the network error view, with a retry that repeats this request.
                showNetWorkErrorView(new Runnable() {
                    @Override
                    public void run() {
                        reqGetScheduleInfo();
                    }
                });
            }

        });
    }

    /**
     * Tapping the location row starts a new fix and resets the address text.
     */
    @Event({R.id.btn_attendance, R.id.ll_location})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_attendance:
                reqAttendance();
                break;
            case R.id.ll_location:
                location();
                break;
        }
    }

    /**
     * The service time captured when the clock request is built; it is package-private and shared
     * across reqAttendance calls.
     */
    long clockTime;

    private void reqAttendance() {
        reqAttendance(false);
    }

    private void reqAttendance(final boolean isUpdate) {
        hideCoverView();
        showRequestView();

        // Empty when no clock is due; a normal press then does nothing, while an update still goes
        // ahead as a clock-out.
        final String attendance = ClockStatusMenu.getCode(mClockStatus);

        if (StringUtils.isEmpty(attendance) && !isUpdate) {
            hideRequestView();
            return;
        }

        clockTime = mServiceTime;

        // The shift object is filled in before the request, so the -98 path can save it with these
        // coordinates, the clock time and the address.
        mCurrentScheduleInfo.latDone = mLatitude;
        mCurrentScheduleInfo.lngDone = mLongitude;
        mCurrentScheduleInfo.staffId = SharePreferUtil.getStaffId(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("latDone", mLatitude);
        params.put("lngDone", mLongitude);
        params.put("shiftId", mCurrentScheduleInfo.shiftId);
        params.put("staffId", SharePreferUtil.getStaffId(mContext));

        // An update always sends the clock-out code, even when attendance is empty.
        String code = isUpdate ? ClockStatusMenu.ClockOut.code : attendance;

        if (code.equals(ClockStatusMenu.ClockIn.code)) {
            mCurrentScheduleInfo.clockInTime = clockTime;
            mCurrentScheduleInfo.clockInAddress = mLocationString;
            params.put("clockTime", clockTime);
        } else {
            mCurrentScheduleInfo.clockOutTime = clockTime;
            mCurrentScheduleInfo.clockOutAddress = mLocationString;
            params.put("clockTime", clockTime);
        }
        params.put("clockTypeCode", code);
        params.put("tenantId", Constants.TENANT_ID);
        HttpUtil.post(RequestUrlConfig.ATTENDANCE_CLOCK_URL, params, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                showToast("打卡成功");

                // The branch follows attendance rather than code, so an update with an empty
                // attendance lands in the clock-out branch. The status code comes from the
                // response's data field, and the time is set to the current service time.
                if (!StringUtils.isEmpty(attendance) && attendance.equals(ClockStatusMenu.ClockIn.code)) {
                    mCurrentScheduleInfo.clockInStatusCode = jsonObject.optString("data");
                    mCurrentScheduleInfo.clockInTime = mServiceTime;
                    mCurrentScheduleInfo.clockInStatusName = ClockStatusEnum.getValueByKey(mCurrentScheduleInfo.clockInStatusCode);
                    mCurrentScheduleInfo.clockInAddress = tv_location_address.getText().toString();
                } else {
                    mCurrentScheduleInfo.clockOutStatusCode = jsonObject.optString("data");
                    mCurrentScheduleInfo.clockOutStatusName = ClockStatusEnum.getValueByKey(mCurrentScheduleInfo.clockOutStatusCode);
                    mCurrentScheduleInfo.clockOutTime = mServiceTime;
                    mCurrentScheduleInfo.clockOutAddress = tv_location_address.getText().toString();
                }

                mAttendanceRecordAdapter.notifyDataSetChanged();
                // The refetch replaces mSchedules with fresh objects, and the next tick makes the
                // matching one current.
                reqGetScheduleInfo();
            }

            @Override
            public void onFailed(int code, String error) {
                showToast(error);

                try {
                    // keep the clock record locally and derive its status
                    if (code == -98) {
                        // A new myId is assigned for each failed clock before the record is saved.
                        mCurrentScheduleInfo.myId = UUIDGenerator.getUUID();

                        // Worked example with start 09:00, allowDuration 30 and allowLate 5
                        // minutes: a clock-in at 09:03 is NORMAL and one at 09:10 is LATE, while
                        // one at 09:31 matches neither range, so its status fields keep their
                        // previous values.
                        if (ClockStatusMenu.ClockIn.code.equals(ClockStatusMenu.getCode(mClockStatus))) {
                            if (mCurrentScheduleInfo.shiftStartTime - mAllowDurationTime <= mCurrentScheduleInfo.clockInTime && mCurrentScheduleInfo.clockInTime < mCurrentScheduleInfo.shiftStartTime + mAllowLateTime) {
                                mCurrentScheduleInfo.clockInStatusCode = ClockStatusEnum.NORMAL.getKey();
                                mCurrentScheduleInfo.clockInStatusName = ClockStatusEnum.NORMAL.getValue();
                            }
                            if (mCurrentScheduleInfo.shiftStartTime + mAllowLateTime <= mCurrentScheduleInfo.clockInTime && mCurrentScheduleInfo.clockInTime <= mCurrentScheduleInfo.shiftStartTime + mAllowDurationTime) {
                                mCurrentScheduleInfo.clockInStatusCode = ClockStatusEnum.LATE.getKey();
                                mCurrentScheduleInfo.clockInStatusName = ClockStatusEnum.LATE.getValue();
                            }
                        } else {
                            // A clock-out within allowDuration before the end but earlier than end
                            // minus allowEarly is EARLY; from end minus allowEarly through end
                            // plus allowDuration it is NORMAL. E.g. with an 18:00 end and
                            // allowEarly 10, 17:45 is EARLY and 17:55 is NORMAL.
                            if (mCurrentScheduleInfo.shiftEndTime - mAllowDurationTime <= mCurrentScheduleInfo.clockOutTime && mCurrentScheduleInfo.clockOutTime < mCurrentScheduleInfo.shiftEndTime - mAllowEarlyTime) {
                                mCurrentScheduleInfo.clockOutStatusCode = ClockStatusEnum.EARLY.getKey();
                                mCurrentScheduleInfo.clockOutStatusName = ClockStatusEnum.EARLY.getValue();
                            }
                            if (mCurrentScheduleInfo.shiftEndTime - mAllowEarlyTime <= mCurrentScheduleInfo.clockOutTime && mCurrentScheduleInfo.clockOutTime <= mCurrentScheduleInfo.shiftEndTime + mAllowDurationTime) {
                                mCurrentScheduleInfo.clockOutStatusCode = ClockStatusEnum.NORMAL.getKey();
                                mCurrentScheduleInfo.clockOutStatusName = ClockStatusEnum.NORMAL.getValue();
                            }
                        }
                        mAttendanceRecordAdapter.notifyDataSetChanged();
                        // Saving the record lets the next schedule fetch merge it back when the
                        // server's times are earlier.
                        mDbManager.saveOrUpdate(mCurrentScheduleInfo);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                // Hides the loading view shown at the start of reqAttendance.
                hideRequestView();
            }
        });
    }

    /**
     * Switching to a shift with a different shiftId triggers a fresh schedule fetch; the first
     * assignment, made while the current shift is null, does not.
     */
    private void changeScheduleInfo(ScheduleInfo info) {
        if (mCurrentScheduleInfo != null) {
            if (!mCurrentScheduleInfo.shiftId.equals(info.shiftId)) {
                reqGetScheduleInfo();
            }
        }
        mCurrentScheduleInfo = info;
    }

    private void initCurrentScheduleInfo() {
        // Picks the first shift whose end plus allowDuration has not passed, else the last shift.
        // E.g. with shifts ending at 12:00 and 18:00 and 30 minutes allowed, the first is current
        // until 12:30 and the second after that; an empty list leaves the current shift unchanged.
        for (int i = 0; i < mSchedules.size(); i++) {
            ScheduleInfo info = mSchedules.get(i);
            if (i == mSchedules.size() - 1) {
                changeScheduleInfo(info);
                break;
            }

            if (mServiceTime <= info.shiftEndTime + mAllowDurationTime) {
                changeScheduleInfo(info);
                break;
            }
        }

        // Reset on each tick, then raised to ClockIn, ClockOut, LevelStatus or WorkTime by the
        // checks below.
        mClockStatus = ClockStatusMenu.Common.type;

        if (mCurrentScheduleInfo != null) {


            // Clock-in is due within allowDuration on either side of the start while no clock-in
            // status code is recorded.
            if ((mCurrentScheduleInfo.shiftStartTime - mAllowDurationTime) <= mServiceTime
                    && mServiceTime <= mCurrentScheduleInfo.shiftStartTime + mAllowDurationTime) {

                boolean isClock = StringUtils.isEmptyWithNull(mCurrentScheduleInfo.clockInStatusCode);
                if (isClock) {
                    mClockStatus = ClockStatusMenu.ClockIn.type;
                }
            }

            // Clock-out is checked only when clock-in is not due, so clock-in wins where the two
            // windows overlap; an already recorded clock-out code gives LevelStatus instead.
            if (mCurrentScheduleInfo.shiftEndTime - mAllowDurationTime <= mServiceTime && mServiceTime <= mCurrentScheduleInfo.shiftEndTime + mAllowDurationTime
                    && !ClockStatusMenu.isNeedClockIn(mClockStatus)) {
                boolean isClock = StringUtils.isEmptyWithNull(mCurrentScheduleInfo.clockOutStatusCode);
                if (isClock) {
                    mClockStatus = ClockStatusMenu.ClockOut.type;
                } else {
                    mClockStatus = ClockStatusMenu.LevelStatus.type;
                }
            }


            // Between start and end, with neither clock due, the status becomes WorkTime.
            if (mClockStatus == ClockStatusMenu.Common.type) {
                if (mCurrentScheduleInfo.shiftStartTime <= mServiceTime && mServiceTime <= mCurrentScheduleInfo.shiftEndTime) {
                    mClockStatus = ClockStatusMenu.WorkTime.type;
                }
            }
        }

        // The hint shows the start time when clock-in is due and the end time when clock-out is
        // due; otherwise it shows a work-time or rest label.
        if (mCurrentScheduleInfo != null) {
            if (ClockStatusMenu.isNeedClockIn(mClockStatus)) {
                tv_attendance_time.setText("(上班时间" + DateUtils.formatTimeByMillisecond(mCurrentScheduleInfo.shiftStartTime, DateUtils.dateFormatHM) + ")");
            } else if (ClockStatusMenu.isNeedClockOut(mClockStatus)) {
                tv_attendance_time.setText("(下班时间" + DateUtils.formatTimeByMillisecond(mCurrentScheduleInfo.shiftEndTime, DateUtils.dateFormatHM) + ")");
            } else if (ClockStatusMenu.isWorkTime(mClockStatus)) {
                tv_attendance_time.setText("工作时间");
            } else {
                tv_attendance_time.setText("休息时间");
            }
        } else {
            tv_attendance_time.setText("休息时间");
        }

        if (mCurrentScheduleInfo == null) {
            tv_user_schedule.setText("休息");
            tv_user_schedule_time.setText("");
        } else {
            tv_user_schedule.setText(mCurrentScheduleInfo.shiftName);

            tv_user_schedule_time.setText("(" + DateUtils.formatTimeByMillisecond(mCurrentScheduleInfo.shiftStartTime, DateUtils.dateFormatHM) + "-"
                    + DateUtils.formatTimeByMillisecond(mCurrentScheduleInfo.shiftEndTime, DateUtils.dateFormatHM) + ")");
        }
    }


    /**
     * Redraws only on a change, since the ticker calls this every 200 ms.
     */
    private void changeStatus(int status) {
        if (status != mCurrentStatus) {
            mCurrentStatus = status;

            changeAttendanceStatusView();
        }
    }

    /**
     * BEFORE and COMMON share the common look, but only COMMON shows the button; ERROR reuses the
     * late images with the button hidden.
     */
    public void changeAttendanceStatusView() {
        switch (mCurrentStatus) {
            case ATTENDANCE_STATUS_BEFORE:
            case ATTENDANCE_STATUS_COMMON:
                iv_attendance_bg.setImageResource(R.mipmap.ic_attendance_bg_common);
                btn_attendance.setBackgroundResource(R.mipmap.ic_attendance_btn_common);
                tv_now_time.setTextColor(Color.parseColor("#5FA1FF"));
                btn_attendance.setVisibility(mCurrentStatus == ATTENDANCE_STATUS_COMMON ? View.VISIBLE : View.INVISIBLE);
                break;
            case ATTENDANCE_STATUS_LATE:
                iv_attendance_bg.setImageResource(R.mipmap.ic_attendance_bg_late);
                btn_attendance.setBackgroundResource(R.mipmap.ic_attendance_btn_late);
                tv_now_time.setTextColor(Color.parseColor("#F87E71"));
                btn_attendance.setVisibility(View.VISIBLE);
                break;
            case ATTENDANCE_STATUS_EARLY:
                iv_attendance_bg.setImageResource(R.mipmap.ic_attendance_bg_early);
                btn_attendance.setBackgroundResource(R.mipmap.ic_attendance_btn_early);
                tv_now_time.setTextColor(Color.parseColor("#3FC27E"));
                btn_attendance.setVisibility(View.VISIBLE);
                break;
            case ATTENDANCE_STATUS_ERROR:
                iv_attendance_bg.setImageResource(R.mipmap.ic_attendance_bg_late);
                btn_attendance.setBackgroundResource(R.mipmap.ic_attendance_btn_late);
                tv_now_time.setTextColor(Color.parseColor("#F87E71"));
                btn_attendance.setVisibility(View.INVISIBLE);

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag and the callback removal together keep the ticker stopped, even if a schedule
        // response arrives afterwards.
        mDestroyed = true;
        mHandler.removeCallbacks(mTimeRunnable);
        // Releases the map controller started in location().
        mMapControl.onDestory();
    }

}
