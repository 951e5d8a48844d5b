/*
 * Binds AttendanceDetailActivity's views for ButterKnife. bind looks up each of six views by id in
 * source and stores it, cast to its type, in the matching field of the activity, and unbind sets
 * those same fields back to null.
 */
package com.valdanix.personnel_standards.activity.attendance;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.codbking.calendar.CalendarDateView;
import com.valdanix.personnel_standards.R;

public class AttendanceDetailActivity$$ViewBinder<T extends com.valdanix.personnel_standards.activity.attendance.AttendanceDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is missing from the layout,
    // and castView does the same when the view has the wrong type. A layout change therefore
    // breaks binding at once instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
    target.mTvName = (TextView) finder.castView(view, R.id.tv_name, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.tv_depart, "field 'mTvDepart'");
    target.mTvDepart = (TextView) finder.castView(view, R.id.tv_depart, "field 'mTvDepart'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
    target.mTvTime = (TextView) finder.castView(view, R.id.tv_time, "field 'mTvTime'");
    view = finder.findRequiredView(source, R.id.list, "field 'mList'");
    target.mList = (ListView) finder.castView(view, R.id.list, "field 'mList'");
    view = finder.findRequiredView(source, R.id.calendarDateView, "field 'mCalendarDateView'");
    target.mCalendarDateView = (CalendarDateView) finder.castView(view, R.id.calendarDateView, "field 'mCalendarDateView'");
    view = finder.findRequiredView(source, R.id.tv_now_time, "field 'mTvNowTime'");
    target.mTvNowTime = (TextView) finder.castView(view, R.id.tv_now_time, "field 'mTvNowTime'");
  }

  @Override
  public void unbind(T target) {
    // After unbind, any code that still reads these fields sees null instead of the views.
    target.mTvName = null;
    target.mTvDepart = null;
    target.mTvTime = null;
    target.mList = null;
    target.mCalendarDateView = null;
    target.mTvNowTime = null;
  }
}
