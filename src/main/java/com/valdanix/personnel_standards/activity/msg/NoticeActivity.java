package com.valdanix.personnel_standards.activity.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdanix.adapter.msg.NoticeAdapter;
import com.valdanix.app.Constants;
import com.valdanix.app.MyApplication;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.entity.common.NoticeMsg;
import com.valdanix.entity.remind.NotificationWayEnum;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.msg.entity.BaseMessage;
import com.valdanix.personnel_standards.activity.msg.entity.NoticeMessage;
import com.valdanix.personnel_standards.activity.msg.entity.NotificationTypeEnum;
import com.valdanix.util.SharePreferUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class NoticeActivity extends BaseActivity {

	@ViewInject(R.id.view_left)
	private View view_left;
	@ViewInject(R.id.view_right)
	private View view_right;
	@ViewInject(R.id.tv_unread_menu)
	private TextView tv_unread_menu;
	@ViewInject(R.id.tv_read_menu)
	private TextView tv_read_menu;
	@ViewInject(R.id.lv_unread_view)
	private PullToRefreshListView lv_unread_view;
	@ViewInject(R.id.lv_read_view)
	private PullToRefreshListView lv_read_view;

	private int mPageNoUnread;
	private int mPageNoRead;

	private NoticeAdapter mUnreadNoticeAdapter;
	private NoticeAdapter mReadNoticeAdapter;

	public final int Select_Type_Menu_Unread = 0;// 未阅读消息菜单
	public final int Select_Type_Menu_Read = 1;// 已阅读消息菜单

	public final int REQUEST_CODE_DETAIL_PAGE = 1;

	private int mCurrentSelectMenu = -1;// 当前选择的菜单

	private NoticeChangedBroadcast mNoticeChangedBroadcast;

	@Override
	public int getContentViewById() {
		return R.layout.activity_notice;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtil.inject(this);
		initView();
		setMenuType(Select_Type_Menu_Unread);
		lv_unread_view.setMode(PullToRefreshBase.Mode.BOTH);
		lv_read_view.setMode(PullToRefreshBase.Mode.BOTH);

		reqGetRemindMsg(true, true);
		reqGetRemindMsg(false, true);

		mNoticeChangedBroadcast = new NoticeChangedBroadcast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("android_action_setting_new_notice_success");
		intentFilter
				.addAction("android_action_cancel_notice_success");
		intentFilter.addAction("android_action_new_notice_success");
		registerReceiver(mNoticeChangedBroadcast, intentFilter);
	}

	private NoticeMsg getNoticeMsg() {
		NoticeMsg msg = null;
		try {
			msg = MyApplication.mDbManager.selector(NoticeMsg.class)
					.where("userId", "=", SharePreferUtil.getUserId(mContext))
					.findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return msg;
	}

	private void initView() {
		mUnreadNoticeAdapter = new NoticeAdapter(mContext);
		lv_unread_view.setAdapter(mUnreadNoticeAdapter);
		lv_unread_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				reqGetRemindMsg(true, true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				reqGetRemindMsg(true, false);
			}
		});

		mReadNoticeAdapter = new NoticeAdapter(mContext);
		lv_read_view.setAdapter(mReadNoticeAdapter);
		lv_read_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				reqGetRemindMsg(false, true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				reqGetRemindMsg(false, false);
			}
		});

		lv_unread_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BaseMessage msg = (BaseMessage) mUnreadNoticeAdapter
						.getItem(position - 1);
				Intent intent = new Intent(mContext, NoticeDetailActivity.class);
				intent.putExtra("IntentModel", msg);
				startActivityForResult(intent, REQUEST_CODE_DETAIL_PAGE);
				reqChangeNoticeStatus(msg.notificationMessageId);
				msg.readTime = DateUtils.getCurrTimeMillis();
				mUnreadNoticeAdapter.removeData((NoticeMessage) msg);
				mReadNoticeAdapter.addDate((NoticeMessage) msg);
			}
		});

		lv_read_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BaseMessage msg = (BaseMessage) mReadNoticeAdapter
						.getItem(position - 1);
				Intent intent = new Intent(mContext, NoticeDetailActivity.class);
				intent.putExtra("IntentModel", msg);
				startActivityForResult(intent, REQUEST_CODE_DETAIL_PAGE);
			}
		});

		NoticeMsg msg = getNoticeMsg();
		mReadNoticeAdapter.setNoticeId(msg == null ? "" : msg.id);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_DETAIL_PAGE) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		}
	}

	@Override
	protected void initActionBar(CnActionBar actionBar) {
		super.initActionBar(actionBar);
		actionBar.setTitle("通知");
	}

	private void setMenuType(int type) {
		if (mCurrentSelectMenu != type) {
			mCurrentSelectMenu = type;
			initMenu();
		}
	}

	private void initMenu() {
		if (mCurrentSelectMenu == Select_Type_Menu_Unread) {
			tv_unread_menu.setTextColor(getResources().getColor(R.color.blue));
			tv_read_menu.setTextColor(getResources().getColor(
					R.color.text_color_333));
			view_left.setVisibility(View.VISIBLE);
			view_right.setVisibility(View.INVISIBLE);

			lv_unread_view.setVisibility(View.VISIBLE);
			lv_read_view.setVisibility(View.GONE);
		} else {
			tv_read_menu.setTextColor(getResources().getColor(R.color.blue));
			tv_unread_menu.setTextColor(getResources().getColor(
					R.color.text_color_333));
			view_left.setVisibility(View.INVISIBLE);
			view_right.setVisibility(View.VISIBLE);

			lv_unread_view.setVisibility(View.GONE);
			lv_read_view.setVisibility(View.VISIBLE);
		}
	}

	@Event({ R.id.tv_unread_menu, R.id.tv_read_menu })
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_unread_menu:
			setMenuType(Select_Type_Menu_Unread);
			break;

		case R.id.tv_read_menu:
			setMenuType(Select_Type_Menu_Read);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取提醒消息
	 * 
	 * @return void
	 */
	private void reqGetRemindMsg(final boolean isUnread,
			final boolean isRefresh) {
		Map<String, Object> params = new HashMap<>();
		params.put("notificationWayCode", NotificationWayEnum.APP.key);

		params.put("pageSize", 20);
		params.put("staffId", SharePreferUtil.getStaffId(mContext));
		params.put("tenantId", Constants.TENANT_ID);

		params.put("hasRead", isUnread ? "0" : "1");

		params.put("notificationTypeCodes",
				NotificationTypeEnum.STAFF_NOTICE.key);

		int pageNo;
		if (isUnread) {
			if (isRefresh) {
				pageNo = 0;
			} else {
				pageNo = mPageNoUnread + 1;
			}
		} else {
			if (isRefresh) {
				pageNo = 0;
			} else {
				pageNo = mPageNoRead + 1;
			}
		}

		params.put("pageNo", pageNo);
		HttpUtil.post(RequestUrlConfig.GET_REMIND_MESSAGE_URL, params,
				new MyRequestCallBack() {
					@Override
					public void onSuccess(JSONObject data) {
						super.onSuccess(data);
						if (isUnread) {
							mPageNoUnread = pageNo;
						} else {
							mPageNoRead = pageNo;
						}
						data = data.optJSONObject("data");
						JSONArray dataArray = data.optJSONArray("rows");
						List<NoticeMessage> list = new ArrayList<NoticeMessage>();

						for (int i = 0; i < dataArray.length(); ++i) {
							JSONObject json = dataArray.optJSONObject(i);
							if (json != null) {
								NoticeMessage msg = new NoticeMessage();
								msg.notificationMessageId = json
										.optString("notificationMessageId");
								msg.notificationWayCode = json
										.optString("notificationWayCode");
								msg.notificationWayName = json
										.optString("notificationWayName");
								msg.notificationTypeCode = json
										.optString("notificationTypeCode");
								msg.notificationTypeName = json
										.optString("notificationTypeName");
								msg.notificationJson = json
										.optString("notificationJson");
								msg.notificationTitle = json
										.optString("notificationTitle");
								msg.notificationContent = json
										.optString("notificationContent");
								msg.bussinessId = json.optString("bussinessId");
								msg.sendTime = json.optLong("sendTime", 0);
								msg.readTime = json.optLong("readTime", 0);
								msg.processJsonData();
								list.add(msg);
							}
						}
						// Append on load-more, replace on refresh
						if (isUnread) {
							mUnreadNoticeAdapter.addAllData(list, !isRefresh);
							lv_unread_view.onRefreshComplete();
						} else {
							mReadNoticeAdapter.addAllData(list, !isRefresh);
							lv_read_view.onRefreshComplete();
						}
						if (list.size() == 0) {
							showToast("没有更多数据了");
						}
					}

					@Override
					public void onFailed(int errorCode, String errorMsg) {
						showToast(errorMsg);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (isUnread) {
									lv_unread_view.onRefreshComplete();
								} else {
									lv_read_view.onRefreshComplete();
								}
							}
						});
					}
				});
	}

	/**
	 * 更改通知消息状态
	 * 
	 * @return void
	 */
	private void reqChangeNoticeStatus(String notificationMessageId) {
		Map<String, Object> params = new HashMap<>();
		params.put("notificationMessageId", notificationMessageId);
		params.put("notificationWayCode", NotificationWayEnum.APP.key);
		params.put("staffId", SharePreferUtil.getStaffId(mContext));
		HttpUtil.post(RequestUrlConfig.CHANGE_NOTICE_STATUS_URL, params,
				new RequestCallBack() {
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mNoticeChangedBroadcast != null) {
			unregisterReceiver(mNoticeChangedBroadcast);
		}
	}

	private class NoticeChangedBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mReadNoticeAdapter != null) {
				NoticeMsg msg = getNoticeMsg();
				mReadNoticeAdapter.setNoticeId(msg.id);
			}
		}
	}
}
