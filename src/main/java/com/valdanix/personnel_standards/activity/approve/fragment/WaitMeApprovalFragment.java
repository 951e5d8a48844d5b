/*
 * Lists the approvals waiting for the signed-in staff member, loaded from the server in pages and
 * filtered locally by staff name. getApprovelDate posts the current pageNo with a page size of 20.
 * It appends each returned page to the adapter and appends clones of the same rows to mListCopy.
 * The pull-down handler resets pageNo and empties the adapter before requesting, while pull-up
 * simply asks for the next page. The search watcher rebuilds the adapter from mListCopy, so
 * filtering only covers rows already loaded, and tapping a row opens ApprovalActivity with that
 * row.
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
import com.valdanix.personnel_standards.activity.approve.adapter.WaitApproveAdapter;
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

/**
 * Description：  待我审批的Fragment
 */
public class WaitMeApprovalFragment extends CnBaseFragment{

    /**
     * These fields are filled by ViewUtil.inject in onCreateView, so they stay null until then,
     * and onViewCreated relies on that order.
     */
    @ViewInject(R.id.listview)
    PullToRefreshListView mListview;

    @ViewInject(R.id.et_search)
    EditText mEtSearch;

    @ViewInject(R.id.iv_clear)
    ImageView mIvClear;

    /**
     * The adapter holds what the list shows. pageNo is the next page to request: it starts at 0
     * and moves on only after a non-empty page arrives.
     */
    WaitApproveAdapter mWaitApproveAdapter;
    //分页
    int pageNo ;
    //过滤之前的copy数据
    ArrayList<Approve> mListCopy =new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wait_me_approve, container, false);
        ViewUtil.inject(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<Approve> mlist = new ArrayList<>();
        mListview.setMode(PullToRefreshBase.Mode.BOTH);

        // The adapter starts empty, and rows reach it only through getApprovelDate and the search
        // watcher.
        mWaitApproveAdapter = new WaitApproveAdapter(getActivity(),mlist);
        mListview.setAdapter(mWaitApproveAdapter);

        mListview.setMode(PullToRefreshBase.Mode.BOTH);
        mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Pull-down starts over. pageNo 0 both requests the first page and tells onSuccess
                // to clear mListCopy, and the adapter is emptied now so the reply replaces the
                // rows instead of appending to them.
                pageNo=0;
                mWaitApproveAdapter.clear();
                getApprovelDate();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Pull-up reuses the current pageNo. For example, after two non-empty pages it is
                // 2, so the third page is requested.
                getApprovelDate();

            }
        });
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row goes to ApprovalActivity under the extra key "Approval". This
                // putExtra call compiles only because Approve is Serializable or Parcelable.
                Approve mApprove= (Approve) parent.getItemAtPosition(position);
                startActivity(new Intent(getActivity(), ApprovalActivity.class)
                        .putExtra("Approval",mApprove));
            }
        });

        //设置输入框监听
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                //条件过滤
                mWaitApproveAdapter.clear();//先清空
                // Empty text restores every loaded row from the snapshot. This is also the path
                // taken when the clear button blanks the field.
                if (StringUtils.isEmpty(s.toString())) {
                    mWaitApproveAdapter.addAll(mListCopy);
                }else {
                    ArrayList<Approve> newMlist = new ArrayList<>();
                    if (mListCopy != null) {
                        for (Approve mApprove : mListCopy) {
                            // String.contains is a case-sensitive substring test, so typing part
                            // of a name keeps every row whose staffName contains that text
                            // exactly.
                            if(mApprove.staffName.contains(s.toString())) {
                                try {
                                    // Matches are added as clones, so the adapter does not hold
                                    // the snapshot's own objects. A row whose clone throws is left
                                    // out of the result.
                                    newMlist.add((Approve)mApprove.clone());
                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    mWaitApproveAdapter.addAll(newMlist);
                }
            }
        });
        mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which refills the list with every row
                // in mListCopy.
                mEtSearch.setText("");
            }
        });
        // The first page is requested only after the adapter and all listeners are in place.
        getApprovelDate();
    }

    //获取我待审批的数据
    void getApprovelDate() {
        Map<String, Object> param2s = new HashMap<>();
        param2s.put("receiverId", SharePreferUtil.getStaffId(getActivity()));
        param2s.put("tenantId", Constants.TENANT_ID);
        // pageNo is read when the request is built, and the page size is fixed at 20 rows.
        param2s.put("pageNo", pageNo);
        param2s.put("pageSize", 20);
        HttpUtil.post(RequestUrlConfig.GET_WAITME_PPROVEL_DATE_URL, param2s, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // The pull indicator is stopped before parsing, so it ends even when the reply has
                // no data object or fails to parse.
                mListview.onRefreshComplete();
                try {
                    JSONObject mJSONObject = jsonObject.optJSONObject("data");
                    if (mJSONObject != null) {
                        // getJSONArray throws JSONException when rows is absent. The catch below
                        // swallows it, so nothing is added and pageNo stays.
                        JSONArray mJSONArray = mJSONObject.getJSONArray("rows");
                        ArrayList<Approve> mList = new Gson().fromJson(mJSONArray.toString(), new TypeToken<ArrayList<Approve>>() {
                        }.getType());
                        // The snapshot is reset on the first page, then extended with each new
                        // page only.
                        if (pageNo == 0) {
                            mListCopy.clear();
                        }
                        if (mList != null && mList.size() > 0) {
                            // The adapter receives the parsed objects themselves, while the
                            // snapshot receives clones of them.
                            mWaitApproveAdapter.addAll(mList);
                            for (Approve mApprove : mList) {
                                try {
                                    mListCopy.add((Approve) mApprove.clone());
                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Only a non-empty page advances pageNo. An empty page shows a toast
                            // and leaves pageNo unchanged, so the next pull-up asks for the same
                            // page again.
                            pageNo++;
                        } else {
                            showToast("暂无待我审批数据");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int code, String error) {
                super.onFailed(code,error);
                // A failure also ends the pull indicator, and pageNo and the loaded rows stay as
                // they were.
                mListview.onRefreshComplete();
                showToast("查询待我审批数据失败");
            }
        });
    }
}
