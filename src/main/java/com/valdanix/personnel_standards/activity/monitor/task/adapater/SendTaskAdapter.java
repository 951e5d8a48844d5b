/*
 * Shows a list of Message items as chat rows, picking a layout from each item's type field. A type
 * of 0 uses the plain text row and 1 uses the voice row. Both rows get the message text and its
 * time formatted as year-month-day hour-minute-second. Rows are reused through convertView, and
 * child views are looked up with ViewHolder.get.
 */
package com.valdanix.personnel_standards.activity.monitor.task.adapater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdanix.common.util.DateUtils;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.monitor.task.bean.Message;
import com.wg.viewandutils.adapter.ArrayAdapter;
import com.wg.viewandutils.adapter.ViewHolder;

import java.util.List;

public class SendTaskAdapter extends ArrayAdapter<Message> {

	public SendTaskAdapter(Context context, List<Message> list) {
		super(context, list);
	}

	/**
	 * Maps type 0 to view type 0 and type 1 to view type 1. Any other type gives -1.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = -1;
		if (getItem(position).type == 0) {
			type = 0;
		} else if (getItem(position).type == 1) {
			type = 1;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = null;
		Message messageModel = getItem(position);
		if (messageModel != null) {
			// The view type picks both the layout to inflate and the branch that binds it. A
			// recycled convertView is only reused within the same type.
			int type = getItemViewType(position);
			if (type == 0) {
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.chatting_item_to,
							null);
				}
				TextView chatting_content_itv = ViewHolder.get(convertView,
						R.id.chatting_content);
				TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
				chatting_content_itv.setText(messageModel.context);
				// time is read as epoch milliseconds, as the method name implies.
				tv_time.setText(DateUtils.formatTimeByMillisecond(messageModel.time, DateUtils.dateFormatYMDHMS));
			} else if (type == 1) {
				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.chatting_item_voice_to, null);
				}
				TextView chatting_content_itv = ViewHolder.get(convertView,
						R.id.chatting_content);
				TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
				chatting_content_itv.setText(messageModel.context);
				tv_time.setText(DateUtils.formatTimeByMillisecond(messageModel.time, DateUtils.dateFormatYMDHMS));
			}
			rowView = convertView;
		}
		return rowView;
	}

}
