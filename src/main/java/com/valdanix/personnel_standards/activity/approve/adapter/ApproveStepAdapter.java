/*
 * Renders each ApprovalReceiver as one step of an approval chain: a name badge, the full name, the
 * handling time, the status, and a message row with the memo that is shown only for refusals. Rows
 * are recycled through convertView and ViewHolder.get.
 */
package com.valdanix.personnel_standards.activity.approve.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdanix.common.util.ConvertUtil;
import com.valdanix.common.util.DateUtils;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.approve.bean.ApprovalReceiver;
import com.wg.viewandutils.adapter.ArrayAdapter;
import com.wg.viewandutils.adapter.ViewHolder;

import java.util.List;

public class ApproveStepAdapter extends ArrayAdapter<ApprovalReceiver> {
	
	public ApproveStepAdapter(Context ctx, List<ApprovalReceiver> l) {
		super(ctx, l);
	}


	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.adapter_approve_step, null);
		}
		ApprovalReceiver mApproveStep = getItem(position);
		TextView tv_short_name = ViewHolder.get(convertView, R.id.tv_short_name);//简称
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);//姓名
		TextView tv_step = ViewHolder.get(convertView, R.id.tv_step);//操作
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);//时间
		TextView tv_leavemessage = ViewHolder.get(convertView, R.id.tv_leavemessage);//留言
		LinearLayout ll = ViewHolder.get(convertView,R.id.ll);
		// Keeps the last two characters of staffName for the badge, so "ABC" shows "BC"; a name of
		// two characters or fewer is shown as is.
		if( mApproveStep.staffName.length()>2){
			tv_short_name.setText(mApproveStep.staffName.substring(mApproveStep.staffName.length()-2, mApproveStep.staffName.length()));
		}else{
			tv_short_name.setText(mApproveStep.staffName);
		}

		tv_name.setText(mApproveStep.staffName);

		// An approvalTime of zero or below means the step has not been handled yet, so placeholder
		// text replaces the date. Positive values are shown as a full date and time with seconds.
		if(mApproveStep.approvalTime>0){
			tv_time.setText(DateUtils.formatTimeByMillisecond(mApproveStep.approvalTime,DateUtils.dateFormatYMDHMS));
		}else{
			tv_time.setText("暂无处理时间");
		}

		tv_step.setText(mApproveStep.approvalStatusName);

		// Because rows are recycled, both branches set the message row's visibility and the step
		// colour. "NoPass" shows the row in red with the memo; every other code hides the row and
		// uses green.
		if(mApproveStep.approvalStatusCode.equals("NoPass")){
			ll.setVisibility(View.VISIBLE);
			tv_step.setTextColor(mContext.getResources().getColor(R.color.red));
			tv_leavemessage.setText("留言："+ConvertUtil.convertDefaultString(mApproveStep.memo));
		}else{
			tv_step.setTextColor(mContext.getResources().getColor(R.color.light_green_D70));
			ll.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	
	
}
