/*
 * Shows the departments the user may view, with each department's roads, as a tree in a ListView
 * backed by SimpleTreeRecyclerAdapter and read from the local Node table. On view creation it asks
 * the server for the permitted departments and keeps them as a JSON string in filter. getData then
 * queries the database with those ids. getRoad syncs road records from the server into that table
 * and then calls getData. The host must be AddressBookActivity, which also receives a copy of the
 * loaded list in mOriginalList.
 */
package com.valdanix.personnel_standards.activity.addressbook;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valdanix.app.Constants;
import com.valdanix.app.MyApplication;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.common.base.CnBaseFragment;
import com.valdanix.common.util.SharePreferUtil;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.util.VorLog;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.entity.update.BaseDataMenu;
import com.valdanix.login.bean.SyncTreeData;
import com.valdanix.personnel_standards.R;
import com.wg.viewandutils.treeNode.Node;
import com.wg.viewandutils.treeNode.SimpleTreeRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class RoadListragment extends CnBaseFragment{



    /**
     * Requests up to 10000 roads in one page. roadPageNo is not changed within this class, so the
     * page number sent is its default 0.
     */
    int pageSize = 10000;
    int roadPageNo;
    protected List<Node> mDataList = new ArrayList<Node>();
    public SimpleTreeRecyclerAdapter mAdapter;
    boolean hasCheckBox;
    SyncTreeData mSyncTreeData = null;
    String filter;
    AddressBookActivity mAddressBookActivity;
    Callback.Cancelable mCancelable;



    /**
     * Must be called before onCreateView, because initRecyclerView copies the flag into the
     * adapter only once.
     */
    public void setHasCheckBox(boolean hasCheckBox) {
        this.hasCheckBox = hasCheckBox;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast is unchecked, so attaching to any other activity throws ClassCastException.
        // getData later writes into this activity.
        mAddressBookActivity= (AddressBookActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_roadlist, container, false);
        // Binding must come before initRecyclerView, which uses mRecyclerView. The adapter must
        // exist before getAllDepartFilter, whose success path calls getData.
        ButterKnife.bind(this, view);
        initRecyclerView();
        getAllDepartFilter();
        return view;
    }


    @Bind(R.id.listView)
    ListView mRecyclerView;

    /**
     * Fetches road records changed since the sync time stored under BaseDataMenu.GetRoad.dataName
     * (0 when none is stored). It applies them to the Node table and then rebuilds the tree with
     * getData.
     */
    void getRoad() {


        if (mMainOperation != null) {
            mMainOperation.showRequestView("同步路段");
        }

        Map<String, Object> map = new HashMap<>();
        map.put("tenantId", Constants.TENANT_ID);
        map.put("syncTime", SharePreferUtil.getSharedPreferences(getActivity()).getLong(BaseDataMenu.GetRoad.dataName, 0));
        map.put("pageSize", pageSize);
        map.put("pageNumber", roadPageNo);
        addCancelList(HttpUtil.post(RequestUrlConfig.GET_CLOUD_ROAD_URL, map, new RequestCallBack() {


            @Override
            public void onSuccess(final JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // The database work runs on a new thread so the callback returns at once. As a
                // result, the request view is hidden below before the rows are written.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONArray mJSONArray = jsonObject.optJSONArray("data");
                            ArrayList<Node> mAddlist = new ArrayList<>();
                            ArrayList<String> mDelteIds = new ArrayList<>();
                            if (mJSONArray != null && mJSONArray.length() > 0) {
                                for (int i = 0; i < mJSONArray.length(); i++) {
                                    JSONObject mJSONObject = mJSONArray.optJSONObject(i);
                                    int beenDeleted = mJSONObject.optInt("beenDeleted");
                                    //原来的数据没有的话，就不再存了
                                    if (beenDeleted != 1 || mSyncTreeData.roadLastTime != 0) {
                                        String id = mJSONObject.optString("id");
                                        String name = mJSONObject.optString("name");
                                        String departmentId = mJSONObject.optString("departmentId");
                                        String shape = mJSONObject.optString("shape");
                                        String paramsDone = mJSONObject.optString("paramsDone");
                                        mDelteIds.add(id);
                                        if (beenDeleted == 0) {//0未删除
                                            Node roads = new Node(id, name, departmentId, shape, paramsDone, beenDeleted, com.app.Constants.treeNodeType_road);
                                            mAddlist.add(roads);
                                        }
                                    }

                                }

                                // Deleting every received id first and then saving the live
                                // records replaces changed rows and drops deleted ones in one
                                // pass.
                                if (mDelteIds.size() > 0) {
                                    MyApplication.mDbManager.delete(Node.class, WhereBuilder.b("id", "in", mDelteIds));
                                }

                                MyApplication.mDbManager.saveOrUpdate(mAddlist);
                            }
                            VorLog.d("tree", "getRoad ok");
                        } catch (DbException e) {
                            e.printStackTrace();
                            VorLog.d("tree", "getRoad faild");
                        } finally {
                            // Runs whether or not the database work failed, so the tree is always
                            // rebuilt from whatever the table holds.
                            getData();
                        }
                    }
                }).start();


                if (mMainOperation != null) {
                    mMainOperation.hideRequestView();
                }


            }

            @Override
            public void onFailed(int code, String error) {
                super.onFailed(code, error);
                VorLog.d("tree", "getRoad faild");
                if (mMainOperation != null) {
                    mMainOperation.hideRequestView();
                }
                showToast("同步路段失败");
                // On failure the tree is still rebuilt from the roads already stored locally.
                getData();
            }
        }));
    }

    void getAllDepartFilter() {

        if (mMainOperation != null) {
            mMainOperation.showRequestView("部门获取");
        }
        Map<String, Object> map = new HashMap<>();
        // Asks for the departments this user may see, with permission control switched on.
        map.put("isControlPermission", "1");
        map.put("userId", SharePreferUtil.getUserId(getActivity()));

        HttpUtil.post(RequestUrlConfig.GET_ALL_DEPART_FILTER_URL, map, new RequestCallBack() {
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
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray != null) {

                    // The department list is kept as a string and parsed again in every getData
                    // call. Without a data array getData is not called and the tree stays empty.
                    filter = jsonArray.toString();
                    getData();
                } else {
                    showToast("该用户没有查看权限");
                }
            }
        });
    }

    /**
     * Builds the tree from the database: departments whose id is in filter, followed by roads
     * whose pId is one of those ids. Example: filter [{"id":"d1"},{"id":"d2"}] gives idsDepart
     * [d1, d2], then departments d1 and d2 and every road under them.
     */
    void getData() {

        ArrayList<Node> mlists = new ArrayList<>();
        try {
            // With no filter yet, an empty list is handed to the adapter.
            if (!StringUtils.isEmpty(filter)) {
                JSONArray filterArray = null;
                try {
                    filterArray = new JSONArray(filter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String[] idsDepart = new String[filterArray.length()];
                for (int i = 0; i < filterArray.length(); i++) {
                    idsDepart[i] = filterArray.optJSONObject(i).optString("id");
                }


                List<Node> departs = MyApplication.mDbManager.selector(Node.class).where("id", "in", idsDepart)
                        .and("nodeType", "=", com.app.Constants.treeNodeType_depart).findAll();

                List<Node> roads = MyApplication.mDbManager.selector(Node.class).where("pId", "in", idsDepart)
                        .and("nodeType", "=", com.app.Constants.treeNodeType_road).findAll();


                mlists.addAll(departs);
                mlists.addAll(roads);
                //备用数据
                mAddressBookActivity.mOriginalList= (List) mlists.clone();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mAdapter.addDataAll(mlists, 1);

    }

    private void initRecyclerView() {
        // mDataList starts empty; the rows arrive later through addDataAll in getData.
        mAdapter = new SimpleTreeRecyclerAdapter(getActivity(), mDataList, 1, R.mipmap.tree_ec, R.mipmap.tree_ex);
        mAdapter.setHasCheckBox(hasCheckBox);
        mAdapter.type = 1;
        mRecyclerView.setAdapter(mAdapter);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears mRecyclerView through the view binder's unbind.
        ButterKnife.unbind(this);
        if (mCancelable != null) {
            mCancelable.cancel();
        }
    }

}
