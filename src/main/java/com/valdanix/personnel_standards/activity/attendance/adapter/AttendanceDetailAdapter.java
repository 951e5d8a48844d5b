package com.valdanix.personnel_standards.activity.attendance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdanix.common.util.DateUtils;
import com.valdanix.common.view.CnCircleView;
import com.valdanix.entity.attendance.ScheduleInfo;
import com.valdanix.personnel_standards.R;
import com.wg.viewandutils.adapter.ArrayAdapter;
import com.wg.viewandutils.adapter.ViewHolder;

import java.util.List;

public class AttendanceDetailAdapter extends ArrayAdapter<ScheduleInfo> {

    public AttendanceDetailAdapter(Context ctx,
                                   List<ScheduleInfo> list) {
        super(ctx, list);
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        if (convertView == null)
            convertView = mInflater.inflate(
                    R.layout.adapter_attendance_detail, null);

        ScheduleInfo mAttendanceInfo = getItem(position);
        TextView tv_attendance_name = ViewHolder.get(convertView,
                R.id.tv_attendance_name);
        TextView tv_address = ViewHolder.get(convertView, R.id.tv_address);
        tv_attendance_name.setText("班次时间：" + mAttendanceInfo.shiftName);
        tv_address.setText(mAttendanceInfo.shiftWorkElementNames);


        TextView tv_signup_name = ViewHolder.get(convertView,
                R.id.tv_signup_name);
        TextView tv_signup_value = ViewHolder.get(convertView,
                R.id.tv_signup_value);
        TextView tv_signup_set = ViewHolder.get(convertView,
                R.id.tv_signup_set);
        TextView tv_signup_state = ViewHolder.get(convertView,
                R.id.tv_signup_state);
        CnCircleView point_signup=ViewHolder.get(convertView,
                R.id.point_signup);


        if (mAttendanceInfo.clockInTime==0){
            tv_signup_value.setText("暂  无");
        }else {
            tv_signup_value.setText(DateUtils.formatTimeByMillisecond(mAttendanceInfo.clockInTime, DateUtils.dateFormatHM));
        }
        tv_signup_set.setText("（上班时间"+DateUtils.formatTimeByMillisecond(mAttendanceInfo.shiftStartTime, DateUtils.dateFormatHM) +"）");
        tv_signup_name.setText("上班打卡");
        tv_signup_value.setVisibility(View.VISIBLE);
        point_signup.setCircleColor(mContext.getResources().getColor(R.color.light_green_D70));
        //   出勤状态 Late（迟到）、Early（早退）、Missing（缺卡）、Leave（请假）、Normal
        if (TextUtils.isEmpty(mAttendanceInfo.clockInStatusCode)) {
            tv_signup_value.setText("暂  无");
            tv_signup_state.setVisibility(View.GONE);
            point_signup.setCircleColor(mContext.getResources().getColor(R.color.light_red_E71));
        } else if (mAttendanceInfo.clockInStatusCode.equals("Normal")) {
            tv_signup_state.setVisibility(View.GONE);
        }else if (mAttendanceInfo.clockInStatusCode.equals("Missing")){
            tv_signup_value.setVisibility(View.INVISIBLE);
            tv_signup_state.setVisibility(View.VISIBLE);
            tv_signup_state.setText(mAttendanceInfo.clockInStatusName);
            point_signup.setCircleColor(mContext.getResources().getColor(R.color.light_red_E71));
        }else if (mAttendanceInfo.clockInStatusCode.equals("Late")||
                mAttendanceInfo.clockInStatusCode.equals("Early")||
                mAttendanceInfo.clockInStatusCode.equals("Leave")){
            tv_signup_state.setText(mAttendanceInfo.clockInStatusName);
            tv_signup_state.setVisibility(View.VISIBLE);
        }


        TextView tv_signdown_name = ViewHolder.get(convertView,
                R.id.tv_signdown_name);
        TextView tv_signdown_value = ViewHolder.get(convertView,
                R.id.tv_signdown_value);
        TextView tv_signdown_set = ViewHolder.get(convertView,
                R.id.tv_signdown_set);
        TextView tv_signdown_state = ViewHolder.get(convertView,
                R.id.tv_signdown_state);
        CnCircleView point_signdown=ViewHolder.get(convertView,
                R.id.point_signdown);
        if (mAttendanceInfo.clockOutTime==0){
            tv_signdown_value.setText("暂  无");
        }else {
            tv_signdown_value.setText(DateUtils.formatTimeByMillisecond(mAttendanceInfo.clockOutTime, DateUtils.dateFormatHM));
        }
        tv_signdown_set.setText("（下班时间"+DateUtils.formatTimeByMillisecond(mAttendanceInfo.shiftEndTime, DateUtils.dateFormatHM) +"）");
        tv_signdown_name.setText("下班打卡");
        tv_signdown_value.setVisibility(View.VISIBLE);
        point_signdown.setCircleColor(mContext.getResources().getColor(R.color.light_green_D70));
        //   出勤状态 Late（迟到）、Early（早退）、Missing（缺卡）、Leave（请假）、Normal
        if (TextUtils.isEmpty(mAttendanceInfo.clockOutStatusCode)) {
            tv_signdown_value.setText("暂  无");
            tv_signdown_state.setVisibility(View.GONE);
            point_signdown.setCircleColor(mContext.getResources().getColor(R.color.light_red_E71));
        } else if (mAttendanceInfo.clockOutStatusCode.equals("Normal")) {
            tv_signdown_state.setVisibility(View.GONE);
        }else if (mAttendanceInfo.clockOutStatusCode.equals("Missing")){
            tv_signdown_value.setVisibility(View.INVISIBLE);
            tv_signdown_state.setVisibility(View.VISIBLE);
            tv_signdown_state.setText(mAttendanceInfo.clockOutStatusName);
            point_signdown.setCircleColor(mContext.getResources().getColor(R.color.light_red_E71));
        }else if (mAttendanceInfo.clockOutStatusCode.equals("Late")||
                mAttendanceInfo.clockOutStatusCode.equals("Early")||
                mAttendanceInfo.clockOutStatusCode.equals("Leave")){
            tv_signdown_state.setText(mAttendanceInfo.clockOutStatusName);
            tv_signdown_state.setVisibility(View.VISIBLE);
        }


        return convertView;
    }
}
