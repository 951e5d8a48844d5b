/*
 * Hosts the page for one selected day, with the date shown as the action bar's right text and
 * changed through a date picker. The page view is built in getContentViewByView and receives the
 * activity's resume, activity result and destroy callbacks. initActionBar seeds mdate with today's
 * date in DateUtils.dateFormatYMD, and doDateChange pushes any new date into both the action bar
 * and the page view.
 */
package com.valdanix.personnel_standards.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import cn.qqtheme.framework.picker.DatePicker;

import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.base.CnBaseActivity;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.personnel_standards.activity.task.view.RwkhPageView;

import java.util.Calendar;

public class RwkhActivity extends BaseActivity {

    private RwkhPageView mRwkhPageView;

    private String mdate = "";

    @Override
    public View getContentViewByView() {
        mRwkhPageView = new RwkhPageView(this, this);
        return mRwkhPageView.getView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mdate stays empty until initActionBar runs, so the page view gets a date here only if
        // that has already happened inside super.onCreate.
        if (!StringUtils.isEmpty(mdate)) {
            mRwkhPageView.setDateStr(mdate);
        }
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);

        actionBar.setTitle("任务考核");
        mdate = DateUtils.getCurrentDateByFormat(DateUtils.dateFormatYMD);
        actionBar.setRightText(mdate);
        actionBar.setListener(new CnBaseActivity.DefaultActionBarListener() {
            @Override
            public void clickRight(View v) {
                showTimePicker();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRwkhPageView.onDestroy();
    }

    private void showTimePicker() {
        Calendar calendar = Calendar.getInstance();
        DatePicker picker = new DatePicker(this, DatePicker.YEAR_MONTH_DAY);
        picker.setGravity(Gravity.CENTER);
        picker.setWidth((int) (picker.getScreenWidthPixels() * 0.8));
        picker.setRangeStart(2016, 6, 1);
        calendar.setTime(DateUtils.getDateByFormat(mdate, DateUtils.dateFormatYMD));
        // Calendar months count from 0 while the picker takes 1 to 12, so March is Calendar.MONTH
        // 2 and is passed as 3. The picker opens on the date last chosen, not on today.
        picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The picker's year, month and day strings are joined with hyphens to form the new
                // date text.
                doDateChange(year + "-" + month + "-" + day);
            }
        });
        picker.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mRwkhPageView != null) {
            mRwkhPageView.onResume();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mRwkhPageView.onActivityResult(requestCode, resultCode, data);
    }

    public void doDateChange(String date) {
        // The check compares text, so only a string different from mdate updates the action bar
        // and reloads the page; picking the day already shown does nothing.
        if (!mdate.equals(date)) {
            mdate = date;
            mActionBar.setRightText(mdate);
            mRwkhPageView.setDateStr(mdate);
        }
    }
}
