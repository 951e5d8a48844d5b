/*
 * Lets the user pick a date range on a scrolling month calendar that runs from the month set in
 * initView up to now, and returns the range's first and last day as epoch milliseconds. initView
 * sets up the picker model and a callback. The callback stores the chosen range in mBeginTime and
 * mEndTime and shows the confirm button. The action bar's right button puts both fields into the
 * result intent under the two public keys and finishes. Both values stay 0 until a range has been
 * chosen.
 */
package com.valdanix.personnel_standards.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evralio.calendarview.DatePickerController;
import com.evralio.calendarview.DayPickerView;
import com.evralio.calendarview.SimpleMonthAdapter;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.base.CnBaseActivity;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.personnel_standards.R;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 时段选择
 */

public class DateIntervalSelectActivity extends BaseActivity {
    /**
     * Keys the caller uses to read the begin and end times, stored as long extras, from the result
     * intent.
     */
    public static final String RESULT_CODE_BEGIN_TIME_KEY = "begin_time_key";
    public static final String RESULT_CODE_END_TIME_KEY = "end_time_key";

    @ViewInject(R.id.dpv_calendar)
    private DayPickerView dpv_calendar;

    /**
     * Millisecond time of the first and last selected day; only onDateRangeSelected writes them.
     */
    private long mBeginTime;
    private long mEndTime;

    @Override
    public int getContentViewById() {
        return R.layout.activity_date_interval_select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run before initView, because initView uses dpv_calendar.
        ViewUtil.inject(this);
        initView();
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("时间选择");
        actionBar.setRightText("确定");
        actionBar.setListener(new CnBaseActivity.DefaultActionBarListener() {
            @Override
            public void clickRight(View v) {
                Intent intent = new Intent();
                intent.putExtra(RESULT_CODE_BEGIN_TIME_KEY, mBeginTime);
                intent.putExtra(RESULT_CODE_END_TIME_KEY, mEndTime);
                // The result carries whatever the two fields hold at the time of the click.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initView() {
        DayPickerView.DataModel model = new DayPickerView.DataModel();
        model.yearStart = 2016;
        model.monthStart = 6;

        // DateUtils computes the month difference from the start month, parsed from a string such
        // as "2016-6" with pattern yyyy-MM, to the current time; that difference becomes the
        // calendar's month count.
        final int maxMonth = DateUtils.getDifferenceMonth(DateUtils.date2longTime(model.yearStart + "-" + model.monthStart, "yyyy-MM"), DateUtils.getCurrTimeMillis());
        model.monthCount = maxMonth;
        model.defTag = "";
        model.leastDaysNum = 0;
        // The day difference from the start month to now, plus one, caps the range length, so the
        // whole shown period can be chosen; the same value appears in the too-long toast.
        final int mostDay = DateUtils.getDifferenceDay(DateUtils.date2longTime(model.yearStart + "-" + model.monthStart, "yyyy-MM"), DateUtils.getCurrTimeMillis()) + 1;
        model.mostDaysNum = mostDay;
        model.isCanChooseSameDay = true;
        dpv_calendar.setParameter(model, new DatePickerController() {
            @Override
            public void onDayOfMonthSelected(SimpleMonthAdapter.CalendarDay day) {
                // A single tapped day is only half of a range, so the confirm button is hidden
                // until onDateRangeSelected completes the range.
                mActionBar.setRightBtnVisibility(false);
            }

            @Override
            public void onDateRangeSelected(List<SimpleMonthAdapter.CalendarDay> days) {
                // A null or empty list leaves the stored times and the button state unchanged.
                if (days == null || days.size() <= 0) {
                    return;
                }
                mActionBar.setRightBtnVisibility(true);
                // The first and last list elements are taken as begin and end, which relies on the
                // picker's list order.
                mBeginTime = days.get(0).getDate().getTime();
                mEndTime = days.get(days.size() - 1).getDate().getTime();
            }

            @Override
            public void alertSelectedFail(FailEven failEven) {
                switch (failEven) {
                    case CAN_NOT_CHOOSE_SAME_DAY:
                        showToast("不能选择相同天数");
                        break;
                    case END_MT_START:
                        showToast("结束时间不能在开始时间之前");
                        break;
                    case NO_REACH_MOST_DAYS:
                        showToast("选择时间段不能超过" + mostDay + "天");
                        break;
                    case NO_REACH_LEAST_DAYS:
                        // The message states 0 because leastDaysNum is set to 0 above.
                        showToast("选择时间段不能少于0天");
                        break;
                    default:
                        break;
                }
            }
        });
        // Scrolls to index maxMonth - 1, the last of the monthCount months, so the newest month is
        // shown first.
        dpv_calendar.scrollToPosition(maxMonth - 1);
    }
}
