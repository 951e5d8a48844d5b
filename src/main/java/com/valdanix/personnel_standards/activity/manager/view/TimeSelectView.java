/*
 * Lets the user pick a start and end time through one shared date-time picker and returns the pair
 * through OnTimeSelectCallback. Clicking either time row records that row's id in selectId, loads
 * that bound into the picker and shows it. The picker's listener then uses selectId to decide
 * which bound was replaced, adjusts the other so the range stays ordered and at most one day long,
 * and redraws both labels. Both fields start at zero, so confirm succeeds only after they have
 * been set, whether through initView(long, long) or through picks.
 */
package com.valdanix.personnel_standards.activity.manager.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.valdanix.common.listener.IActivityOperationCallback;
import com.valdanix.common.util.DateUtils;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.task.view.BaseMenuPage;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间段选择界面
 */
public class TimeSelectView extends BaseMenuPage implements View.OnClickListener {
    private Calendar mCalendar;
    private TimePickerView mTimePickerView;
    private TextView tv_end_time, tv_start_time;
    /**
     * Epoch milliseconds; zero means not chosen yet.
     */
    private long startTime, endTime;

    private OnTimeSelectCallback mOnTimeSelectCallback;
    /**
     * Id of the last clicked view; the picker callback treats anything other than the start row as
     * an end-time pick.
     */
    private int selectId;

    public TimeSelectView(Activity context, IActivityOperationCallback callback) {
        super(context, callback);
        onCreate();
    }

    @Override
    public int getViewContent() {
        return R.layout.view_time_select;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mCalendar = Calendar.getInstance();
        initTimePickerView();
        initView(getView());
    }

    private void initView(View view) {
        view.findViewById(R.id.ll_start_time).setOnClickListener(this);
        view.findViewById(R.id.ll_end_time).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
    }

    public void setOperationListener(OnTimeSelectCallback onTimeSelectCallback) {
        mOnTimeSelectCallback = onTimeSelectCallback;
    }

    /**
     * Stores the bounds and shows them formatted; the picker listener also calls it after each
     * adjustment.
     */
    public void initView(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        tv_start_time.setText(DateUtils.formatTimeByMillisecond(startTime, DateUtils.dateFormatYMDHMS));
        tv_end_time.setText(DateUtils.formatTimeByMillisecond(endTime, DateUtils.dateFormatYMDHMS));
    }

    @Override
    public void onClick(View v) {
        selectId = v.getId();
        switch (v.getId()) {
            case R.id.ll_start_time:
                // The shared calendar is reset to the bound being edited so the picker opens on
                // its current value.
                mCalendar.setTimeInMillis(startTime);
                mTimePickerView.setDate(mCalendar);
                mTimePickerView.show();
                break;
            case R.id.ll_end_time:
                mCalendar.setTimeInMillis(endTime);
                mTimePickerView.setDate(mCalendar);
                mTimePickerView.show();
                break;
            case R.id.btn_confirm:
                // Refuses to confirm while either bound is still zero, showing a toast instead.
                if (startTime == 0 || endTime == 0) {
                    showToast("请选择时间段");
                } else {
                    if (mOnTimeSelectCallback != null) {
                        mOnTimeSelectCallback.confirm(startTime, endTime);
                    }
                }
                break;
            case R.id.btn_cancel:
                if (mOnTimeSelectCallback != null) {
                    mOnTimeSelectCallback.cancel();
                }
                break;
        }
    }

    private void initTimePickerView() {
        mTimePickerView = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (selectId == R.id.ll_start_time) {
                    startTime = date.getTime();
                    // 如果开始时间大于结束时间或者开始时间与结束时间的差大于一天，则设置结束时间为开始时间之后的那天的最后一毫秒
                    if (endTime < startTime || (endTime - startTime) > 24 * 60 * 60 * 1000) {
                        endTime = startTime + 24 * 60 * 60 * 1000 - 1;
                    }
                } else {
                    endTime = date.getTime();
                    // 如果开始时间大于结束时间或者开始时间与结束时间的差大于一天，则设置开始时间为结束时间之前那天的第一毫秒
                    if (endTime < startTime || (endTime - startTime) > 24 * 60 * 60 * 1000) {
                        // Mirror of the start case: end 12:00 with start two days earlier moves
                        // start to 12:00:00.001 on the day before.
                        startTime = endTime - 24 * 60 * 60 * 1000 + 1;
                    }
                }
                initView(startTime, endTime);
            }
        }).setLabel("年", "月", "日", "时", "分", "秒")
                .isDialog(false)
                .setType(TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN)
                .setOutSideCancelable(true)
                .setDividerColor(Color.BLACK)
                .setContentSize(18)
                .setDate(Calendar.getInstance())
                .build();
    }

    public interface OnTimeSelectCallback {
        void confirm(long startTime, long endTime);

        void cancel();
    }
}
