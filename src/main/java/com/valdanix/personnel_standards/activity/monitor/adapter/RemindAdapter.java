/*
 * Renders Remind entries as rows showing the message text, the time as formatted by DateUtils, and
 * a type badge chosen from the type code, with the see label hidden only for type 0.
 */
package com.valdanix.personnel_standards.activity.monitor.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdanix.common.util.DateUtils;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.monitor.bean.Remind;
import com.wg.viewandutils.adapter.ArrayAdapter;
import com.wg.viewandutils.adapter.ViewHolder;

import java.util.List;

/**
 * 消息提醒
 *
 */
public class RemindAdapter extends ArrayAdapter<Remind> {
    public RemindAdapter(Context ctx, List<Remind> l) {
        super(ctx, l);
    }

    @Override
    public int getViewTypeCount() {
        return 9;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Remind mRemind = getItem(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_remind, null);
        }
        TextView tv_values = ViewHolder.get(convertView, R.id.tv_values);
        TextView tv_see = ViewHolder.get(convertView, R.id.tv_see);
        TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
        TextView tv_type = ViewHolder.get(convertView, R.id.tv_type);
        // When a launcher name is present it is appended in a colored font through Html.fromHtml.
        // For example, value A with launchNme B shows A(发起人：B) with B colored.
        if (!TextUtils.isEmpty(mRemind.launchNme)) {
            tv_values.setText(Html.fromHtml(mRemind.value + "(发起人：<font color='#5C9DF5'>" + mRemind.launchNme + "</font>)"));
        } else {
            tv_values.setText(mRemind.value);
        }
        // The millisecond time is first turned into a dateFormatYMDHMS string, and that string is
        // then passed to formatDateStr2Desc with the same pattern, so both calls must agree on it.
        tv_time.setText(DateUtils.formatDateStr2Desc(
                DateUtils.formatTimeByMillisecond(mRemind.time, DateUtils.dateFormatYMDHMS)
                , DateUtils.dateFormatYMDHMS));
        // Each branch sets both tv_see's visibility and the badge, because a recycled row keeps
        // whatever the previous item set. INVISIBLE keeps the label's layout space. Type 1 uses
        // the org shape, and any value other than 0 or 1 falls into the group-message badge.
        if (mRemind.type == 0) {
            tv_see.setVisibility(View.INVISIBLE);
            tv_type.setText("考勤打卡");
            tv_type.setBackground(mContext.getResources().getDrawable(R.drawable.shape_border_round_blue_21dp));
        } else if (mRemind.type == 1) {
            tv_see.setVisibility(View.VISIBLE);
            tv_type.setText("审批");
            tv_type.setBackground(mContext.getResources().getDrawable(R.drawable.shape_border_round_org_21dp));
        } else {
            tv_see.setVisibility(View.VISIBLE);
            tv_type.setText("群组消息");
            tv_type.setBackground(mContext.getResources().getDrawable(R.drawable.shape_border_round_blue_21dp));
        }
        return convertView;
    }
}
