package com.valdanix.personnel_standards.activity.event;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import cn.qqtheme.framework.picker.DatePicker;

import com.google.gson.reflect.TypeToken;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.base.CnBaseActivity;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.util.JsonUtils;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.event.adapter.EventManegeAdapter;
import com.valdanix.personnel_standards.activity.event.bean.Event;
import com.valdanix.personnel_standards.activity.monitor.bean.RealTimePosition;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件管理: the events of one person (a RealTimePosition under "IntentModel") or of a department's staff
 * (their ids joined by commas under "IntentModel", with "deptName" and the "eventTypeCode" list), by day.
 */
public class EventManegeActivity extends BaseActivity {

    private ListView mListView;
    private EventManegeAdapter mAdapter;
    private String mStaffIds;
    private String mTitle;
    private String mDate;

    @Override
    public int getContentViewById() {
        return R.layout.activity_event_manege;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Serializable model = getIntent().getSerializableExtra("IntentModel");
        if (model instanceof RealTimePosition) {
            mStaffIds = ((RealTimePosition) model).staffId;
            mTitle = ((RealTimePosition) model).staffName;
        } else {
            mStaffIds = (String) model;
            mTitle = getIntent().getStringExtra("deptName");
        }
        super.onCreate(savedInstanceState);
        mListView = (ListView) findViewById(R.id.lv_event);
        mListView.setEmptyView(findViewById(R.id.tv_empty));
        mAdapter = new EventManegeAdapter(this, new ArrayList<Event>());
        mListView.setAdapter(mAdapter);
        loadEvents();
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        mDate = DateUtils.getCurrentDateByFormat(DateUtils.dateFormatYMD);
        actionBar.setTitle(mTitle == null ? "事件管理" : mTitle);
        actionBar.setRightText(mDate);
        actionBar.setListener(new CnBaseActivity.DefaultActionBarListener() {
            @Override
            public void clickRight(View v) {
                showDatePicker();
            }
        });
    }

    private void showDatePicker() {
        String[] ymd = mDate.split("-");
        DatePicker picker = new DatePicker(this, DatePicker.YEAR_MONTH_DAY);
        picker.setGravity(Gravity.CENTER);
        picker.setSelectedItem(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                mDate = year + "-" + month + "-" + day;
                mActionBar.setRightText(mDate);
                loadEvents();
            }
        });
        picker.show();
    }

    private void loadEvents() {
        Map<String, Object> params = new HashMap<>();
        params.put("staffIds", mStaffIds);
        params.put("eventTypeCodes", getIntent().getStringExtra("eventTypeCode"));
        params.put("date", mDate);
        showRequestView();
        addCancelList(HttpUtil.post(RequestUrlConfig.GET_EVENT_URL, params, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                hideRequestView();
                JSONArray data = json.optJSONArray("data");
                List<Event> events = JsonUtils.fromJson(data == null ? "[]" : data.toString(),
                        new TypeToken<List<Event>>() {
                        });
                mAdapter.replace(events);
            }

            @Override
            public void onFailed(int statuCode, String errorStr) {
                hideRequestView();
                showToast(errorStr);
            }
        }));
    }
}
