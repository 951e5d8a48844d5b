/*
 * Fills one list row per leave application: it reuses the row view the list passes back or
 * inflates a new one, then finds its text views through ViewHolder.get. Each text comes from the
 * item at the position. The three timestamps are formatted as milliseconds with one shared date
 * pattern, and optional strings go through ConvertUtil.convertDefaultString. The status label's
 * color and its text are chosen by two separate checks on the status code.
 */
package com.valdanix.personnel_standards.activity.approve.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdanix.common.util.ConvertUtil;
import com.valdanix.common.util.DateUtils;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.approve.bean.Approve;
import com.wg.viewandutils.adapter.ArrayAdapter;
import com.wg.viewandutils.adapter.ViewHolder;

import java.util.List;

/**待我审核的适配器*/
public class WaitApproveAdapter extends ArrayAdapter<Approve> {

    /**
     * The context and list go to ArrayAdapter, and getView then relies on the inherited getItem,
     * mContext and mInflater.
     */
    public WaitApproveAdapter(Context context, List<Approve> data) {
        super(context, data);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row still shows the previous item's values, so every view below is set on
        // every call, in every branch.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_approve, null);
        }
        Approve mApprove=getItem(position);
        TextView tv_short_name=(TextView) ViewHolder.get(convertView, R.id.tv_short_name);
        TextView tv_title=(TextView) ViewHolder.get(convertView, R.id.tv_title);
        TextView tv_time=(TextView) ViewHolder.get(convertView, R.id.tv_time);
        TextView tv_group=(TextView) ViewHolder.get(convertView, R.id.tv_group);
        TextView tv_leave=(TextView) ViewHolder.get(convertView, R.id.tv_leave);
        TextView tv_timerange=(TextView) ViewHolder.get(convertView, R.id.tv_timerange);
        TextView tv_approve_state=(TextView) ViewHolder.get(convertView, R.id.tv_approve_state);
        String name=mApprove.staffName;
        // The short label keeps the last two characters: a four-character name gives substring(2,
        // 4), and names of two or fewer characters are shown whole. staffName must not be null
        // here.
        if(name.length()>2){
            tv_short_name.setText(name.substring(name.length()-2,name.length()));
        }else{
            tv_short_name.setText(name);
        }
        tv_title.setText(mApprove.staffName+"的请假");
        tv_time.setText(DateUtils.formatTimeByMillisecond(mApprove.applyTime, DateUtils.dateFormatYMD_HM_P));
        tv_group.setText("所属分组："+ConvertUtil.convertDefaultString(mApprove.deptName));
        tv_leave.setText("请假类型："+ConvertUtil.convertDefaultString(mApprove.leaveTypeName));
        StringBuffer mStringBuffer=new StringBuffer();
        mStringBuffer.append("起始时间：").append(DateUtils.formatTimeByMillisecond(mApprove.startTime, DateUtils.dateFormatYMD_HM_P)).append("~").append(DateUtils.formatTimeByMillisecond(mApprove.endTime, DateUtils.dateFormatYMD_HM_P));
        tv_timerange.setText(mStringBuffer.toString());
        // approvalStatusCode must be non-null. Only Pass and NoPass get their own colors; Pending
        // and any other code fall to the default text color.
        if(mApprove.approvalStatusCode.equals("Pass")){
            tv_approve_state.setTextColor(ContextCompat.getColor(mContext,R.color.pass));
        }else if(mApprove.approvalStatusCode.equals("NoPass")){
            tv_approve_state.setTextColor(ContextCompat.getColor(mContext,R.color.red));
        }else{
            tv_approve_state.setTextColor(ContextCompat.getColor(mContext,R.color.text_color_333));
        }
        // A Pending row reads 等待, then the current receiver's name, then 审批. Every other code
        // shows the status name instead.
        if(mApprove.approvalStatusCode.equals("Pending")){
            tv_approve_state.setText("等待"+mApprove.currentReceiverName+"审批");
        }else{
            tv_approve_state.setText(ConvertUtil.convertDefaultString(mApprove.approvalStatusName));
        }

        return convertView;
    }
}
