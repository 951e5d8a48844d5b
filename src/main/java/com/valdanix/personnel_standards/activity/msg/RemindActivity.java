/*
 * Shows the current staff member's remind messages in a pull-to-refresh list, pages through them
 * from the server, and opens a matching screen when one is tapped. onCreate injects views, builds
 * the adapter over mRemind and fetches the first page. Pulling down refetches page 0 and replaces
 * the list, while pulling up fetches the next page and appends it. Each response is parsed into
 * BaseMessage objects, added to mRemind and pushed to the adapter, and the pull indicator is
 * stopped on success or failure.
 */
package com.valdanix.personnel_standards.activity.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdanix.adapter.msg.RemindAdapter;
import com.valdanix.app.Constants;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.entity.remind.NotificationWayEnum;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.approve.ApprovalActivity;
import com.valdanix.personnel_standards.activity.attendance.AttendanceActivity;
import com.valdanix.personnel_standards.activity.common.NotepadCreateActivity;
import com.valdanix.personnel_standards.activity.msg.entity.BaseMessage;
import com.valdanix.personnel_standards.activity.msg.entity.NotificationTypeEnum;
import com.valdanix.util.SharePreferUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class RemindActivity extends BaseActivity {

    /**{@value 提醒信息}*/
    private List<BaseMessage> mRemind = new ArrayList<>();

    @ViewInject(R.id.lv_remind)
    private PullToRefreshListView lv_remind;
    private RemindAdapter mRemindAdapter;

    /**
     * Index of the last page that loaded, starting at 0. It is set only in onSuccess, so after a
     * failed load-more the next pull asks for the same page again.
     */
    private int mPageNo; //当前分页

    @Override
    public int getContentViewById() {
        return R.layout.activity_remind;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be injected before init, which uses lv_remind, and init must create
        // mRemindAdapter before the first response reaches onSuccess.
        ViewUtil.inject(this);
        init();
        reqGetRemindMsg(true);
    }

    /**
     * 获取提醒消息列表
     *
     * @param isRefresh true 时重新从第一页加载,否则加载下一页
     */
    private void reqGetRemindMsg(boolean isRefresh) {
        Map<String, Object> params = new HashMap<>();
        params.put("notificationWayCode", NotificationWayEnum.APP.key);
        params.put("pageSize", 20);
        params.put("staffId", SharePreferUtil.getStaffId(mContext));
        params.put("tenantId", Constants.TENANT_ID);
        // The remind type codes go out as one comma-joined string, so only those five types are
        // requested.
        params.put("notificationTypeCodes", NotificationTypeEnum.getRemindType());
        // With mPageNo at 1, a pull-up asks for page 2 and a pull-down asks for page 0; pageNo is
        // captured so the callback can record it.
        final int pageNo = isRefresh ? 0 : (mPageNo + 1);
        params.put("pageNo", pageNo);

        HttpUtil.post(RequestUrlConfig.GET_REMIND_MESSAGE_URL, params, new BaseActivity.MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // The page is recorded only once its data has arrived.
                mPageNo = pageNo;
                // A response without "data" throws here; one without "rows" gives an empty list.
                JSONArray jArray = jsonObject.optJSONObject("data").optJSONArray("rows"); //获取到消息数组
                List<BaseMessage> list = new ArrayList<>();
                // Entries that are not objects are skipped; missing string fields become empty
                // strings and missing times become 0.
                for (int i = 0; jArray != null && i < jArray.length(); i++) {
                    JSONObject jObject = jArray.optJSONObject(i);
                    if (null != jObject) {
                        BaseMessage msg = new BaseMessage();
                        msg.notificationMessageId = jObject.optString("notificationMessageId");
                        msg.notificationWayCode = jObject.optString("notificationWayCode");
                        msg.notificationWayName = jObject.optString("notificationWayName");
                        msg.notificationTypeCode = jObject.optString("notificationTypeCode");
                        msg.notificationTypeName = jObject.optString("notificationTypeName");
                        msg.notificationJson = jObject.optString("notificationJson");
                        msg.notificationTitle = jObject.optString("notificationTitle");
                        msg.notificationContent = jObject.optString("notificationContent");
                        msg.bussinessId = jObject.optString("bussinessId");
                        msg.sendTime = jObject.optLong("sendTime", 0);
                        msg.readTime = jObject.optLong("readTime", 0);
                        list.add(msg);
                    }
                }

                // A refresh replaces the list, and a load-more appends after the earlier pages.
                if(isRefresh){
                    mRemind.clear();
                }
                mRemind.addAll(list);
                mRemindAdapter.notifyDataSetChanged();
                // Ends the pull state that the gesture started, so the list can be pulled again.
                lv_remind.onRefreshComplete();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                showToast(errorMsg);
                // Stopping the indicator on failure as well keeps the list from staying in its
                // refreshing state.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lv_remind.onRefreshComplete();
                    }
                });
            }
        });
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("提醒");
    }

    /**
     * 初始化
     */
    private void init() {
        mRemindAdapter = new RemindAdapter(mContext, mRemind);
        lv_remind.setAdapter(mRemindAdapter);

        // BOTH enables pull-down (reload from page 0) and pull-up (next page), handled by the
        // listener below.
        lv_remind.setMode(PullToRefreshBase.Mode.BOTH);
        lv_remind.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                reqGetRemindMsg(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                reqGetRemindMsg(false);
            }
        });
        lv_remind.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is read at position minus one, treating the list's position 0 as a
                // header row ahead of the items.
                BaseMessage msg = mRemindAdapter.getItem(position - 1);
                NotificationTypeEnum msgEnum = NotificationTypeEnum.getEnumByKey(msg.notificationTypeCode);
                if (null != msgEnum){
	                // Alarm and SOS reminds, which the request asks for, match no case here and
	                // open nothing.
	                switch (msgEnum) {
		                case STAFF_ATTENDANCE: //人员考勤
			                startActivity(AttendanceActivity.class);
			                break;
		                case STAFF_APPLICATION: //人员审批
			                Intent intentApproval = new Intent(mContext, ApprovalActivity.class);
			                // bussinessId carries the approval's id to the approval screen.
			                intentApproval.putExtra("ApprovalId", msg.bussinessId); //通知审批ID
			                startActivity(intentApproval);
			                break;
		                case Staff_Notepad: //记事本
			                Intent intentNote = new Intent(mContext, NotepadCreateActivity.class);
			                // The whole message is passed as the extra, which works because
			                // BaseMessage is Serializable.
			                intentNote.putExtra("IntentModel", msg);
			                startActivity(intentNote);
			                break;
	                }
                }else{
	                // Codes that NotificationTypeEnum does not know, including empty ones, are
	                // shown in a toast instead.
	                showToast("未知类型 code:"+msg.notificationTypeCode);
                }
            }
        });
    }
}
