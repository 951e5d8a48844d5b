/*
 * Lists applications requested with the current staff id as staffId, twenty per page, in a
 * pull-to-refresh list whose rows open ApprovalActivity. getApprovelDate posts the page in pageNo,
 * appends any returned rows to the adapter and then advances pageNo. Pulling down resets pageNo
 * and clears the adapter before fetching, while pulling up fetches the next page.
 */
package com.valdanix.personnel_standards.activity.approve.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdanix.app.Constants;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.common.base.CnBaseFragment;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.approve.ApprovalActivity;
import com.valdanix.personnel_standards.activity.approve.adapter.ApproveAdapter;
import com.valdanix.personnel_standards.activity.approve.bean.Approve;
import com.valdanix.util.SharePreferUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class LaunchApproveFragment extends CnBaseFragment {
    @ViewInject(R.id.listview)
    PullToRefreshListView mListview;
    @ViewInject(R.id.et_search)
    EditText mEtSearch;
    @ViewInject(R.id.iv_clear)
     ImageView mIvClear;
    ApproveAdapter mApproveAdapter;
    /**
     * Zero-based index of the next page. It moves forward only after a non-empty page, so an empty
     * response makes the next pull-up ask for the same page.
     */
    int pageNo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_launch_approve, container, false);
        ViewUtil.inject(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<Approve> mlist=new ArrayList<>();
       mApproveAdapter=new ApproveAdapter(getActivity(),mlist);
       mListview.setAdapter(mApproveAdapter);
        mListview.setMode(PullToRefreshBase.Mode.BOTH);
        mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Reset and clear come before the request, so the reload starts at page 0 on an
                // empty adapter.
                pageNo=0;
                mApproveAdapter.clear();
                getApprovelDate();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Uses the current pageNo, which the last non-empty load already advanced.
                getApprovelDate();
            }
        });
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Approve mApprove=(Approve)parent.getItemAtPosition(position);
                startActivity(new Intent(getActivity(),ApprovalActivity.class).putExtra("Approval",mApprove));
            }
        });
        // Initial load with pageNo at 0.
        getApprovelDate();
    }
    void getApprovelDate(){
        Map<String, Object> params = new HashMap<>();
        // Receiver id and status are sent as empty strings, so staffId is the only value in this
        // request that carries the current user.
        params.put("receiverId","");
        params.put("receiverStatus","");
        params.put("pageNo",pageNo);
        params.put("pageSize",20);
        params.put("staffId", SharePreferUtil.getStaffId(getActivity()));
        params.put("tenantId", Constants.TENANT_ID);
        HttpUtil.post(RequestUrlConfig.GET_APPROVEL_DATE_URL, params, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // Stops the refresh indicator before parsing, so it ends even when the body has no
                // data.
                mListview.onRefreshComplete();
                try {
                    JSONObject mJSONObject= jsonObject.optJSONObject("data");
                    if(mJSONObject!=null){
                        // With no data object, nothing is added and no toast is shown. A data
                        // object without rows throws JSONException, which is caught and printed.
                        JSONArray mJSONArray=mJSONObject.getJSONArray("rows");
                        ArrayList<Approve>  mList=new Gson().fromJson(mJSONArray.toString() ,new TypeToken<ArrayList<Approve>>(){}.getType());
                        // A null or empty page shows 暂无数据 and leaves pageNo unchanged.
                        if(mList!=null && mList.size()>0){
                            mApproveAdapter.addAll(mList);
                            pageNo++;
                        }else{
                            showToast("暂无数据");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailed(int code, String error) {
                super.onFailed(code, error);
                // A failure only stops the indicator and shows a toast; the adapter and pageNo
                // stay as they were.
                mListview.onRefreshComplete();
                showToast("查询失败");
            }
        });
    }
}
