/*
 * Shows a paged, pull-to-refresh list of reform problems that the server returns for the current
 * user and tenant, and drops entries once they are finished. The constructor builds the views,
 * requests page 1 and registers a receiver for TaskFinishedAction, so onDestroy must run to
 * unregister it. getTaskData posts the request, parses the rows on a worker thread and hands them
 * to the adapter on the UI thread. Along the way it updates mPageNo and hasData, which decide
 * whether a pull-up asks for the next page or just stops. A tapped row opens the detail screen
 * with request code 1, and a RESULT_OK reply removes that item from the list.
 */
package com.valdanix.personnel_standards.activity.task.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdanix.adapter.task.ReformProblemAdapter;
import com.valdanix.app.Constants;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.common.listener.IActivityOperationCallback;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.entity.task.ReformProblemListRequest;
import com.valdanix.entity.task.ReformProblemRecheck;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.task.ReformProblemDetailActivity;
import com.valdanix.common.util.JsonUtils;
import com.valdanix.util.SharePreferUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZgrwPageView extends BaseMenuPage {
    private TextView                   mEmpty;
    private PullToRefreshListView      mListView;
    private ReformProblemAdapter       mAdapter;
    /**
     * Last page number whose response held a full page of 20 rows; a pull-up asks for mPageNo + 1.
     */
    private int                        mPageNo  = 1;
    private TaskFinishedReceiver       mTaskFinishedReceiver;
    public static final String         TaskFinishedAction = "Action_Task_Finished";
    /**
     * Becomes false once a response has fewer than 20 rows or no parseable list, after which a
     * pull-up only ends the refresh animation.
     */
    private boolean                    hasData  = true;

    public ZgrwPageView(Activity context, IActivityOperationCallback operationCallback) {
        super(context, operationCallback);
        initView();
        getTaskData(1);
        mTaskFinishedReceiver = new TaskFinishedReceiver();
        mContext.registerReceiver(mTaskFinishedReceiver, new IntentFilter(TaskFinishedAction));
    }

    @Override
    public int getViewContent() {
        return R.layout.activity_zgrw;
    }

    private void initView() {
        mListView = (PullToRefreshListView) this.getView().findViewById(R.id.mListView);
        mEmpty = (TextView) this.getView().findViewById(R.id.tv_empty);
        mEmpty.setText("没有整改任务");
        mAdapter = new ReformProblemAdapter(mContext);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one to skip the row the pull-to-refresh list places ahead of the
                // adapter's items, so the first adapter item arrives as position 1.
                ReformProblemRecheck item = mAdapter.getItem(position - 1);
                Intent intent = getIntent(mContext, item);
                // Request code 1 is what onActivityResult matches to remove the finished item.
                mContext.startActivityForResult(intent, 1);
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (hasData) {
                    getTaskData(mPageNo + 1);
                } else {
                    // Ends the refresh in a posted runnable instead of inside the listener call
                    // that started it.
                    mListView.post(new Runnable() {

                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    });
                    showToast("没有历史数据了！");
                }
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getTaskData(1);
            }
        });
    }

    /**
     * Carries the item in the "IntentModel" extra, the same key onActivityResult reads back.
     */
    public static Intent getIntent(Context context, ReformProblemRecheck item) {
        Intent intent = new Intent(context, ReformProblemDetailActivity.class);
        intent.putExtra("IntentModel", item);
        return intent;
    }

    private void getTaskData(int pageNo) {
        long timeStamp;
        // Page 1, or an adapter with no firstItemTime yet, sends the current time; later pages
        // reuse the adapter's firstItemTime. For example, pages 2 and 3 after a load stamped T
        // both send T, so paging stays tied to when the list was loaded.
        if (mAdapter.firstItemTime == 0L || pageNo == 1) {
            timeStamp = System.currentTimeMillis();
        } else {
            timeStamp = mAdapter.firstItemTime;
        }
        final ReformProblemListRequest request = new ReformProblemListRequest(pageNo, timeStamp);
        request.receiveUserId = SharePreferUtil.getUserId(mContext);
        request.tenantId = Constants.TENANT_ID;
        HttpUtil.postBean(RequestUrlConfig.GET_REFORM_PROBLEM_LIST_URL, request, new RequestCallBack() {

            @Override
            public void onSuccess(final JSONObject jsonObject) {
                // JSON parsing runs off the UI thread. Every adapter and view change is posted
                // back to the main thread through the activity (a view drops what is posted while it attaches).
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        JSONArray rows = dataObj.optJSONArray("rows");
                        final int page = dataObj.optInt("pageNo");
                        // Ignore a repeated response for a page that is already loaded
                        if (page != 1 && page == mPageNo) {
                            return;
                        }
                        final List<ReformProblemRecheck> list = (List<ReformProblemRecheck>) JsonUtils.fromJson(rows.toString(),
                                new TypeToken<List<ReformProblemRecheck>>(){}); 
                        if(list != null) {
                            // A page of 20 rows counts as full. Twenty rows for page 2 set mPageNo
                            // to 2, so the next pull-up asks for page 3; seven rows clear hasData
                            // and leave mPageNo as it was.
                            if(list.size() < 20) {
                                hasData = false;
                            } else {
                                mPageNo = page;
                                hasData = true;
                            }
                        } else {
                            hasData = false;
                        }
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The second argument is true only for page 1 responses, which
                                // lets the adapter tell a refresh from an appended page.
                                mAdapter.addAll(list, page == 1);
                                showEmptyifNeed();
                                mListView.onRefreshComplete();
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onFailed(int errorCode, final String message) {
                // A failure only ends the spinner, updates the empty label and shows the message;
                // the list and paging state stay as they were, so the next pull retries the same
                // page.
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                        showEmptyifNeed();
                        showToast(message);
                    }
                });
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail screen started with code 1 that returns RESULT_OK causes a removal; the
        // model comes back in the same "IntentModel" extra.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Serializable model = data.getSerializableExtra("IntentModel");
            mAdapter.remove(model);
        }
    }

    /**
     * The empty label shows when there is no adapter or it holds no rows, and hides otherwise.
     */
    private void showEmptyifNeed() {
        if(mAdapter == null || mAdapter.getCount() == 0) {
            mEmpty.setVisibility(View.VISIBLE);
        } else {
            mEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in the constructor.
        mContext.unregisterReceiver(mTaskFinishedReceiver);
    }

    /**
     * Turns a TaskFinishedAction broadcast into a removal by handing the adapter a model that
     * carries only the id from the "taskId" extra.
     */
    private class TaskFinishedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String taskId = intent.getStringExtra("taskId");
            ReformProblemRecheck model = new ReformProblemRecheck();
            model.id = taskId;
            mAdapter.remove(model);
        }
    }
}
