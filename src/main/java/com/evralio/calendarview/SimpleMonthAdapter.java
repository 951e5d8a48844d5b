package com.evralio.calendarview;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The months of a DayPickerView, one row each: a title and the weeks of days. A first tap picks the
 * start day, a second tap the end day, checked against the picker's rules.
 */
public class SimpleMonthAdapter extends RecyclerView.Adapter<SimpleMonthAdapter.MonthHolder> {

    private static final int COLOR_RANGE = 0xFFBBDEFB, COLOR_ENDS = 0xFF1E88E5;

    private final DayPickerView.DataModel mModel;
    private final DatePickerController mController;
    private CalendarDay mFirst;
    private CalendarDay mLast;

    public SimpleMonthAdapter(DayPickerView.DataModel model, DatePickerController controller) {
        mModel = model;
        mController = controller;
    }

    @Override
    public MonthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout month = new LinearLayout(parent.getContext());
        month.setOrientation(LinearLayout.VERTICAL);
        month.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MonthHolder(month);
    }

    @Override
    public void onBindViewHolder(MonthHolder holder, int position) {
        LinearLayout month = (LinearLayout) holder.itemView;
        month.removeAllViews();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mModel.yearStart, mModel.monthStart - 1 + position, 1);
        int year = calendar.get(Calendar.YEAR), monthOfYear = calendar.get(Calendar.MONTH) + 1;
        TextView title = new TextView(month.getContext());
        title.setText(year + "年" + monthOfYear + "月");
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 16, 0, 16);
        month.addView(title);
        int blanks = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout week = null;
        for (int cell = 0; cell < blanks + days; cell++) {
            if (cell % 7 == 0) {
                week = new LinearLayout(month.getContext());
                month.addView(week);
            }
            TextView dayView = new TextView(month.getContext());
            dayView.setGravity(Gravity.CENTER);
            dayView.setPadding(0, 20, 0, 20);
            week.addView(dayView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (cell < blanks) {
                continue;
            }
            final CalendarDay day = new CalendarDay(year, monthOfYear, cell - blanks + 1);
            dayView.setText(String.valueOf(day.day));
            if (day.equals(mFirst) || day.equals(mLast)) {
                dayView.setBackgroundColor(COLOR_ENDS);
                dayView.setTextColor(Color.WHITE);
            } else if (mFirst != null && mLast != null && day.compareTo(mFirst) > 0 && day.compareTo(mLast) < 0) {
                dayView.setBackgroundColor(COLOR_RANGE);
            }
            dayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDayTapped(day);
                }
            });
        }
        while (week != null && week.getChildCount() < 7) {
            week.addView(new View(month.getContext()), new LinearLayout.LayoutParams(0, 1, 1));
        }
    }

    @Override
    public int getItemCount() {
        return mModel.monthCount;
    }

    /** A start day, then an end day that keeps the rules; a rule broken is told and the start stays. */
    public void onDayTapped(CalendarDay day) {
        if (mFirst == null || mLast != null) {
            mFirst = day;
            mLast = null;
            mController.onDayOfMonthSelected(day);
        } else if (day.compareTo(mFirst) < 0) {
            mController.alertSelectedFail(DatePickerController.FailEven.END_MT_START);
        } else if (day.equals(mFirst) && !mModel.isCanChooseSameDay) {
            mController.alertSelectedFail(DatePickerController.FailEven.CAN_NOT_CHOOSE_SAME_DAY);
        } else {
            List<CalendarDay> range = new ArrayList<>();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mFirst.getDate());
            while (!calendar.getTime().after(day.getDate())) {
                range.add(new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            if (range.size() < mModel.leastDaysNum) {
                mController.alertSelectedFail(DatePickerController.FailEven.NO_REACH_LEAST_DAYS);
            } else if (range.size() > mModel.mostDaysNum) {
                mController.alertSelectedFail(DatePickerController.FailEven.NO_REACH_MOST_DAYS);
            } else {
                mLast = day;
                mController.onDateRangeSelected(range);
            }
        }
        notifyDataSetChanged();
    }

    static class MonthHolder extends RecyclerView.ViewHolder {
        MonthHolder(View itemView) {
            super(itemView);
        }
    }

    /** A day of the calendar; month is 1 to 12. */
    public static class CalendarDay implements Serializable, Comparable<CalendarDay> {
        public final int year, month, day;

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public Date getDate() {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year, month - 1, day);
            return calendar.getTime();
        }

        @Override
        public int compareTo(CalendarDay other) {
            return getDate().compareTo(other.getDate());
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof CalendarDay && compareTo((CalendarDay) o) == 0;
        }

        @Override
        public int hashCode() {
            return (year * 13 + month) * 32 + day;
        }
    }
}
