/*
 * Builds the work home screen: an attendance summary view inserted at the top of the menu layout,
 * a notice banner, and three icon grids that open feature screens. Attendance data is fetched when
 * the activity is created and then every minute through a main-thread Handler, until onDestroy
 * removes the callback. The banner shows either a message delivered by an in-app broadcast or the
 * first NoticeMsg stored in the local database for the current user, and mBaseShowMsg holds the
 * message that a tap on the banner opens. Most personnel grid items first request the departments
 * the user may manage, and open their screen only after that request returns data.
 */
package com.valdanix.personnel_standards.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdanix.adapter.meanu.MenuAdapter;
import com.valdanix.adapter.meanu.VortexMenu;
import com.valdanix.app.Constants;
import com.valdanix.app.MyApplication;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.common.base.CnBaseFragment;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.util.VorLog;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.entity.common.NoticeMsg;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.addressbook.AddressBookActivity;
import com.valdanix.personnel_standards.activity.approve.ApproveLookActivity;
import com.valdanix.personnel_standards.activity.attendance.AttendanceActivity;
import com.valdanix.personnel_standards.activity.common.NotepadActivity;
import com.valdanix.personnel_standards.activity.event.EventManegeActivity;
import com.valdanix.personnel_standards.activity.manager.HistoryTrackMapActivity;
import com.valdanix.personnel_standards.activity.monitor.MonitorActivity;
import com.valdanix.personnel_standards.activity.msg.NoticeActivity;
import com.valdanix.personnel_standards.activity.msg.NoticeDetailActivity;
import com.valdanix.personnel_standards.activity.msg.entity.BaseMessage;
import com.valdanix.personnel_standards.activity.task.RwkhActivity;
import com.valdanix.personnel_standards.activity.task.WthbActivity;
import com.valdanix.personnel_standards.activity.task.ZgrwActivity;
import com.valdanix.personnel_standards.activity.task.ZzkhActivity;
import com.valdanix.personnel_standards.fragment.view.WorkAttendanceView;
import com.valdanix.util.SharePreferUtil;
import com.wg.viewandutils.AbsListView.Util.View.GeneralUtils;
import com.wg.viewandutils.treeNode.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.DbException;

public class WorkFragment extends CnBaseFragment {
	private GridView gv_general;
	private GridView gv_personal;
	private GridView gv_check;

	private MenuAdapter menuAdapter_general;
	private MenuAdapter menuAdapter_personal;
	private MenuAdapter menuAdapter_check;
	private TextView tv_notice_content;
	private View ll_notice_page;
	private WorkAttendanceView mWorkAttendanceView;
	private View tv_mark;

	private BroadcastReceiver mNoticeChangedReceiver;
	private BaseMessage mBaseShowMsg;
	/**
	 * Bound to the main looper, so both runnables and the view updates they cause run on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Reloads the banner from the database. It is posted five seconds after a pushed notice
	 * arrives, and cancelled when a stored notice is set before that delay ends.
	 */
	private Runnable changeNotice = new Runnable() {
		@Override
		public void run() {
			initNotice(null);
		}
	};
	/**
	 * Reschedules itself every 60,000 ms. The first run is posted in onActivityCreated, and the
	 * loop stops only when onDestroy removes it.
	 */
	private Runnable KeepTimingRefreshAttendanceData = new Runnable() {
		@Override
		public void run() {
			reqGetAttendanceData();
			mHandler.postDelayed(KeepTimingRefreshAttendanceData, 60 * 1000L);
		}
	};
	TextView tv_modular_name_general;
	TextView tv_modular_name_personal;
	TextView tv_modular_name_check;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_work, container, false);
		init(v);
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Created here because onAttach runs before onCreateView, so init can already add this
		// view to the layout.
		mWorkAttendanceView = new WorkAttendanceView(activity, mMainOperation);
	}

	void init(View v) {
		LinearLayout layout = (LinearLayout) v
				.findViewById(R.id.ll_menu_layout);
		// Index 0 places the attendance view above the menu sections already in the layout.
		layout.addView(mWorkAttendanceView.getView(), 0);
		// Starts with no data until the first attendance response calls setData again.
		mWorkAttendanceView.setData(null);
		// 通知
		tv_notice_content = (TextView) v.findViewById(R.id.tv_notice_content);
		tv_mark = v.findViewById(R.id.tv_mark);
		ll_notice_page = v.findViewById(R.id.ll_notice_page);
		v.findViewById(R.id.ll_notice_page).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap does nothing while no message is held, for example after a cancel
						// broadcast cleared it.
						if (mBaseShowMsg != null) {
							Intent intent = new Intent(mContext,
									NoticeDetailActivity.class);
							intent.putExtra("IntentModel", mBaseShowMsg);
							startActivity(intent);
						}
					}
				});
		// 通用
		LinearLayout in_general = (LinearLayout) v
				.findViewById(R.id.in_general);
		// Each section reuses the same included layout, so the title and grid are looked up inside
		// their own container to keep the shared ids apart.
		tv_modular_name_general = (TextView) in_general
				.findViewById(R.id.tv_modular_name);
		gv_general = (GridView) in_general.findViewById(R.id.gv);
		tv_modular_name_general.setText("通用");

		// 人员管理
		LinearLayout in_personal = (LinearLayout) v
				.findViewById(R.id.in_personal);
		tv_modular_name_personal = (TextView) in_personal
				.findViewById(R.id.tv_modular_name);
		gv_personal = (GridView) in_personal.findViewById(R.id.gv);
		tv_modular_name_personal.setText("人员管理");

		// 考核管理
		LinearLayout in_check = (LinearLayout) v.findViewById(R.id.in_check);
		tv_modular_name_check = (TextView) in_check
				.findViewById(R.id.tv_modular_name);
		gv_check = (GridView) in_check.findViewById(R.id.gv);
		tv_modular_name_check.setText("考核管理");

		ArrayList<VortexMenu> menus_general = new ArrayList<VortexMenu>();
		menus_general.add(new VortexMenu(0, "记事本", R.mipmap.ic_common_note));
		menus_general.add(new VortexMenu(1, "通知公告", R.mipmap.ic_common_notification));
		menus_general.add(new VortexMenu(2, "审批", R.mipmap.ic_common_send));
		menus_general.add(new VortexMenu(3, "考勤打卡", R.mipmap.ic_common_pick));

		menuAdapter_general = new MenuAdapter(getActivity(), menus_general, 4);
		gv_general.setAdapter(menuAdapter_general);
		gv_general.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Items are told apart by icon resource, not position, so the grid can be
				// reordered freely.
				switch (((VortexMenu) menuAdapter_general.getItem(position)).resIcon) {
				case R.mipmap.ic_common_note:
					startActivity(NotepadActivity.class);
					break;
				case R.mipmap.ic_common_notification:
					startActivity(NoticeActivity.class);
					break;
				case R.mipmap.ic_common_pick:
					startActivity(AttendanceActivity.class);
					break;

				case R.mipmap.ic_common_send://待审批
					startActivity(ApproveLookActivity.class);
					break;
				}
			}
		});
		ArrayList<VortexMenu> menus_personal = new ArrayList<VortexMenu>();
		menus_personal.add(new VortexMenu(0, "实时监控",
				R.mipmap.ic_personal_monitoring));
		menus_personal.add(new VortexMenu(1, "历史轨迹",
				R.mipmap.ic_personal_track));
		menus_personal.add(new VortexMenu(2, "通讯录", R.mipmap.ic_personal_book));
		menus_personal.add(new VortexMenu(3, "语音调度", R.mipmap.ic_personal_dispatch));
		menus_personal.add(new VortexMenu(4, "缺勤记录", R.mipmap.ic_personal_record));
		menus_personal.add(new VortexMenu(5, "SOS求助", R.mipmap.ic_personal_sos));
		menus_personal.add(new VortexMenu(6, "告警数据", R.mipmap.ic_personal_warn));

		menuAdapter_personal = new MenuAdapter(getActivity(), menus_personal, 4);
		gv_personal.setAdapter(menuAdapter_personal);
		GeneralUtils.setPullLvHeight(gv_personal, 4, 1, menuAdapter_personal);
		gv_personal.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only real-time monitoring opens directly. Every other item passes its icon id to
				// getAllDepartFilter, whose success callback switches on that id to pick the
				// screen.
				switch (((VortexMenu) menuAdapter_personal.getItem(position)).resIcon) {
				case R.mipmap.ic_personal_book:
					getAllDepartFilter(R.mipmap.ic_personal_book);
					break;
				case R.mipmap.ic_personal_dispatch:
					getAllDepartFilter(R.mipmap.ic_personal_dispatch);
					break;
				case R.mipmap.ic_personal_monitoring:
					startActivity(MonitorActivity.class);
					break;
				case R.mipmap.ic_personal_record:
					getAllDepartFilter(R.mipmap.ic_personal_record);
					break;
				case R.mipmap.ic_personal_sos:
					getAllDepartFilter(R.mipmap.ic_personal_sos);
					break;
				case R.mipmap.ic_personal_track:
					getAllDepartFilter(R.mipmap.ic_personal_track);
					break;
				case R.mipmap.ic_personal_warn:
					getAllDepartFilter(R.mipmap.ic_personal_warn);
					break;
				}
			}
		});
		ArrayList<VortexMenu> menus_check = new ArrayList<VortexMenu>();
		menus_check.add(new VortexMenu(0, "自主考核", R.mipmap.ic_kh_zzkh));
		menus_check.add(new VortexMenu(1, "考核任务", R.mipmap.ic_kh_rwkh));
		menus_check.add(new VortexMenu(2, "问题汇报", R.mipmap.ic_kh_wthb));
		menus_check.add(new VortexMenu(3, "问题整改", R.mipmap.ic_kh_wtzg));
		menuAdapter_check = new MenuAdapter(getActivity(), menus_check, 4);
		gv_check.setAdapter(menuAdapter_check);
		gv_check.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The assessment items need no department data, so each one opens its screen at
				// once.
				switch (((VortexMenu) menuAdapter_check.getItem(position)).resIcon) {
				case R.mipmap.ic_kh_rwkh:
					startActivity(RwkhActivity.class);
					break;
				case R.mipmap.ic_kh_wthb:
					startActivity(WthbActivity.class);
					break;
				case R.mipmap.ic_kh_wtzg:
					startActivity(ZgrwActivity.class);
					break;
				case R.mipmap.ic_kh_zzkh:
					startActivity(ZzkhActivity.class);
					break;
				}
			}
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// post rather than postDelayed, so the first attendance request is sent without waiting a
		// minute.
		mHandler.post(KeepTimingRefreshAttendanceData);
		// 注册监听通知变化的广播
		mNoticeChangedReceiver = new NoticeChangedReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android_action_setting_new_notice_success");
		filter.addAction("android_action_new_notice_success");
		filter.addAction("android_action_cancel_notice_success");
		// From API 33 a dynamic receiver must declare whether it is exported. Not exported means
		// only broadcasts from this app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mNoticeChangedReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mNoticeChangedReceiver, filter);
		}
		// 初始化通知
		initNotice(null);

	}

	// 通知变化的广播接收器
	private class NoticeChangedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Three actions are handled: a stored notice changed, a notice was pushed, or a notice
			// was cancelled. Any other action is ignored.
			if (intent.getAction().equals("android_action_setting_new_notice_success")) {
				// 修改成功
				NoticeMsg noticeMsg = getNoticeMsg();
				if (noticeMsg != null
						&& !StringUtils.isEmpty(noticeMsg.id)) {
					mBaseShowMsg = BaseMessage.processData(noticeMsg.json);
					// The stored notice replaces any pushed one, so a pending revert must not
					// overwrite it five seconds later.
					mHandler.removeCallbacks(changeNotice);
					VorLog.i("新通知消息：" + noticeMsg.json + "\n解析为空"
							+ (mBaseShowMsg == null));
					if (mBaseShowMsg != null) {
						// Passing false keeps the mark visible, because this message comes from
						// storage and not from a live push.
						initNotice(mBaseShowMsg, false);
					}

				}
			} else if (intent.getAction().equals("android_action_new_notice_success")) {
				// 新的通知消息
				mBaseShowMsg = (BaseMessage) intent.getSerializableExtra("IntentModel");
				// The revert is posted even if the extra is null. After 5,000 ms changeNotice
				// calls initNotice(null), and the banner falls back to the stored notice with the
				// mark shown again.
				mHandler.postDelayed(changeNotice, 5 * 1000);
				if (mBaseShowMsg != null) {
					initNotice(mBaseShowMsg, true);
				}
			} else if (intent.getAction().equals("android_action_cancel_notice_success")) {
				// The banner is hidden only when the cancelled id matches the message now shown.
				// Cancelling any other notice leaves it unchanged.
				String msgId = intent.getStringExtra("bussinessId");
				if (mBaseShowMsg != null && !StringUtils.isEmpty(msgId)
						&& mBaseShowMsg.bussinessId.equals(msgId)) {
					mBaseShowMsg = null;
					hideCoverContentView();
				}
			}

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Without this the minute loop would keep requesting data and updating a view that no
		// longer exists.
		mHandler.removeCallbacks(KeepTimingRefreshAttendanceData);
		// The receiver is unregistered on the same context it was registered on.
		if (mNoticeChangedReceiver != null) {
			mContext.unregisterReceiver(mNoticeChangedReceiver);
		}
	}

	/*
	 * 设置覆盖通知信息
	 */
	private void initNotice(BaseMessage msg) {
		initNotice(msg, false);

	}

	/**
	 * 展示遮盖的视图
	 * */
	private void showCoverContentView() {
		ll_notice_page.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏遮盖的视图
	 */
	private void hideCoverContentView() {
		ll_notice_page.setVisibility(View.GONE);
	}

	/**
	 * With a message, the banner shows it, and the mark is hidden only for a live push, using
	 * INVISIBLE so its space stays. Callers set mBaseShowMsg themselves in this case. With null,
	 * the mark is shown and the stored notice is loaded; the banner hides if there is no row, the
	 * id is empty, or the JSON does not parse.
	 */
	private void initNotice(BaseMessage msg, boolean isNewPush) {

		if (msg != null) {
			showCoverContentView();
			// 有新消息的情况
			tv_notice_content.setText(getMsgContent(msg));
			tv_mark.setVisibility(isNewPush ? View.INVISIBLE : View.VISIBLE);
			return;

		} else {
			tv_mark.setVisibility(View.VISIBLE);
			NoticeMsg noticeMsg = getNoticeMsg();
			if (noticeMsg != null
					&& !StringUtils.isEmpty(noticeMsg.id)) {
				// 有新消息的情况
				BaseMessage base = BaseMessage.processData(noticeMsg.json);
				if (base != null) {
					showCoverContentView();
					// Only this path sets the held message, so a banner tap opens the stored
					// notice.
					mBaseShowMsg = base;
					tv_notice_content.setText(getMsgContent(base));
				} else {
					hideCoverContentView();
				}
			} else {
				hideCoverContentView();
			}
		}

	}

	/**
	 * Reads the "content" field from the notification JSON; optString gives an empty string when
	 * the field is absent. If parsing throws, the plain notificationContent is used.
	 */
	private String getMsgContent(BaseMessage msg) {
		String content;
		try {
			content = new JSONObject(msg.notificationJson).optString("content");
		} catch (Exception e) {
			content = msg.notificationContent;
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * Returns the first stored notice whose userId equals the saved user id, or null when there is
	 * no such row or the query throws DbException.
	 */
	private NoticeMsg getNoticeMsg() {
		NoticeMsg noticeMsg = null;
		try {
			noticeMsg = MyApplication.mDbManager
					.selector(NoticeMsg.class)
					.where("userId", "=", SharePreferUtil.getUserId(mContext))
					.findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return noticeMsg;
	}

	/**
	 * Only a successful response updates the view, with its "data" object. A failed request leaves
	 * the last shown figures in place until the next minute.
	 */
	private void reqGetAttendanceData() {
		Map<String, Object> params = new HashMap<>();
		params.put("deptIds", SharePreferUtil.getUserDeptId(mContext));
		params.put("tenantId", Constants.TENANT_ID);
		params.put("userId", SharePreferUtil.getUserId(mContext));

		HttpUtil.post(RequestUrlConfig.GET_ATTENDANCE_DATA_URL, params,
				new RequestCallBack() {

					@Override
					public void onSuccess(JSONObject jsonObject) {
						mWorkAttendanceView.setData(jsonObject
								.optJSONObject("data"));
					}
				});
	}

	/**
	 * 获取当前人有权管理的部门
	 */
	void getAllDepartFilter(final int mipmap) {
		// The loading view shown here is hidden in both the failure and the success callbacks.
		if (mMainOperation != null) {
			mMainOperation.showRequestView();
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("isControlPermission", "1");
		map.put("userId",
				com.valdanix.common.util.SharePreferUtil.getUserId(getActivity()));

		HttpUtil.post(RequestUrlConfig.GET_ALL_DEPART_FILTER_URL, map,
				new RequestCallBack() {
					@Override
					public void onFailed(int code, String error) {
						super.onFailed(code, error);
						showToast("获取部门失败");
						if (mMainOperation != null) {
							mMainOperation.hideRequestView();
						}

					}

					@Override
					public void onSuccess(JSONObject jsonObject) {
						super.onSuccess(jsonObject);
						if (mMainOperation != null) {
							mMainOperation.hideRequestView();
						}
						// A missing data array is treated as no permission. Any array that is
						// present, even an empty one, opens the chosen screen.
						JSONArray jsonArray = jsonObject.optJSONArray("data");
						if (jsonArray != null) {
							switch (mipmap) {
							// The address book and the history track screens receive the
							// department array as a JSON string under "filter". The event screens
							// use only a type code.
							case R.mipmap.ic_personal_book:
							    // 通讯录
								startActivity(new Intent(getActivity(),
										AddressBookActivity.class)
										.putExtra("filter",
												jsonArray.toString())
										.putExtra("gotodetail", true)
										.putExtra(
												"IntentModel",
												AddressBookActivity.CANNOTSELECT));
								break;
							case R.mipmap.ic_personal_dispatch:
								// 语音调度
								gotoEventActicity("StaffText,StaffVoice");
								break;
							case R.mipmap.ic_personal_record:
								// 缺勤记录
								gotoEventActicity("StaffAttendance");
								break;
							case R.mipmap.ic_personal_sos:
								// SOS求助
								gotoEventActicity("StaffSOS");
								break;
							case R.mipmap.ic_personal_track:
								// 历史轨迹
								startActivity(new Intent(getActivity(),
										HistoryTrackMapActivity.class)
										.putExtra("filter",
												jsonArray.toString()));
								break;
							case R.mipmap.ic_personal_warn:
								// 告警数据
								gotoEventActicity("StaffAlarm");
								break;
							}

						} else {
							showToast("该用户没有查看权限");
						}

					}

				});

	}

	/**
	 * 跳转到事件管理界面
	 * 
	 * @param type 事件类型编码
	 */
	void gotoEventActicity(String type) {
		// Finds the current staff node, its parent department, and every node of the configured
		// type under that parent. The ids are then joined for the event screen.
		String staffId = com.valdanix.common.util.SharePreferUtil
				.getStaffId(getActivity());

		try {
			Node myself = MyApplication.mDbManager.selector(Node.class)
					.where("id", "=", staffId).findFirst();
			// A missing node means local data is out of sync, so no screen opens.
			if (myself == null) {
				showToast("用户信息查询不到，请重新同步数据");
				return;
			}
			Node myDepart = MyApplication.mDbManager.selector(Node.class)
					.where("id", "=", myself.pId).findFirst();
			// 获取默认部门下所有的人员
			List<Node> departPersons = MyApplication.mDbManager
					.selector(Node.class).where("pId", "=", myself.pId)// 获取部门下的人员
					.and("nodeType", "=", com.app.Constants.treeNodeType)// 区别组织，岗位，角色
					.findAll();

			// Example: ids p1 and p2 build "p1,p2,", and the substring below drops the trailing
			// comma, giving "p1,p2".
			StringBuilder mStringBuilder = new StringBuilder();
			for (Node node : departPersons) {
				mStringBuilder.append(node.id).append(",");
			}
			String peronIds = mStringBuilder.toString();

			startActivity(new Intent(getActivity(), EventManegeActivity.class)
					.putExtra("eventTypeCode", type)
					.putExtra("deptName", myDepart == null ? null : myDepart.name)
					.putExtra("IntentModel",
							peronIds.substring(0, peronIds.length() - 1)));

		} catch (DbException e) {
			// A database error is only printed, and no screen is opened.
			e.printStackTrace();
		}

	}
}
