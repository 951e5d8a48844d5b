/*
 * View holder for one notice row. The constructor passes itself and the row view to
 * ViewUtil.inject, which fills each @ViewInject field with the row's view that has that id.
 */
package com.valdanix.adapter.msg;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.personnel_standards.R;

import org.xutils.view.annotation.ViewInject;

class NoticeViewHolder {
	@ViewInject(R.id.tv_index)
	TextView tv_index;// 序号
	@ViewInject(R.id.tv_context)
	TextView tv_context;// 通知详情
	@ViewInject(R.id.tv_notice_time)
	TextView tv_notice_time;// 通知时间
	@ViewInject(R.id.tv_notice_user)
	TextView tv_notice_user;// 从消息中取发布人
	@ViewInject(R.id.iv_select)
	ImageView iv_select;// 是否选中

	NoticeViewHolder(View view) {
		ViewUtil.inject(this, view);
	}
}
