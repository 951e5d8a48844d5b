/*
 * Shows the signed-in user's monthly attendance summary: eight day counts, the dates and lengths
 * of the longest and shortest workdays, total hours and the average daily length. onCreate fills
 * the views from the current time, then reqGetStatisticsDate posts the staff id, tenant and
 * selected month and passes the response to initAttendanceData and initStatisticsData. Picking a
 * month updates mSelectTime and repeats the same request. mSelectTime is the one piece of shared
 * state: the picker, the request and the zero-date fallback all read it. Tapping the work-date row
 * opens AttendanceDetailActivity for the current user.
 */
package com.valdanix.personnel_standards.activity.attendance;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.valdanix.app.Constants;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.monitor.bean.RealTimePosition;
import com.valdanix.util.SharePreferUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AttendanceStatisticsActivity extends BaseActivity {

    @ViewInject(R.id.tv_select_time)
    private TextView tv_select_time;

    /* 部门名称 */
    @ViewInject(R.id.tv_dept)
    private TextView tv_dept;

    /* 考勤统计 */
    @ViewInject(R.id.tv_all_day)
    private TextView tv_all_day;
    @ViewInject(R.id.tv_common_day)
    private TextView tv_common_day;
    @ViewInject(R.id.tv_rest_day)
    private TextView tv_rest_day;
    @ViewInject(R.id.tv_level_day)
    private TextView tv_level_day;
    @ViewInject(R.id.tv_late_day)
    private TextView tv_late_day;
    @ViewInject(R.id.tv_early_day)
    private TextView tv_early_day;
    @ViewInject(R.id.tv_lack_day)
    private TextView tv_lack_day;
    @ViewInject(R.id.tv_absenteeism_day)
    private TextView tv_absenteeism_day;

    /* 名称 */
    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    /* 最长工作时长 */
    @ViewInject(R.id.tv_long_time)
    private TextView tv_long_time;
    @ViewInject(R.id.tv_long_time_format)
    private TextView tv_long_time_format;

    /* 最短工作时长 */
    @ViewInject(R.id.tv_short_time)
    private TextView tv_short_time;
    @ViewInject(R.id.tv_short_time_format)
    private TextView tv_short_time_format;

    /* 总工作时长 */
    @ViewInject(R.id.tv_all_time)
    private TextView tv_all_time;

    /* 平均工作时长 */
    @ViewInject(R.id.tv_day_time)
    private TextView tv_day_time;

    /**
     * Holds a millisecond time of which only the year and month matter; it starts as the current
     * time and is reset to the parsed "yyyy-MM" of each month picked.
     */
    private long mSelectTime;

    @Event({R.id.tv_select_time, R.id.ll_work_date})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_select_time:
                showTimePicker(mSelectTime);
                break;
            case R.id.ll_work_date:
                // The detail screen receives a RealTimePosition built from the stored user name,
                // department and staff id, passed under the key "IntentModel".
                RealTimePosition realTimePosition = new RealTimePosition();
                realTimePosition.staffName = SharePreferUtil.getUserName(mContext);
                realTimePosition.deptName = SharePreferUtil.getDeptName(mContext);
                realTimePosition.staffId = SharePreferUtil.getStaffId(mContext);
                startActivity(AttendanceDetailActivity.class, "IntentModel", realTimePosition);
                break;
        }
    }

    @Override
    public int getContentViewById() {
        return R.layout.activity_attendance_statistics;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.inject(this);
        mActionBar.setTitle("统计");
        mSelectTime = DateUtils.getCurrTimeMillis();
        // Current time in milliseconds less eight hours, so the "HH小时mm分ss秒" duration views show a
        // value before the server answers.
        long time = DateUtils.getCurrentHMSTime() * 1000L - 1000L * 60L * 60L * 8L;
        // Fills the views before the request returns; the total of seven days is 604,800,000 ms,
        // which is 168 whole hours and so shows as "168小时".
        initStatisticsData(mSelectTime, time, mSelectTime, time, 60 * 60 * 1000L * 24L * 7, time);
        tv_name.setText(SharePreferUtil.getUserName(mContext));
        tv_dept.setText(SharePreferUtil.getDeptName(mContext));
        tv_select_time.setText(DateUtils.formatTimeByMillisecond(mSelectTime, "yyyy-MM"));

        reqGetStatisticsDate();
    }

    /**
     * Opens a year-month picker limited to the months from 2016-06 to the current month,
     * preselects the month of selectTime, and on a pick reloads the statistics.
     */
    private void showTimePicker(long selectTime) {
        Calendar calendar = Calendar.getInstance();
        DatePicker picker = new DatePicker(this, DatePicker.YEAR_MONTH);
        picker.setGravity(Gravity.CENTER);
        picker.setWidth((int) (picker.getScreenWidthPixels() * 0.8));
        picker.setRangeStart(2016, 6);
        // Calendar.MONTH counts from zero, so 1 is added to get the picker's 1-12 month; for
        // example, March is read as 2 and passed as 3.
        picker.setRangeEnd(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1));

        // The same Calendar is reused for the preselected month, so the range end must be read
        // before setTime replaces the current date.
        calendar.setTime(new Date(selectTime));
        picker.setSelectedItem(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1));
        picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {
                // The picker gives year and month as separate strings; joining them as "2019-03",
                // for example, and parsing with "yyyy-MM" gives a time inside that month.
                mSelectTime = DateUtils.date2longTime(year + "-" + month, "yyyy-MM");
                tv_select_time.setText(DateUtils.formatTimeByMillisecond(mSelectTime, "yyyy-MM"));
                reqGetStatisticsDate();
            }
        });
        picker.show();
    }

    /**
     * Writes the eight counts as plain integers in the order given; a 0 from a missing JSON field
     * shows as "0".
     */
    private void initAttendanceData(int all, int common, int rest, int level, int late, int early, int lack, int absenteeism) {
        tv_all_day.setText(String.valueOf(all));
        tv_common_day.setText(String.valueOf(common));
        tv_rest_day.setText(String.valueOf(rest));
        tv_level_day.setText(String.valueOf(level));
        tv_late_day.setText(String.valueOf(late));
        tv_early_day.setText(String.valueOf(early));
        tv_lack_day.setText(String.valueOf(lack));
        tv_absenteeism_day.setText(String.valueOf(absenteeism));
    }

    /**
     * The *WorkTime arguments are dates in milliseconds, the *DurationTime arguments are lengths
     * in milliseconds, and allDurationTime is shown as hours and minutes, not through a date
     * pattern.
     */
    private void initStatisticsData(long longWorkTime, long longDurationTime, long shortWorkTime, long shortDurationTime, long allDurationTime, long dayDurationTime) {
        /* 最长工作时长 */
        if (longWorkTime == 0) {
            // A date of 0, which is what optLong gives for a missing field, shows the selected
            // month instead of a day.
            tv_long_time.setText(DateUtils.formatTimeByMillisecond(mSelectTime, "yyyy-MM"));
        } else {
            tv_long_time.setText(DateUtils.formatTimeByMillisecond(longWorkTime, DateUtils.dateFormatYMD));
        }
        tv_long_time_format.setText(DateUtils.formatTimeByMillisecond(longDurationTime, "HH小时mm分ss秒"));

        /* 最短工作时长 */
        if (shortWorkTime == 0) {
            // As with the longest day, a zero date falls back to the selected month.
            tv_short_time.setText(DateUtils.formatTimeByMillisecond(mSelectTime, "yyyy-MM"));
        } else {
            tv_short_time.setText(DateUtils.formatTimeByMillisecond(shortWorkTime, DateUtils.dateFormatYMD));
        }
        tv_short_time_format.setText(DateUtils.formatTimeByMillisecond(shortDurationTime, "HH小时mm分ss秒"));

        /* 总工作时长 */
        int day = (int) allDurationTime / (1000 * 60 * 60);
        // day holds whole hours; 9.5 hours is 34,200,000 ms, giving day 9, so 1,800,000 ms remain
        // and "9小时 30分钟" is shown, while 12 hours shows only "12小时".
        if (day > 9) {
            tv_all_time.setText(day + "小时");
        } else {
            allDurationTime = allDurationTime - day * 1000L * 60L * 60L;
            tv_all_time.setText(day + "小时 " + String.valueOf(allDurationTime / (1000L * 60L)) + "分钟");
        }

        /* 平均工作时长 */
        tv_day_time.setText(DateUtils.formatTimeByMillisecond(dayDurationTime, "HH小时mm分ss秒"));

    }

    /**
     * 获取统计数据
     */
    private void reqGetStatisticsDate() {
        // The server keys the statistics by staff, tenant and month, so the month is sent as a
        // "yyyy-MM" string rather than as milliseconds.
        Map<String, Object> map = new HashMap<>();
        map.put("staffId", SharePreferUtil.getStaffId(mContext));
        map.put("tenantId", Constants.TENANT_ID);
        map.put("yearMonth", DateUtils.formatTimeByMillisecond(mSelectTime, "yyyy-MM"));

        HttpUtil.post(RequestUrlConfig.GET_USER_STATISTICS_INFO_URL, map, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // If "data" is missing, an empty object is used instead.
                // Missing fields read as 0.
                JSONObject data = response.optJSONObject("data");
                if (data == null) {
                    data = new JSONObject();
                }
                initAttendanceData(data.optInt("attendanceDays"), data.optInt("normalDays"), data.optInt("restDays"),
                        data.optInt("leaveDays"), data.optInt("lateDays"), data.optInt("earlyDays"),
                        data.optInt("missingDays"), data.optInt("absentDays"));
                // Eight hours are taken from each single duration before it goes through the
                // "HH小时mm分ss秒" pattern, but sumDuration is passed unchanged because it is split
                // into hours and minutes by arithmetic instead.
                initStatisticsData(data.optLong("maxDate"), data.optLong("maxDuration") - 1000L * 60L * 60L * 8L,
                        data.optLong("minDate"), data.optLong("minDuration") - 1000L * 60L * 60L * 8L,
                        data.optLong("sumDuration"), data.optLong("avgDuration") - 1000L * 60L * 60L * 8L);
            }

            @Override
            public void onFailed(int code, String error) {
                showToast(error);
                // After the error toast, the network-error view is given a retry that sends the
                // same request again with the current mSelectTime.
                showNetWorkErrorView(new Runnable() {
                    @Override
                    public void run() {
                        reqGetStatisticsDate();
                    }
                });
            }
        });
    }

}
