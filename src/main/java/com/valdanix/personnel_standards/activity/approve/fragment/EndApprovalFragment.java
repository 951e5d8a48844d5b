/*
 * Lists applications where the current staff member is a receiver and the receiver status is Pass
 * or NoPass, twenty per page, with pull-to-refresh and a name search. getApprovelDate posts the
 * page named by pageNo. On success it appends the rows to the adapter, clones them into mListCopy
 * and then advances pageNo. Pulling down resets pageNo to 0 and clears the adapter, while pulling
 * up fetches the next page. The search box rebuilds the adapter's contents from mListCopy on every
 * edit, and tapping a row opens ApprovalActivity with that Approve as the Approval extra.
 */
package com.valdanix.personnel_standards.activity.approve.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.approve.ApprovalActivity;
import com.valdanix.personnel_standards.activity.approve.adapter.EndApproveAdapter;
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

/**审批已结束的申请*/
public class EndApprovalFragment extends CnBaseFragment {
    @ViewInject(R.id.listview)
    PullToRefreshListView mListview;
    @ViewInject(R.id.et_search)
    EditText mEtSearch;
    @ViewInject(R.id.iv_clear)
     ImageView mIvClear;
    EndApproveAdapter mEndApproveAdapter;
    /**
     * Unfiltered copy of every row loaded since the last reset. The search filters from this list,
     * while the adapter holds only what is shown.
     */
    ArrayList<Approve> mListCopy=new ArrayList<>();
    /**
     * Zero-based index of the next page to request. It advances only after a non-empty page, so an
     * empty result leaves it unchanged and the next pull asks for the same page again.
     */
    int pageNo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_end_approve, container, false);
        ViewUtil.inject(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ArrayList<Approve> mlist=new ArrayList<>();
       mEndApproveAdapter=new EndApproveAdapter(getActivity(),mlist);
       mListview.setAdapter(mEndApproveAdapter);
        // BOTH enables pull-down to reload from the first page and pull-up to load the next one.
        mListview.setMode(PullToRefreshBase.Mode.BOTH);
        mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Reset before the request, so the success handler sees pageNo 0 and also clears
                // mListCopy.
                pageNo= 0;
                mEndApproveAdapter.clear();
                getApprovelDate();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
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
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter is emptied first. It is then refilled with all of mListCopy when the
                // box is empty, or with clones of the rows whose staffName contains the typed
                // text.
                mEndApproveAdapter.clear();
                if(StringUtils.isEmpty(s.toString())){
                    mEndApproveAdapter.addAll(mListCopy);
                }else{
                    ArrayList<Approve> newMlist=new ArrayList<>();
                    if(mListCopy!=null){
                        for (Approve mApprove:mListCopy){
                            // contains is a case-sensitive substring match on staffName, which
                            // must not be null.
                            if(mApprove.staffName.contains(s.toString())){
                                try {
                                    newMlist.add((Approve)mApprove.clone());
                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    mEndApproveAdapter.addAll(newMlist);
                }
            }
        });
        mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which refills the adapter with the
                // full mListCopy.
                mEtSearch.setText("");
            }
        });
        // The first load runs with pageNo at its default of 0.
        getApprovelDate();
    }
    void getApprovelDate(){
        Map<String, Object> params = new HashMap<>();
        params.put("receiverId",SharePreferUtil.getStaffId(getActivity()));
        // Asks only for rows with these two receiver status codes, sent as one comma-joined value.
        params.put("receiverStatus","Pass,NoPass");
        params.put("tenantId", Constants.TENANT_ID);
        params.put("pageNo",pageNo);
        params.put("pageSize",20);
        HttpUtil.post(RequestUrlConfig.GET_END_PPROVEL_DATE_URL, params, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // The refresh indicator is stopped before parsing, so it stops even if the body
                // has no data or reading rows throws.
                mListview.onRefreshComplete();
                try {
                    JSONObject mJSONObject= jsonObject.optJSONObject("data");
                    if(mJSONObject!=null){
                        // A missing data object skips everything without a toast. A missing rows
                        // array throws JSONException, which is caught and printed.
                        JSONArray mJSONArray=mJSONObject.getJSONArray("rows");
                        ArrayList<Approve>  mList=new Gson().fromJson(mJSONArray.toString() ,new TypeToken<ArrayList<Approve>>(){}.getType());
                        // Page 0 means a fresh load, so the search source is emptied before the
                        // new rows are added. The pull-down handler has already cleared the
                        // adapter.
                        if(pageNo==0){
                            mListCopy.clear();
                        }
                        if(mList!=null && mList.size()>0){
                            mEndApproveAdapter.addAll(mList);
                            // mListCopy gets every row of the new page, so a search covers all
                            // loaded pages even while a filter is showing fewer rows.
                            for (Approve mApprove: mList){
                                try {
                                    mListCopy.add((Approve) mApprove.clone());
                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                }
                            }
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
                // A failure stops the refresh indicator and leaves pageNo and both lists
                // unchanged.
                mListview.onRefreshComplete();
                showToast("查询失败");
            }
        });
    }
}
