/*
 * Shows one day of check tasks fetched over HTTP in a list whose rows expand and collapse with an
 * animation. It also opens a resource check form or starts navigation to a resource. setDateStr
 * clears the list and stores the day, and getData posts a window of one 24-hour day. On success
 * the rows are parsed on a background thread, swapped into the adapter on the UI thread, and then
 * written to the CheckResource table on another thread. A location listener keeps the latest good
 * fix for navigation. An OK result from the check form reloads the list, and onDestroy releases
 * the MapControler.
 */
package com.valdanix.personnel_standards.activity.task.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.valdanix.adapter.task.KhrwAdapter;
import com.valdanix.app.Constants;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.common.listener.IActivityOperationCallback;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.entity.task.CheckResource;
import com.valdanix.entity.task.CheckTask;
import com.valdanix.entity.task.Resource;
import com.valdanix.maps.bean.LocateType;
import com.valdanix.maps.bean.LocationInfo;
import com.valdanix.maps.controler.MapControler;
import com.valdanix.maps.listener.OnNewLocationListener;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.task.CheckPointActivity;
import com.valdanix.personnel_standards.activity.task.KhrwMapActivity;
import com.valdanix.util.JsonAnalysisUtils;
import com.valdanix.common.util.JsonUtils;
import com.valdanix.util.SharePreferUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

public class RwkhPageView extends BaseMenuPage implements View.OnClickListener {
	private ListView mListView;
	private KhrwAdapter mAdapter;
	private View animationView;
	private TextView mEmpty;
	String timeStr;
	/**
	 * The index of the row toggled last, or -1 when none is. onAnimationEnd flips it.
	 */
	private int currentPositon = -1;
	/**
	 * This flag is false while an expand animation runs, so item clicks are ignored until it ends.
	 */
	private boolean animationFinished = true;
	// 上一次可见Position
	protected int firstVisiblePosition;
	protected int lastVisiblePosition;
	private ImageView iv_map;
	private static final int REQUESTCODE_CHECKFORM = 100;

	public RwkhPageView(Activity context, IActivityOperationCallback callback) {
		super(context, callback);
		initView();
		mMapControl = new MapControler(mContext, false);
		// mLocation is a field initializer, so it has already been assigned when this line runs
		// after super() returns.
		mMapControl.startLocation(0, mLocation);
	}

	public void onResume() {
	}

	private OnNewLocationListener mLocation = new OnNewLocationListener() {
		@Override
		public void onReceiveLocation(int errorNo, LocateType locType, String locCode, LocationInfo locationInfo) {
			// Only a zero error code updates mLatLng, so a failed fix keeps the last good
			// position. mLatLng stays null until the first success.
			if (errorNo == 0) {
				mLatLng = new LatLng(locationInfo.latitude, locationInfo.longitude);
			}

		}
	};
	private LatLng mLatLng;

	@Override
	public int getViewContent() {
		return R.layout.activity_rwkh;
	}

	private void initView() {
		mListView = (ListView) getView().findViewById(R.id.mListView);
		mEmpty = (TextView) getView().findViewById(R.id.tv_empty);
		iv_map = (ImageView) getView().findViewById(R.id.iv_map);
		iv_map.setOnClickListener(this);
		mAdapter = new KhrwAdapter(mContext, null, new KhrwAdapter.onCheckResourceClickListener() {
			@Override
			public void onClick(CheckTask task, CheckResource resource, int type, LatLng locationInfo) {
				// Type 1 fetches the resource's details and opens the check form. Type 2 navigates
				// from the current fix to the resource, or asks for a new fix and shows a toast if
				// no fix exists yet.
				switch (type) {
				case 1:
					reqGetResource(task, resource);
					break;

				case 2:
					if (mLatLng != null) {
						LocationInfo startInfo = new LocationInfo();
						startInfo.latitude = mLatLng.latitude;
						startInfo.longitude = mLatLng.longitude;
						LocationInfo endInfo = new LocationInfo();
						endInfo.latitude = locationInfo.latitude;
						endInfo.longitude = locationInfo.longitude;
						mMapControl.startNav(mContext, startInfo, endInfo, LocateType.BAIDU);
					} else {
						mMapControl.reLocation();
						showToast("定位失败, 重新定位!");
					}
					break;
				}
			}
		});
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// isRefresh is true, so at the end of the animation the row toggles,
				// currentPositon updates and the adapter redraws.
				if (animationFinished) {
					isTouch = true;
					animationView = view.findViewById(R.id.item_ll);
					ExpandAnimation expandAni = new ExpandAnimation(animationView, 500);
					MyAnimationListener myAni = new MyAnimationListener(position, true);
					expandAni.setAnimationListener(myAni);
					// 执行动画，并且设置监听
					animationView.startAnimation(expandAni);
				}

			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				firstVisiblePosition = view.getFirstVisiblePosition();
				lastVisiblePosition = view.getLastVisiblePosition();
			}
		});

	}

	/**
	 * TranslateAnimation only moves how the view is drawn, so at the end the view is laid out
	 * again at the shifted place. For example, top 100 and distance 50 give a layout at top 150.
	 * The move lasts 300 ms and starts after a 300 ms delay.
	 */
	public void slideview(float distance, final View v) {
		// 动作, 位置变化动画, Y轴移动
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, distance);
		// linear_layout移动的距离
		animation.setInterpolator(new LinearInterpolator());// 匀速
		animation.setDuration(300);// 动画持续时间
		animation.setStartOffset(300);// 延迟时间
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 获取该View更改前的左上顶点位置 和 宽高
				int leftX = v.getLeft();
				int topY = v.getTop() + (int) distance;
				int width = v.getWidth();
				int height = v.getHeight();
				v.clearAnimation();
				v.layout(leftX, topY, leftX + width, topY + height);
			}
		});
		v.startAnimation(animation);
	}

	boolean isfirst = false;
	boolean isTouch = false;
	private MapControler mMapControl;

	class MyAnimationListener implements Animation.AnimationListener {
		private int position;
		private boolean isRefresh;

		/**
		 * isRefresh defaults to false, so this form flips the row's isShow flag but neither
		 * updates currentPositon nor refreshes the adapter.
		 */
		public MyAnimationListener(int position) {
			super();
			this.position = position;
		}

		public MyAnimationListener(int position, boolean isRefresh) {
			super();
			this.position = position;
			this.isRefresh = isRefresh;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			animationFinished = false;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The isAnimation flag is cleared on every task, so only the tapped task carries it
			// into the next redraw.
			for (CheckTask task : mAdapter.getAll()) {
				task.isAnimation = false;
			}
			CheckTask bean = (CheckTask) mAdapter.getItem(position);
			bean.isShow = !bean.isShow;
			bean.isAnimation = true;
			if (isRefresh) {
				// If currentPositon is 3, tapping row 3 sets it to -1 and tapping row 5 sets it to
				// 5.
				currentPositon = (position == currentPositon ? -1 : position);
				mAdapter.notifyDataSetChanged();
			}
			animationFinished = true;
			isTouch = false;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

	}

	private void reqGetResource(CheckTask task, CheckResource resource) {
		Map<String, Object> params = new HashMap<>();
		params.put("resourceId", resource.resourceId);
		// The host activity must implement IActivityOperationCallback, or this cast throws.
		final IActivityOperationCallback activity = (IActivityOperationCallback) mContext;
		HttpUtil.post(RequestUrlConfig.GET_RESOURCE_INFO_URL, params, new RequestCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				activity.showRequestView();
			}

			@Override
			public void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				Resource re = JsonUtils.fromJson(jsonObject.optString("data"), new TypeToken<Resource>() {
				});
				if (re != null) {
					// The taskMainId is copied from the listed resource onto the fetched one
					// before it goes to the form.
					re.taskMainId = resource.taskMainId;
					Intent intent = new Intent(mContext, CheckPointActivity.class);
					intent.putExtra("IntentModel", re);
					intent.putExtra("endTime", task.endTime);
					intent.putExtra("isRWKH", true);
					// Request code 100 makes onActivityResult reload the list when the form
					// returns OK.
					mContext.startActivityForResult(intent, REQUESTCODE_CHECKFORM);
				} else {
					showToast("数据异常");
				}
			}

			@Override
			public void onFailed(int code, String error) {
				super.onFailed(code, error);
				showToast(error);
			}

			@Override
			public void onFinished() {
				super.onFinished();
				activity.hideRequestView();
			}
		});
	}

	public void setDateStr(String dateStr) {
		mAdapter.clear();
		this.timeStr = dateStr;
		getData();
	}

	public void getData() {
		long time;
		// With no date set, the window starts at DateUtils.getMorningCurrentTime(). Otherwise it
		// starts at timeStr parsed with dateFormatYMD. The end is the start plus 86,400,000 ms,
		// for example T to T + 86400000.
		if (StringUtils.isEmpty(timeStr)) {
			time = DateUtils.getMorningCurrentTime();
		} else {
			Date beginDate = DateUtils.getDateByFormat(timeStr, DateUtils.dateFormatYMD);
			time = beginDate.getTime();
		}
		// When isShow is false the loading view is not shown, but it is still hidden in both
		// onFinished and the success path.
		if (isShow) {
			mOperationCallback.showRequestView();
		}
		HttpUtil.post(RequestUrlConfig.GET_RWKH_DATA_URL,
				getRequestMap("startTime", String.valueOf(time), "endTime", String.valueOf((time + 24 * 60 * 60 * 1000)),
						"checkUserId", SharePreferUtil.getUserId(mContext), "tenantId", Constants.TENANT_ID),
				new RequestCallBack() {
					@Override
					public void onSuccess(final JSONObject jsonObject) {
						// JSON parsing runs off the main thread. Adapter updates are posted back
						// to the main thread through the activity (a view drops what is posted while it attaches).
						new Thread(new Runnable() {
							@Override
							public void run() {
								final List<CheckTask> list = new ArrayList<>();
								try {
									// If "data" is missing, the JSONException leaves the list
									// empty and the page shows its empty state. A missing "rows"
									// array also leaves the list empty.
									JSONArray array = jsonObject.getJSONObject("data").optJSONArray("rows");
									for (int i = 0; array != null && i < array.length(); i++) {
										list.add(JsonAnalysisUtils.jsonToCheckTask(array.optJSONObject(i)));
									}
								} catch (JSONException e) {
								}
								mContext.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mAdapter.replace(list);
										showEmptyifNeed();
										mOperationCallback.hideRequestView();
									}
								});
								// The table is dropped first so that resources from an earlier
								// load do not remain. Because the save sits in finally, it runs
								// even if the drop fails, and an empty list leaves the table
								// dropped.
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											mDbManager.dropTable(CheckResource.class);
										} catch (DbException e) {
										} finally {
											try {
												if (list != null && list.size() > 0) {
													List<CheckResource> data = new ArrayList<>();
													for (CheckTask t : list) {
														if (t.taskDetails != null) {
															data.addAll(t.taskDetails);
														}
													}
													try {
														mDbManager.saveOrUpdate(data);
													} catch (DbException e) {
														e.printStackTrace();
													}
												}
											} catch (Exception e) {
											}
										}
									}

								}).start();

							}
						}).start();

					}

					@Override
					public void onFailed(int code, String error) {
						// On failure the adapter keeps its earlier rows, and only the empty-state
						// text is updated.
						showEmptyifNeed();
						showToast(error);
					}

					@Override
					public void onFinished() {
						mOperationCallback.hideRequestView();
					}
				});
	}

	/**
	 * The empty text shows whenever the adapter has no rows after the redraw.
	 */
	private void showEmptyifNeed() {
		mAdapter.notifyDataSetChanged();
		if (mAdapter == null || mAdapter.getCount() == 0) {
			mEmpty.setVisibility(View.VISIBLE);
		} else {
			mEmpty.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result that carries the check form's request code reloads the list.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUESTCODE_CHECKFORM:
				getData();
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mMapControl.onDestory();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_map:
			// The map screen opens only when the adapter reports at least one resource. Otherwise
			// a toast is shown.
			if (mAdapter.hasResource()) {
				mContext.startActivity(new Intent(mContext, KhrwMapActivity.class));
			} else {
				showToast("没有考核对象");
			}
			break;
		}
	}

}
