/*
 * Binds one person's live status to a detail card and lets the card expand or collapse. The
 * constructor injects every annotated view field and the annotated click handler from the given
 * view, so those fields are usable only after it returns. setData stores the record and fills the
 * texts; the calendar and event entries later pass that stored record to their activities. The
 * expand toggle flips isShowAllView and shows or hides the work area, step and heart rate rows and
 * the menu together, swapping the arrow icon.
 */
package com.valdanix.personnel_standards.activity.manager.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdanix.common.util.ConvertUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.attendance.AttendanceDetailActivity;
import com.valdanix.personnel_standards.activity.event.EventManegeActivity;
import com.valdanix.personnel_standards.activity.monitor.bean.RealTimePosition;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class UserDetailViewHolder {
    /**
     * Starts false, so the first toggle click expands.
     */
    private boolean isShowAllView;
    /**
     * 人员姓名
     */
    @ViewInject(R.id.tv_person)
    private TextView tv_person;
    /**
     * 是否在线
     */
    @ViewInject(R.id.tv_person_online)
    private TextView tv_person_online;
    /**
     * 到岗类型
     */
    @ViewInject(R.id.tv_person_type_value)
    private TextView tv_person_type_value;
    /**
     * 部门
     */
    @ViewInject(R.id.tv_department_value)
    private TextView tv_department_value;
    /**
     * 当前位置
     */
    @ViewInject(R.id.tv_position_value)
    private TextView tv_position_value;
    /**
     * 所属作业区
     */
    @ViewInject(R.id.tv_work_area)
    private TextView tv_work_area;
    @ViewInject(R.id.tv_work_area_value)
    private TextView tv_work_area_value;
    /**
     * 步行步数
     */
    @ViewInject(R.id.tv_walk_step)
    private TextView tv_walk_step;
    @ViewInject(R.id.tv_walk_step_value)
    private TextView tv_walk_step_value;
    /**
     * 实时心率
     */
    @ViewInject(R.id.tv_heart_rate)
    private TextView tv_heart_rate;
    @ViewInject(R.id.tv_heart_rate_value)
    private TextView tv_heart_rate_value;

    /**
     * 当前人员的详细信息
     */
    private RealTimePosition mRealTimePosition;
    private Context mContext;
    @ViewInject(R.id.iv_pop_show)
    private ImageView iv_pop_show;
    @ViewInject(R.id.ll_menu)
    private LinearLayout ll_menu;

    public UserDetailViewHolder(Context context, View view) {
        // Injection must come before any use of the fields or of onClickView, which the same call
        // registers through its @Event annotation.
        ViewUtil.inject(this, view);
        mContext = context;
    }

    @Event({R.id.ll_up_arrow, R.id.tv_calendar, R.id.tv_event, R.id.ll_name_layout, R.id.iv_pop_show})
    private void onClickView(View v) {
        switch (v.getId()) {
            case R.id.ll_up_arrow:
            case R.id.iv_pop_show:
            // The arrow, the icon and the name row all act as one toggle; the flag is flipped
            // after the call, so it records the state just applied.
            case R.id.ll_name_layout:
                if (isShowAllView) {
                    hidePartView();
                } else {
                    showAllView();
                }
                isShowAllView = !isShowAllView;
                break;
            case R.id.tv_calendar:
                Intent calendarIntent = new Intent(mContext, AttendanceDetailActivity.class);
                // Passes the record from the last setData under the key IntentModel; before any
                // setData a null record is passed. putExtra accepts it, so the type is
                // Serializable or Parcelable.
                calendarIntent.putExtra("IntentModel", mRealTimePosition);
                mContext.startActivity(calendarIntent);
                break;
            case R.id.tv_event:
                Intent eventIntent = new Intent(mContext, EventManegeActivity.class);
                eventIntent.putExtra("IntentModel", mRealTimePosition);
                mContext.startActivity(eventIntent);
                break;
        }
    }

    /**
     * Locks on the holder while it replaces the record and every text.
     */
    public synchronized void setData(RealTimePosition info) {
        mRealTimePosition = info;
        tv_person.setText(ConvertUtil.convertDefaultString(info.staffName));//姓名
        tv_person_online.setText(ConvertUtil.convertDefaultString(info.statusName));//是否在线
        tv_person_type_value.setText(ConvertUtil.convertDefaultString(info.workTypeName));//到岗类型
        tv_department_value.setText(ConvertUtil.convertDefaultString(info.deptName));//部门
        tv_position_value.setText(ConvertUtil.convertDefaultString(info.address));//位置
        tv_work_area_value.setText(ConvertUtil.convertDefaultString(info.onWorkElementName));
        // Missing steps show 0, while heart rate is concatenated as is.
        tv_walk_step_value.setText(ConvertUtil.convertDefaultString(info.steps, "0") + "步");
        tv_heart_rate_value.setText(info.heartRate + "次/分钟");
    }

    public RealTimePosition getData() {
        return mRealTimePosition;
    }

    /**
     * 显示全部控件
     */
    private void showAllView() {
        tv_work_area.setVisibility(View.VISIBLE);
        tv_work_area_value.setVisibility(View.VISIBLE);
        tv_walk_step.setVisibility(View.VISIBLE);
        tv_walk_step_value.setVisibility(View.VISIBLE);
        tv_heart_rate.setVisibility(View.VISIBLE);
        tv_heart_rate_value.setVisibility(View.VISIBLE);
        ll_menu.setVisibility(View.VISIBLE);
        // The icon changes in step with visibility; hidePartView sets the opposite icon and hides
        // exactly the same seven views.
        iv_pop_show.setImageResource(R.mipmap.ic_pop_down);
    }

    /**
     * 隐藏部分控件
     */
    private void hidePartView() {
        iv_pop_show.setImageResource(R.mipmap.ic_pop_up);
        tv_work_area.setVisibility(View.GONE);
        tv_work_area_value.setVisibility(View.GONE);
        tv_walk_step.setVisibility(View.GONE);
        tv_walk_step_value.setVisibility(View.GONE);
        tv_heart_rate.setVisibility(View.GONE);
        tv_heart_rate_value.setVisibility(View.GONE);
        ll_menu.setVisibility(View.GONE);
    }
}
