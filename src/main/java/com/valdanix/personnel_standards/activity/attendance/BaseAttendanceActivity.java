/*
 * Fetches today's shifts for the user and clocks in automatically when the server time falls
 * inside the window around a shift's start. A caller passes a location to reqGetScheduleInfo,
 * which stores it and posts the date, staff and tenant. The response sets the server time and
 * tolerance and replaces mSchedules, then initCurrentScheduleInfo picks the current shift. When
 * that shift has no clock-in yet and the time fits the window, reqAttendance posts a clock-in at
 * the stored location and shows a toast.
 */
package com.valdanix.personnel_standards.activity.attendance;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.valdanix.app.Constants;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.entity.attendance.ScheduleInfo;
import com.valdanix.common.util.JsonUtils;
import com.valdanix.util.SharePreferUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BaseAttendanceActivity extends BaseActivity {

    private List<ScheduleInfo> mSchedules = new ArrayList<>();
    private ScheduleInfo mCurrentScheduleInfo;
    /**
     * Server time in milliseconds from the last schedule response, so the shift checks use the
     * server's clock rather than the device's.
     */
    private long mServiceTime;
    private long mAllowEarlyTime;
    private long mAllowLateTime;
    /**
     * The allowed gap before and after a shift boundary, in milliseconds after conversion from the
     * minutes the server sends.
     */
    private long mAllowDurationTime;

    /* 当前打卡状态 */
    private int mClockStatus;

    /**
     * Latitude and Longitude keep the location given to the last reqGetScheduleInfo call, so the
     * automatic clock-in uses the same coordinates.
     */
    double Latitude;
    double Longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Picks the first shift whose end plus the allowance has not yet passed, or the last shift if
     * none qualifies. With an empty list the loop does not run and mCurrentScheduleInfo keeps its
     * previous value.
     */
    private void initCurrentScheduleInfo() {
        for (int i = 0; i < mSchedules.size(); i++) {
            ScheduleInfo schedule = mSchedules.get(i);
            if (i == mSchedules.size() - 1) {
                mCurrentScheduleInfo = schedule;
                break;
            } else {
                if (mServiceTime <= schedule.shiftEndTime + mAllowDurationTime) {
                    mCurrentScheduleInfo = schedule;
                    break;
                }
            }
        }

        // The status is reset to Common on each run and only becomes ClockIn when the clock-in
        // below is sent.
        mClockStatus = ClockStatusMenu.Common.type;

        if (mCurrentScheduleInfo != null) {
            // The window is start ± allowance; with allowDuration 10, that is 600,000 ms, and a
            // 09:00 start accepts server times from 08:50 to 09:10 inclusive.
            if ((mCurrentScheduleInfo.shiftStartTime - mAllowDurationTime <= mServiceTime) && (mServiceTime <= mCurrentScheduleInfo.shiftStartTime + mAllowDurationTime)) {
                // An empty clockInStatusCode is taken to mean the shift has no clock-in yet, so a
                // shift already clocked in is not posted again.
                boolean isUserClock = StringUtils.isEmptyWithNull(mCurrentScheduleInfo.clockInStatusCode);
                if (isUserClock) {
                    mClockStatus = ClockStatusMenu.ClockIn.type;
                    reqAttendance(Latitude, Longitude, mCurrentScheduleInfo.shiftId, mClockStatus);
                    return;
                }
            }
        }
    }

    private void reqAttendance(double lat, double lng, String shiftId, int clockStatus) {
        // Only statuses that map to a clock code ("In" or "Out") are sent; any other status
        // returns before a request is made.
        String clockType = ClockStatusMenu.getCode(clockStatus);
        if (StringUtils.isEmpty(clockType)) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("latDone", lat);
        map.put("lngDone", lng);
        map.put("shiftId", shiftId);
        map.put("staffId", SharePreferUtil.getStaffId(mContext));
        map.put("clockTypeCode", clockType);
        map.put("tenantId", Constants.TENANT_ID);

        HttpUtil.post(RequestUrlConfig.ATTENDANCE_CLOCK_URL, map, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                showToast("极速打卡成功");
            }

            @Override
            public void onFailed(int code, String error) {
                showToast(error);
            }
        });
    }

    /**
     * Entry point for subclasses or callers; each call overwrites the stored location and then
     * refreshes the schedule for the current "yyyy-MM-dd" date.
     */
    public void reqGetScheduleInfo(double lat, double lng) {
        Map<String, Object> map = new HashMap<>();
        map.put("latDone", lat);
        map.put("lngDone", lng);
        Latitude = lat;
        Longitude = lng;
        map.put("shiftDate", DateUtils.getCurrentDateByFormat("yyyy-MM-dd"));
        map.put("staffId", SharePreferUtil.getStaffId(mContext));
        map.put("tenantId", Constants.TENANT_ID);

        HttpUtil.post(RequestUrlConfig.GET_USER_SCHEDULE_URL, map, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                JSONObject jsonData = response.optJSONObject("data");
                if (jsonData == null) {
                    return;
                }

                mServiceTime = jsonData.optLong("serverTime");
                // The three allowances arrive in minutes and are multiplied by 60,000 so they can
                // be compared with millisecond times; a missing field gives 0.
                mAllowDurationTime = jsonData.optLong("allowDuration") * 60L * 1000;
                mAllowLateTime = jsonData.optLong("allowLate") * 60L * 1000;
                mAllowEarlyTime = jsonData.optLong("allowEarly") * 60L * 1000;

                List<ScheduleInfo> list = JsonUtils.fromJson(jsonData.optString("shifts"), new TypeToken<List<ScheduleInfo>>() {
                });
                // The list is cleared and refilled, not appended to, so the shifts from an earlier
                // response never mix with the new ones.
                mSchedules.clear();
                mSchedules.addAll(list);
                initCurrentScheduleInfo();
            }

            @Override
            public void onFailed(int code, String error) {
                super.onFailed(code, error);
            }
        });
    }

}
