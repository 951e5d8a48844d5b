/*
 * List adapter for notice messages on CnBaseAdapter. It supplies the row layout and
 * NoticeViewHolder, and initData fills each row from its NoticeMessage. Every notifyDataSetChanged
 * call first re-sorts the backing list by readTime, newest first. setNoticeId marks the row whose
 * bussinessId matches with a check icon and triggers that sorted refresh.
 */
package com.valdanix.adapter.msg;

import android.content.Context;
import android.view.View;

import com.valdanix.common.base.CnBaseAdapter;
import com.valdanix.common.util.ConvertUtil;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.util.StringUtils;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.msg.entity.BaseMessage;
import com.valdanix.personnel_standards.activity.msg.entity.NoticeMessage;

import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

public class NoticeAdapter extends CnBaseAdapter<NoticeMessage, NoticeViewHolder> {

	/**
	 * Business id of the selected notice; empty or null means no row is marked.
	 */
	private String mNoticeId;

	public NoticeAdapter(Context context) {
		super(context);
	}

	public void setNoticeId(String mNoticeId) {
		this.mNoticeId = mNoticeId;
		notifyDataSetChanged();
	}

	@Override
	public void addDate(NoticeMessage baseMessage) {
		super.addDate(baseMessage);
	}

	@Override
	public int getLayout() {
		return R.layout.adapter_notice_item;
	}

	@Override
	public NoticeViewHolder getViewHolder(View view) {
		return new NoticeViewHolder(view);
	}

	@Override
	public void initData(int position, NoticeViewHolder holder) {
		// One-based row number, so position 0 shows "1".
		holder.tv_index.setText(String.valueOf(position + 1));

		NoticeMessage msg = getItem(position);
		String context;
		try {
			// The "content" key of notificationJson is preferred. optString gives an empty string
			// when the key is absent, so only a parse that throws falls back to
			// notificationContent.
			JSONObject json=new JSONObject(msg.notificationJson);
			context = json.optString("content");
		} catch (Exception e) {
			context = msg.notificationContent;
			e.printStackTrace();
		}

		boolean isShow = false;
		// Only a non-empty id equal to the message's bussinessId shows the icon, and the icon is
		// hidden again on recycled rows.
		if (!StringUtils.isEmpty(mNoticeId) && mNoticeId.equals(msg.bussinessId)) {
			isShow = true;
		}
		holder.iv_select.setVisibility(isShow ? View.VISIBLE : View.GONE);

		holder.tv_context.setText(context);
		holder.tv_notice_user.setText(ConvertUtil.convertDefaultString(msg.senderName));
		holder.tv_notice_time.setText(DateUtils.formatTimeByMillisecond(msg.createTime, DateUtils.dateFormatYMDHMS));
	}

	@Override
	public void notifyDataSetChanged() {
		// Sorts in place on every refresh. Comparing explicitly avoids the overflow a long
		// subtraction cast to int could cause. Equal readTimes keep their order because
		// Collections.sort is stable.
		Collections.sort(getData(), new Comparator<BaseMessage>() {
			@Override
			public int compare(BaseMessage baseMessage, BaseMessage t1) {
				long time1 = baseMessage.readTime;
				long time2 = t1.readTime;
				if (time1 < time2) {
					return 1;
				} else if (time1 > time2) {
					return -1;
				}
				return 0;
			}
		});
		super.notifyDataSetChanged();
	}
}
