/*
 * Shows one staff member's work calendar: a month grid that marks the days with attendance
 * records, plus a list of shifts for a chosen day. The staff member comes from the
 * RealTimePosition extra, and every request uses its staffId. getEventNUm fetches the record days
 * for year/month into datas as comma-joined millisecond times, and the calendar adapter reads
 * datas when it draws each cell. reqGetAttendanceDetail fetches one day's shifts, and
 * initAttendanceView shows them. Clicking a day updates year and month and loads that day's
 * shifts, and each top-view layout change reloads the markers for the stored year and month.
 */
package com.valdanix.personnel_standards.activity.attendance;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import cn.qqtheme.framework.picker.DatePicker;

import com.codbking.calendar.CaledarAdapter;
import com.codbking.calendar.CaledarTopViewChangeListener;
import com.codbking.calendar.CalendarBean;
import com.codbking.calendar.CalendarDateView;
import com.codbking.calendar.CalendarTopView;
import com.codbking.calendar.CalendarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.Constants;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.entity.attendance.ScheduleInfo;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.attendance.adapter.AttendanceDetailAdapter;
import com.valdanix.personnel_standards.activity.monitor.bean.RealTimePosition;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description：  考勤详情页面
 */
public class AttendanceDetailActivity extends BaseActivity {

    /**
     * These views are filled by the generated ViewBinder, and onCreate uses them straight after
     * super.onCreate.
     */
    @Bind(R.id.tv_name)
    TextView mTvName;
    @Bind(R.id.tv_depart)
    TextView mTvDepart;
    @Bind(R.id.tv_time)
    TextView mTvTime;
    @Bind(R.id.list)
    ListView mList;
    @Bind(R.id.calendarDateView)
    CalendarDateView mCalendarDateView;
    @Bind(R.id.tv_now_time)
    TextView mTvNowTime;

    AttendanceDetailAdapter mAttendanceDetailAdapter;

    /**
     * Holds the staff member whose calendar is shown. onCreate sets it from the intent before any
     * request reads its staffId.
     */
    RealTimePosition mRealTimePosition;
    @Override
    public int getContentViewById() {
        return R.layout.activity_attendance_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActionBar.setTitle("工作日历");
        // The lines below read fields of this extra, so the activity needs "IntentModel" to be
        // present.
        mRealTimePosition = (RealTimePosition) getIntent().getSerializableExtra("IntentModel");

        mTvName.setText(mRealTimePosition.staffName);
        mTvDepart.setText(mRealTimePosition.deptName);

        // The calendar adapter and listeners are installed before the first marker request, whose
        // reply redraws the current page.
        initDatePickerView();
        year = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH is zero-based. The +1 turns it into 1 to 12, which getEventNUm (here and
        // on each layout change) expects because it subtracts 1 again.
        month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        getEventNUm(year, month);
        // The day list starts on today, formatted with the same YMD pattern the calendar cells
        // use.
        reqGetAttendanceDetail(DateUtils.formatTimeByMillisecond(System.currentTimeMillis(), DateUtils.dateFormatYMD));
    }

    private void initDatePickerView() {
        // The header line shows the current year and month, and the second line shows today's date
        // with its weekday.
        mTvTime.setText(DateUtils.formatTimeByMillisecond(DateUtils.getCurrTimeMillis(), DateUtils.dateFormatYM));
        String time = DateUtils.formatTimeByMillisecond(DateUtils.getCurrTimeMillis(), DateUtils.dateFormatYMD);
        mTvNowTime.setText(time + "  " + DateUtils.date2Week(time));

        mCalendarDateView.setAdapter(new CaledarAdapter() {

            @Override
            public View getView(View convertView, ViewGroup parentView, CalendarBean bean) {
                // Cells are reused and a new one is inflated only when none is passed in, so every
                // property is set again on each call.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.item_calendar, null);
                }
                TextView text = (TextView) convertView.findViewById(R.id.text);
                text.setText(bean.day + "");
                TextView tv_point = (TextView) convertView.findViewById(R.id.tv_point);


                StringBuilder builder = new StringBuilder();
                // The cell date is built as year-moth-day text and parsed with dateFormatYMD. This
                // gives the same millisecond form that getEventNUm writes into datas.
                builder.append(bean.year).append("-").append(bean.moth).append("-").append(bean.day);
                long time = DateUtils.date2longTime(builder.toString(), DateUtils.dateFormatYMD);

                text.setText(bean.day + "");
                // A cell shows its dot when its millisecond time appears in the comma-joined datas
                // text. The else branch hides the dot on a reused cell that had one.
                if(datas.toString().contains(String.valueOf(time))){
                    tv_point.setVisibility(View.VISIBLE);
                }else{
                    tv_point.setVisibility(View.GONE);
                }

                // Cells with a nonzero mothFlag get the lighter grey 0xff9299a1, and all others
                // get dark grey.
                if (bean.mothFlag != 0) {
                    text.setTextColor(0xff9299a1);
                } else {
                    text.setTextColor(Color.DKGRAY);
                }
                return convertView;
            }
        });

        mCalendarDateView.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion, CalendarBean bean) {
                mTvTime.setText(bean.year + "-" + bean.moth);
                // Storing the clicked cell's year and month makes the next layout change load
                // markers for that month.
                year = bean.year;
                month = bean.moth;
                // The day text is built from the cell's numbers without padding. The same text
                // feeds date2Week for the label and is sent as shiftDate.
                String time =  bean.year + "-" + bean.moth + "-" + bean.day;
                mTvNowTime.setText(time + "  " + DateUtils.date2Week(time));
                reqGetAttendanceDetail(time);
            }
        });

        mCalendarDateView.setCaledarTopViewChangeListener(new CaledarTopViewChangeListener() {
            @Override
            public void onLayoutChange(CalendarTopView calendarTopView) {
                // Reloads the markers using the stored year and month, which onCreate and day
                // clicks set.
                getEventNUm(year, month);
            }
        });
    }

    /**
     * The calendar page's year and its month in 1 to 12 form, read by getEventNUm on each layout
     * change.
     */
    int year, month;

    private void reqGetAttendanceDetail(String time) {
        Map<String, Object> params = new HashMap<>();
        // latDone and lngDone are always sent as 0, alongside the day text and the staffId from
        // the intent model.
        params.put("latDone", 0);
        params.put("lngDone", 0);
        params.put("shiftDate", time);
        params.put("staffId", mRealTimePosition.staffId);
        params.put("tenantId", Constants.TENANT_ID);

        HttpUtil.post(RequestUrlConfig.GET_USER_SCHEDULE_URL, params, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                initAttendanceView(jsonObject);
            }

            @Override
            public void onFailed(int code, String error) {
                // A failure shows the error text passed to onFailed and leaves the current list
                // untouched.
                showToast(error);
            }
        });
    }


    public void onYearMonthPicker(View view) {
        DatePicker picker = new DatePicker(this, 0);
        picker.setGravity(Gravity.CENTER);
        picker.setWidth((int)(picker.getScreenWidthPixels()*0.8));
        picker.setRangeStart(2000, 1, 1);
        picker.setRangeEnd(2099, 12, 12);

        // Today's date is split at '-' into year, month and day to preselect it. This assumes
        // dateFormatYMD yields three dash-separated numbers.
        String[] nowTimes = DateUtils.formatTimeByMillisecond(DateUtils.getCurrTimeMillis(), DateUtils.dateFormatYMD).split("-");

        picker.setSelectedItem(Integer.parseInt(nowTimes[0]), Integer.parseInt(nowTimes[1]), Integer.parseInt(nowTimes[2]));
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The picked date is sent as text with zero padding, for example 2000-01-05.
                String time = year + "-" + month + "-" + day;
                // A picked day replaces the header text and the shift list, but year, month and
                // the markers stay as they were.
                mTvTime.setText(time);
                reqGetAttendanceDetail(time);
            }
        });
        picker.show();

    }

    private void initAttendanceView(JSONObject jsonObject) {
        // A reply with no data object or no shifts array changes nothing, so the previous list
        // stays.
        JSONObject mJSONObject = jsonObject.optJSONObject("data");
        if(mJSONObject != null){
            JSONArray mJSONArray = mJSONObject.optJSONArray("shifts");
            if(mJSONArray != null) {

                List<ScheduleInfo> list = new Gson().fromJson(mJSONArray.toString(), new TypeToken<List<ScheduleInfo>>() {
                }.getType());
                // The old adapter is emptied first, so an empty reply shows a blank list along
                // with the toast.
                if(mAttendanceDetailAdapter!=null){
                    mAttendanceDetailAdapter.clear();
                }
                if(list!=null && list.size()>0){
                    List<ScheduleInfo> mlists = new ArrayList<>();
                    for(ScheduleInfo mScheduleInfo:list){
                        mlists.add(mScheduleInfo);
                    }
                    if (mlists.size()>0){
                        // Each non-empty reply gets a fresh adapter set on the list.
                        mAttendanceDetailAdapter = new AttendanceDetailAdapter(this, mlists);
                        mList.setAdapter(mAttendanceDetailAdapter);
                    }else {
                        showToast("暂无考勤信息");
                    }
                } else {
                    showToast("暂无考勤信息");
                }

            }
        }
    }

    /**
     * Holds comma-joined millisecond times of the days with records. getEventNUm writes it, and
     * the calendar cells read it.
     */
    StringBuilder datas = new StringBuilder();

    void getEventNUm(int year, int month) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        // month arrives in 1 to 12 form, so 1 is subtracted for Calendar. For example, month 2
        // sets Calendar.MONTH to 1, and DATE 1 then gives the first day of that month.
        c.set(Calendar.MONTH, month-1);
        c.set(Calendar.DATE, 1);
        String first = simpleDateFormat.format(c.getTime());

        Calendar ca = Calendar.getInstance();
//设置年份
        ca.set(Calendar.YEAR, year);
//设置月份
        ca.set(Calendar.MONTH, month-1);
//获取某月最大天数
        int lastDay = ca.getActualMaximum(Calendar.DAY_OF_MONTH);
//设置日历中月份的最大天数
        ca.set(Calendar.DAY_OF_MONTH, lastDay);
//格式化日期
        String last = simpleDateFormat.format(ca.getTime());

        // The range sent runs from the first to the last day of the month in yyyy-MM-dd form. For
        // month 2, getActualMaximum gives 28 or 29 as the last day.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("tenantId", Constants.TENANT_ID);
        map.put("startDate",first);
        map.put("staffId",mRealTimePosition.staffId);
        map.put("endDate",last);


        HttpUtil.post(RequestUrlConfig.GET_ATTENDCENUM_URL, map, new RequestCallBack() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // datas is replaced on each success, so markers from the previously shown month do
                // not carry over.
                datas = new StringBuilder();
                JSONArray jsonArray= jsonObject.optJSONArray("data");
                if(jsonArray!=null) {
                    ArrayList<String> stringDate = new Gson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<String>>() {}.getType());
                    for (String date : stringDate) {
                        // Each returned date is converted to milliseconds with the same
                        // dateFormatYMD the cells use, so the contains test in getView can match
                        // it.
                        long time = DateUtils.date2longTime(date, DateUtils.dateFormatYMD);
                        datas.append(time).append(",");
                    }
                }
                // Only the calendar page currently shown is redrawn with the new markers.
                CalendarView view = mCalendarDateView.views.get(mCalendarDateView.getCurrentItem());
                view.setItem();

            }

            @Override
            public void onFailed(int code, String error) {
                // On failure, datas keeps its previous contents and nothing is redrawn.
                super.onFailed(code, error);

            }
        });
    }

}
