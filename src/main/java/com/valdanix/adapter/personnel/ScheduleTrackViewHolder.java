/*
 * Holds one track row's index, start and end times, switch container, and operation text and icon
 * views, bound from their layout ids by ViewUtil.inject in the constructor.
 */
package com.valdanix.adapter.personnel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.personnel_standards.R;

import org.xutils.view.annotation.ViewInject;

class ScheduleTrackViewHolder {
    @ViewInject(R.id.tv_index)
    TextView tv_index;
    @ViewInject(R.id.tv_start_time)
    TextView tv_start_time;
    @ViewInject(R.id.tv_end_time)
    TextView tv_end_time;
    @ViewInject(R.id.ll_switch)
    View ll_switch;
    @ViewInject(R.id.tv_operation)
    TextView tv_operation;
    @ViewInject(R.id.tv_operation_img)
    ImageView tv_operation_img;

    ScheduleTrackViewHolder(View convertView){
        ViewUtil.inject(this, convertView);
    }
}
