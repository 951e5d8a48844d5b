/*
 * Lists time-track entries as a table whose first row is a header. getCount adds one to the data
 * size and getItem shifts each position down by one, so position 0 maps to index -1. initData
 * treats a null item as the header row and fills in column titles. Every other row shows its start
 * and end times, its position as the index, and an on/off switch icon.
 */
package com.valdanix.adapter.personnel;

import android.content.Context;
import android.view.View;

import com.valdanix.common.base.CnBaseAdapter;
import com.valdanix.common.util.DateUtils;
import com.valdanix.entity.attendance.TrackInfo;
import com.valdanix.personnel_standards.R;

public class ScheduleTrackAdapter extends CnBaseAdapter<TrackInfo, ScheduleTrackViewHolder>{

    public ScheduleTrackAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public int getCount() {
        return super.getCount()+1;
    }

    @Override
    public TrackInfo getItem(int position) {
        // Position 3 maps to data index 2, so callers must pass adapter positions, not data
        // indexes.
        return super.getItem(position-1);
    }

    @Override
    public int getLayout() {
        return R.layout.adapter_schedule_track_item;
    }

    @Override
    public ScheduleTrackViewHolder getViewHolder(View convertView) {
        return new ScheduleTrackViewHolder(convertView);
    }

    @Override
    public void initData(int position, ScheduleTrackViewHolder vh) {
        TrackInfo item = getItem(position);
        if(item != null){
            vh.tv_end_time.setText(DateUtils.formatTimeByMillisecond(item.shiftEndTime, DateUtils.dateFormatHMS));
            vh.tv_start_time.setText(DateUtils.formatTimeByMillisecond(item.shiftStartTime, DateUtils.dateFormatHMS));
            // Because of the header row, the adapter position also works as a 1-based serial
            // number, and the first entry shows 1.
            vh.tv_index.setText(String.valueOf(position));
            vh.tv_operation.setVisibility(View.GONE);
            vh.ll_switch.setVisibility(View.VISIBLE);
            vh.tv_operation_img.setImageResource(item.isOpen ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
        }else{
            vh.tv_end_time.setText("结束时间");
            vh.tv_start_time.setText("开始时间");
            vh.tv_index.setText("序号");
            vh.tv_operation.setText("操作");
            vh.tv_operation.setVisibility(View.VISIBLE);
            vh.ll_switch.setVisibility(View.GONE);
        }

    }

}
