/*
 * Renders finished approvals with the same adapter_approve layout and the same field and colour
 * logic as ApproveAdapter. It differs by making the iv_pass image visible on every row and by
 * requiring an ArrayList in its constructor.
 */
package com.valdanix.personnel_standards.activity.approve.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdanix.common.util.ConvertUtil;
import com.valdanix.common.util.DateUtils;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.approve.bean.Approve;
import com.wg.viewandutils.adapter.ArrayAdapter;
import com.wg.viewandutils.adapter.ViewHolder;

import java.util.ArrayList;

public class EndApproveAdapter extends ArrayAdapter<Approve> {
	
	public EndApproveAdapter(Context ctx, ArrayList<Approve> l) {
		super(ctx, l);
	}


	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// A recycled row is reused as is; every text, the status colour and the image visibility
		// are set again below, so nothing from its previous item shows.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.adapter_approve, null);
		}
		Approve mApprove = getItem(position);
		TextView tv_short_name = ViewHolder.get(convertView, R.id.tv_short_name);//简称
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);//标题
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);//时间
		TextView tv_group = ViewHolder.get(convertView, R.id.tv_group);//所属分组
		TextView tv_leave = ViewHolder.get(convertView, R.id.tv_leave);//假类型
		TextView tv_timerange = ViewHolder.get(convertView, R.id.tv_timerange);//时间段
		TextView tv_approve_state = ViewHolder.get(convertView, R.id.tv_approve_state);//审批状态
		// iv_pass is switched on for every row whatever the status code, and nothing here hides it
		// again.
		ImageView ivPass= ViewHolder.get(convertView, R.id.iv_pass);
		ivPass.setVisibility(View.VISIBLE);

		String name = mApprove.staffName;
		// The badge keeps the last two characters of the name, so "ABC" shows "BC"; names of two
		// characters or fewer are shown whole. staffName must be non-null.
		if(name.length() > 2){
			tv_short_name.setText(name.substring(name.length()-2, name.length()));
		}else {
			tv_short_name.setText(name);
		}

		tv_title.setText(mApprove.staffName+"的请假");
		// The apply time and both range ends are millisecond timestamps shown with the same
		// date-and-minute pattern.
		tv_time.setText(DateUtils.formatTimeByMillisecond(mApprove.applyTime,DateUtils.dateFormatYMD_HM_P));
		tv_group.setText("所属分组："+ConvertUtil.convertDefaultString(mApprove.deptName));
		tv_leave.setText("请假类型："+ConvertUtil.convertDefaultString(mApprove.leaveTypeName));

		// Builds "label start~end" by appending the two formatted ends around a tilde.
		StringBuffer mStringBuffer = new StringBuffer();
		mStringBuffer.append("起始时间："+DateUtils.formatTimeByMillisecond(mApprove.startTime,DateUtils.dateFormatYMD_HM_P)).append("~").append(DateUtils.formatTimeByMillisecond(mApprove.endTime,DateUtils.dateFormatYMD_HM_P));
		tv_timerange.setText(mStringBuffer.toString());

		// approvalStatusCode must be non-null. "Pass" gets the pass colour, "NoPass" gets red, and
		// any other code, such as a pending one, gets the default dark text.
		if(mApprove.approvalStatusCode.equals("Pass")){
			tv_approve_state.setTextColor(ContextCompat.getColor(mContext,R.color.pass));
		}else if(mApprove.approvalStatusCode.equals("NoPass")){
			tv_approve_state.setTextColor(ContextCompat.getColor(mContext,R.color.red));
		}else{
			tv_approve_state.setTextColor(ContextCompat.getColor(mContext,R.color.text_color_333));
		}
		tv_approve_state.setText(ConvertUtil.convertDefaultString(mApprove.approvalStatusName));
		return convertView;
	}

	
	
}
