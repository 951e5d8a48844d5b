/*
 * Holds the circle, time, status, address and update-icon views of one attendance row, bound from
 * their @ViewInject ids by ViewUtil.inject in the constructor.
 */
package com.valdanix.adapter.personnel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdanix.common.view.CnCircleView;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.personnel_standards.R;

import org.xutils.view.annotation.ViewInject;

class AttendanceRecordViewHolder {
    @ViewInject(R.id.circle_prompt)
    CnCircleView circle_prompt;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_attendance_status)
    TextView tv_attendance_status;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.iv_update)
    ImageView iv_update;

    AttendanceRecordViewHolder(View convertView){
        ViewUtil.inject(this, convertView);
    }
}
