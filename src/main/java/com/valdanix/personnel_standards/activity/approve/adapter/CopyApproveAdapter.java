/*
 * Renders the same row fields as ApproveAdapter in the adapter_approve_copy layout. It formats
 * every time with a date-only pattern, joins deptName, leaveTypeName and the status name directly,
 * without ConvertUtil, and never sets the status colour.
 */
package com.valdanix.personnel_standards.activity.approve.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdanix.common.util.DateUtils;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.approve.bean.Approve;
import com.wg.viewandutils.adapter.ArrayAdapter;
import com.wg.viewandutils.adapter.ViewHolder;

import java.util.List;

public class CopyApproveAdapter extends ArrayAdapter<Approve> {
	
	public CopyApproveAdapter(Context ctx, List<Approve> l) {
		super(ctx, l);
	}


	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// Only a null convertView is inflated; recycled rows get every text reset below, so no
		// text from a previous item remains.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.adapter_approve_copy, null);
		}
		Approve mApprove = getItem(position);
		TextView tv_short_name = ViewHolder.get(convertView, R.id.tv_short_name);//简称
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);//标题
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);//时间
		TextView tv_group = ViewHolder.get(convertView, R.id.tv_group);//所属分组
		TextView tv_leave = ViewHolder.get(convertView, R.id.tv_leave);//假类型
		TextView tv_timerange = ViewHolder.get(convertView, R.id.tv_timerange);//时间段
		TextView tv_approve_state = ViewHolder.get(convertView, R.id.tv_approve_state);//审批状态

		String name = mApprove.staffName;
		// The badge keeps the last two characters of the name, so "ABC" shows "BC"; shorter names
		// are shown whole.
		if(name.length() > 2){
			tv_short_name.setText(name.substring(name.length()-2, name.length()));
		}else {
			tv_short_name.setText(name);
		}

		tv_title.setText(mApprove.staffName+"的请假");
		// The date-only pattern drops the time of day, so the apply time and both range ends show
		// only the calendar date.
		tv_time.setText(DateUtils.formatTimeByMillisecond(mApprove.applyTime,DateUtils.dateFormatYMD_P));
		tv_group.setText("所属分组："+mApprove.deptName);
		tv_leave.setText("请假类型："+mApprove.leaveTypeName);

		StringBuffer mStringBuffer = new StringBuffer();
		mStringBuffer.append("起始时间："+ DateUtils.formatTimeByMillisecond(mApprove.startTime,DateUtils.dateFormatYMD_P)).append("~").append(DateUtils.formatTimeByMillisecond(mApprove.endTime,DateUtils.dateFormatYMD_P));
		tv_timerange.setText(mStringBuffer.toString());
		// No colour is set here, so every status keeps the text colour defined in the layout.
		tv_approve_state.setText(mApprove.approvalStatusName);
	
		return convertView;
	}

	
	
}
