/*
 * Lists ReformProblemRecheck items with a 1-based index, resource name, description, end time, an
 * overdue marker and a map marker. Items are replaced or appended through addAll, and
 * firstItemTime records the saveTime of the first item after a non-empty refresh.
 */
package com.valdanix.adapter.task;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdanix.common.util.DateUtils;
import com.valdanix.common.util.StringUtils;
import com.valdanix.entity.task.ReformProblemRecheck;
import com.valdanix.personnel_standards.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReformProblemAdapter extends BaseAdapter {
	
	private List<ReformProblemRecheck> data;
	private LayoutInflater mInflater;
	/**
	 * Reset to 0 by clear. It is left unchanged by appends and by a refresh with a null or empty
	 * list, even though such a refresh empties the data.
	 */
	public long firstItemTime;
	
	public ReformProblemAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		data = new ArrayList<ReformProblemRecheck>();
	}

	/**
	 * isRefresh true replaces the contents and false appends.
	 */
	public void addAll(List<ReformProblemRecheck> list, boolean isRefresh) {
		if (isRefresh) {
			data.clear();
		}
		if (list != null) {
			data.addAll(list);

			if (isRefresh && list.size() > 0) {
				firstItemTime = data.get(0).getSaveTime();
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * List.remove drops the first element equal to obj, so the result depends on how
	 * ReformProblemRecheck defines equality. Objects of any other type are ignored.
	 */
	public void remove(Object obj) {
		if (obj != null && obj instanceof ReformProblemRecheck) {
			Log.i("appDebug", "data.size():" + data.size() + "  " + ((ReformProblemRecheck) obj).id);
			data.remove(obj);
			Log.i("appDebug", "data.size():" + data.size());
			notifyDataSetChanged();
		}
	}

	public void clear() {
		firstItemTime = 0;
		data.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		Log.i("appDebug", "getCount");
		return data.size();
	}

	@Override
	public ReformProblemRecheck getItem(int position) {
		// Returns null for positions past the end instead of throwing.
		return data.size() > position ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		ReformProblemRecheck p = getItem(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.reform_problem_list_item, parent, false);
			holder.iv_index = (TextView) convertView.findViewById(R.id.iv_index);
			holder.iv_map_mark = (ImageView) convertView.findViewById(R.id.iv_map_mark);
			holder.iv_delay = (ImageView) convertView.findViewById(R.id.iv_delay);
			holder.tv_resource = (TextView) convertView.findViewById(R.id.tv_resource);
			holder.tv_discription = (TextView) convertView.findViewById(R.id.tv_discription);
			holder.tv_endtime = (TextView) convertView.findViewById(R.id.tv_endtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Shows a 1-based index, so position 0 appears as "1".
		holder.iv_index.setText("" + (position + 1));
		holder.tv_resource.setText(p.resourceName);

		SpannableStringBuilder sp = new SpannableStringBuilder("问题：" + p.description);
		// 设置前缀"问题："的颜色
		ForegroundColorSpan sp1 = new ForegroundColorSpan(Color.BLACK);
		// The prefix "问题：" is three characters long, so the span 0 to 3 colours only the prefix
		// and leaves the description unchanged.
		sp.setSpan(sp1, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tv_discription.setText(sp);
		holder.tv_endtime.setText(p.endTime);
		// The end time is parsed with the year-to-second pattern. An item counts as overdue once
		// the current time is past it.
		boolean isDelay = new Date().getTime() > DateUtils.getDateByFormat(p.endTime, DateUtils.dateFormatYMDHMS).getTime() ? true : false;
		holder.iv_delay.setVisibility(isDelay ? View.VISIBLE : View.GONE);
		// The dark map icon means resourceLnglatsDone is empty, and the light one means it has a
		// value.
		if (StringUtils.isEmpty(p.resourceLnglatsDone)) {
			holder.iv_map_mark.setBackgroundResource(R.mipmap.map_dark);
		} else {
			holder.iv_map_mark.setBackgroundResource(R.mipmap.map_light);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView iv_index, tv_resource, tv_discription, tv_endtime;
		ImageView iv_map_mark, iv_delay;
	}

}
