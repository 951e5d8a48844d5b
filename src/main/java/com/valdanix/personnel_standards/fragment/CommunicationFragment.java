/*
 * Shows departments and their staff as an expandable tree, and keeps each person's on-duty status
 * in the local Node table current. When the host is MainActivity, the first load calls
 * getAllDepartFilter to fetch the departments the user may see, and that method then calls
 * getOnlineStaff; any other host goes straight to getOnlineStaff. getOnlineStaff posts for the
 * status lists and rewrites statusCode rows on a worker thread. It then reads departments and
 * people back from the database and gives them to the adapter on the UI thread, while the worker
 * waits on a latch. Last, it copies clones of the list into the host's mOriginalList.
 */
package com.valdanix.personnel_standards.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valdanix.app.Constants;
import com.valdanix.app.MyApplication;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.common.base.CnBaseFragment;
import com.valdanix.common.util.SharePreferUtil;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.login.bean.DeviceType;
import com.valdanix.personnel_standards.MainActivity;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.addressbook.AddressBookActivity;
import com.valdanix.personnel_standards.activity.addressbook.AddressBookDetailActivity;
import com.wg.viewandutils.treeNode.Node;
import com.wg.viewandutils.treeNode.OnTreeNodeClickListener;
import com.wg.viewandutils.treeNode.SimpleTreeRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 人员树形TreeView
 */
public class CommunicationFragment extends CnBaseFragment {
    /**
     * Handed to the adapter when it is built; later reloads go through mAdapter.addDataAll, not
     * through this list.
     */
    protected List<Node> mDataList = new ArrayList<>();
    ListView mRecyclerView;//组织树列表
    /**
     * When true, the filtered branch of getOnlineStaff keeps only people who have a DeviceType row
     * in the local database; the unfiltered branch ignores it.
     */
    public boolean realTime;
    /**
     * Copied into the adapter only in initRecyclerView, so a value set after onCreateView does not
     * reach the adapter.
     */
    public boolean hasCheckBox;//默认是false  是否有复选框

    public void setHasCheckBox(boolean hasCheckBox) {
        this.hasCheckBox = hasCheckBox;
    }

    public SimpleTreeRecyclerAdapter mAdapter;
    /**
     * When true, tapping a person opens AddressBookDetailActivity instead of returning that person
     * to the calling screen.
     */
    public boolean gotodetail;
    AddressBookActivity mAddressBookActivity;//通讯录Activity
    MainActivity mMainActivity;// 主列表页activity
    public SwipeRefreshLayout mRefreshLayout;// 下拉刷新布局

    /**
     * At most one host field is set, chosen by a substring of the host's class name; for any other
     * host both stay null, and the fragment then takes the same load path as in
     * AddressBookActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity.getClass().getName().contains("AddressBookActivity")) {
            mAddressBookActivity = (AddressBookActivity) activity;
        } else if (activity.getClass().getName().contains("MainActivity")) {
            mMainActivity = (MainActivity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_communication, container, false);
        mRecyclerView = (ListView) view.findViewById(R.id.listView);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayoutId);
        mRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorPrimary));
        // Pull-to-refresh is offered only inside MainActivity; in other hosts the list loads once,
        // in onViewCreated.
        if (mMainActivity == null) {
            mRefreshLayout.setEnabled(false);
        }
        initRecyclerView();
        return view;
    }

    /**
     * Raw JSON array of the departments the user may see; getAllDepartFilter fills it, and an
     * empty value makes getOnlineStaff show every department.
     */
    public String filter;
    boolean isload;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isload = true;
        if (mRefreshLayout != null) {
            // Clears the main page's selected-person text and reloads through the same path as the
            // first load; the spinner is stopped right away, not when the request returns.
            mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (mMainActivity != null) {
                        mMainActivity.selectPersonCode.setText("");
                    }

                    if (mMainActivity == null) {
                        getOnlineStaff();
                    } else {
                        getAllDepartFilter();
                    }
                    if (mRefreshLayout != null)
                        mRefreshLayout.setRefreshing(false);
                }
            });
        }
        // A MainActivity host fetches the permitted departments first, because getOnlineStaff
        // builds its tree from filter; other hosts load with whatever filter holds, which means
        // every department when it is empty.
        if (mMainActivity == null) {
            getOnlineStaff();
        } else {
            getAllDepartFilter();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the getOnlineStaff request handle is kept, so this cancels that request alone.
        if (mCancelable != null) {//组织结构和在线情况
            mCancelable.cancel();
        }
    }

    private void initRecyclerView() {
        // Built once per view; fresh data later reaches this same instance through addDataAll.
        mAdapter = new SimpleTreeRecyclerAdapter(getActivity(), mDataList, 1,
                R.mipmap.tree_ec, R.mipmap.tree_ex);
        mAdapter.setHasCheckBox(this.hasCheckBox);
        mAdapter.setOnTreeNodeClickListener(new OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
                // Only person nodes react here; taps on department nodes do nothing in this
                // listener.
                if (node.nodeType.equals(Constants.treeNodeType)) {//是用户
                    if (gotodetail) {//进入详情
                        // The detail screen gets isShowButton false inside MainActivity and true
                        // in any other host; the node id is sent both as IntentModel and as
                        // staffId.
                        if (mMainActivity != null) {
                            startActivity(new Intent(getActivity(), AddressBookDetailActivity.class)
                                    .putExtra("IntentModel", node.getId())
                                    .putExtra("isShowButton", false)
                                    .putExtra("name", node.getName()).putExtra("staffId", node.id));
                        } else {
                            startActivity(new Intent(getActivity(), AddressBookDetailActivity.class)
                                    .putExtra("IntentModel", node.getId())
                                    .putExtra("isShowButton", true)
                                    .putExtra("name", node.getName()).putExtra("staffId", node.id));
                        }
                    } else {
                        try {
                            // In single-select mode the tap ends the picker: the host finishes
                            // with RESULT_OK, the person's id and name. In checkbox mode nothing
                            // happens here, and any exception, such as from a null id, is only
                            // logged.
                            if (!mAdapter.isHasCheckBox()) {//单选时直接返回所选用户
                                Intent it = new Intent();
                                it.putExtra("IntentModel", node.getId().toString());
                                it.putExtra("name", node.getName());
                                getActivity().setResult(Activity.RESULT_OK, it);
                                getActivity().finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Handle of the last getOnlineStaff request, cancelled in onDestroy.
     */
    Callback.Cancelable mCancelable;

    /*
     * 查询人员的在线状态
     */
    void getOnlineStaff() {
        // The loading view shown here is hidden on the UI thread, either in the worker's finally
        // block or in onFailed.
        if (mMainOperation != null) {
            mMainOperation.showRequestView("联系人获取");
        }
        Map<String, Object> map = new HashMap<>();
        map.put("tenantId", Constants.TENANT_ID);
        // The request carries only the tenant id.
        mCancelable = HttpUtil.post(RequestUrlConfig.getStaffIdsByStatus, map, new RequestCallBack() {
            @Override
            public void onSuccess(final JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // JSON parsing, database writes and queries run on a plain worker thread; every UI
                // change below is posted back with runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject mJSONObject = jsonObject.optJSONObject("data");
                        JSONArray InPost = mJSONObject.optJSONArray("InPost");
                        JSONArray Rest = mJSONObject.optJSONArray("Rest");
                        JSONArray OutPost = mJSONObject.optJSONArray("OutPost");
                        JSONArray SOS = mJSONObject.optJSONArray("SOS");
                        // Each status array is copied to strings with optString, which turns
                        // non-string entries into their text.
                        String[] idInPosts = new String[InPost.length()];
                        int i = 0;
                        for (; i < InPost.length(); i++) {
                            idInPosts[i] = InPost.optString(i);
                        }
                        String[] idRests = new String[Rest.length()];
                        for (i = 0; i < Rest.length(); i++) {
                            idRests[i] = Rest.optString(i);
                        }
                        String[] idOutPosts = new String[OutPost.length()];
                        for (i = 0; i < OutPost.length(); i++) {
                            idOutPosts[i] = OutPost.optString(i);
                        }
                        String[] idSOSs = new String[SOS.length()];
                        for (i = 0; i < SOS.length(); i++) {
                            idSOSs[i] = SOS.optString(i);
                        }
                        try {
                            // Every person row is reset to OFFLINE first, and then each list
                            // overwrites its members, so the later update wins. For example, an id
                            // listed in both Rest and OutPost ends as InPost. OutPost and SOS are
                            // stored as InPost, which leaves person rows with only OFFLINE, REST
                            // or InPost. An empty list is skipped, so its people stay OFFLINE.
                            MyApplication.mDbManager.update(Node.class,
                                    WhereBuilder.b("nodeType", "=", com.app.Constants.treeNodeType),
                                    new KeyValue("statusCode", com.app.Constants.OFFLINE));//先全部置为离线
                            if (idInPosts.length > 0) {
                                MyApplication.mDbManager.update(Node.class,
                                        WhereBuilder.b("id", "in", idInPosts),//在岗的
                                        new KeyValue("statusCode", "InPost"));
                            }
                            if (idRests.length > 0) {
                                MyApplication.mDbManager.update(Node.class,
                                        WhereBuilder.b("id", "in", idRests),//休息的
                                        new KeyValue("statusCode", com.app.Constants.REST));
                            }
                            if (idOutPosts.length > 0) {
                                MyApplication.mDbManager.update(Node.class,
                                        WhereBuilder.b("id", "in", idOutPosts),
                                        new KeyValue("statusCode", "InPost"));//在线统一为在岗
                            }
                            if (idSOSs.length > 0) {
                                MyApplication.mDbManager.update(Node.class,
                                        WhereBuilder.b("id", "in", idSOSs),
                                        new KeyValue("statusCode", "InPost"));
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        try {
                            final List<Node> mlists = new ArrayList<>();
                            // A non-empty filter limits the tree to the listed department ids and
                            // the people whose pId is one of them; otherwise every department is
                            // shown with every person whose pId is a department id.
                            if (!StringUtils.isEmpty(filter)) {//有权限
                                // Each element of filter is an object, and only its id is read.
                                JSONArray mJSONArray1 = new JSONArray(filter);//可查看的部门列表
                                String[] idsDepart = new String[mJSONArray1.length()];
                                for (i = 0; i < mJSONArray1.length(); i++) {
                                    idsDepart[i] = mJSONArray1.optJSONObject(i).optString("id");
                                }
                                List<Node> mdeparts = MyApplication.mDbManager.selector(Node.class).where("id",
                                        "in", idsDepart).and("nodeType", "=", com.app.Constants.treeNodeType_depart)
                                        .findAll();//部门
                                List<Node> mlistsTrue = MyApplication.mDbManager.selector(Node.class).where
                                        ("pId", "in", idsDepart).and("nodeType", "=", Constants
                                        .treeNodeType).findAll();//用户
                                // Keeps a person only when their id occurs in the joined staffId
                                // text of the DeviceType rows found for these people.
                                if (realTime) {//只保留绑定了设备的人员
                                    List<String> idsStaff = new ArrayList<>();
                                    for (Node node : mlistsTrue) {
                                        idsStaff.add(node.id);
                                    }
                                    List<DeviceType> deviceTypes = MyApplication.mDbManager
                                            .selector(DeviceType.class)
                                            .where("staffId", "in", idsStaff).findAll();

                                    StringBuilder hasDeviceStaffIdsBuild = new StringBuilder();
                                    for (DeviceType mDeviceType : deviceTypes) {
                                        hasDeviceStaffIdsBuild.append(mDeviceType.staffId);
                                    }
                                    String hasDeviceStaffIds = hasDeviceStaffIdsBuild.toString();
                                    List<Node> hasDeviceStaff = new ArrayList<>();
                                    for (Node mNode : mlistsTrue) {
                                        if (hasDeviceStaffIds.contains(mNode.id)) {
                                            hasDeviceStaff.add(mNode);
                                        }
                                    }
                                    mlistsTrue = hasDeviceStaff;
                                }
                                // People whose id occurs in hasExisitUserIds are dropped; the
                                // match is String.contains on the whole field, so any separator
                                // between ids works.
                                if (!StringUtils.isEmpty(hasExisitUserIds)) {
                                    List<Node> removes = new ArrayList<>();
                                    for (Node node : mlistsTrue) {
                                        if (hasExisitUserIds.contains(node.id)) {
                                            removes.add(node);
                                        }
                                    }
                                    mlistsTrue.removeAll(removes);
                                }
                                // Departments go first, then people with deviceTypeCode filled in,
                                // so the adapter receives one flat list.
                                mlists.addAll(mdeparts);

                                setDeviceType(mlistsTrue);

                                mlists.addAll(mlistsTrue);
                            } else {//无权限
                                List<Node> mAlldeparts = MyApplication.mDbManager.selector(Node.class).where
                                        ("nodeType", "=", com.app.Constants.treeNodeType_depart).findAll();//部门
                                List<String> departIds = new ArrayList<>();
                                for (Node node : mAlldeparts) {
                                    departIds.add(node.id);
                                }
                                List<Node> mAllStaffs = MyApplication.mDbManager.selector(Node.class).where
                                        ("pId", "in", departIds.toArray(new String[mAlldeparts.size()]))
                                        .and("nodeType", "=", com.app.Constants.treeNodeType).findAll();//用户
                                // Same exclusion by hasExisitUserIds as in the filtered branch.
                                if (!StringUtils.isEmpty(hasExisitUserIds)) {
                                    List<Node> removes = new ArrayList<>();
                                    for (Node node : mAllStaffs) {
                                        if (hasExisitUserIds.contains(node.id)) {
                                            removes.add(node);
                                        }
                                    }
                                    mAllStaffs.removeAll(removes);
                                }
                                mlists.addAll(mAlldeparts);

                                setDeviceType(mAllStaffs);

                                mlists.addAll(mAllStaffs);
                            }
                            // runUiThread is cleared because the update below is already posted
                            // to the main thread and refreshes the view itself.
                            mAdapter.runUiThread = false;
                            // The worker blocks until the UI-thread update has run, so the clones
                            // made below carry the renamed department labels; countDown sits in
                            // finally, so the wait ends even if the update throws.
                            final CountDownLatch mLatch = new CountDownLatch(1);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Counts are taken after addDataAll, from each
                                        // department's children as returned by getChildren.
                                        mAdapter.addDataAll(mlists, 1);
                                        for (int k = 0; k < mlists.size(); k++) {
                                            // A department holding three people with statuses
                                            // InPost, REST and OFFLINE becomes "Name(1/3)"; people
                                            // in nested sub-departments count toward every
                                            // department above them.
                                            if (!mlists.get(k).nodeType.equals(Constants.treeNodeType)) {//部门修改名称
                                                List<Node> listAllLeaf = new ArrayList<>();
                                                List<Node> listOnlineLeaf = new ArrayList<>();
                                                getLeafChildrensCount(mlists.get(k), listAllLeaf, listOnlineLeaf);
                                                StringBuilder stringBuilder = new StringBuilder();
                                                stringBuilder.append(mlists.get(k).getName()).append("(")
                                                        .append(listOnlineLeaf.size()).append("/").append(listAllLeaf.size())
                                                        .append(")");
                                                mlists.get(k).setName(stringBuilder.toString());
                                            }
                                        }
                                        mAdapter.notifyDataSetChanged();
                                    } finally {
                                        mLatch.countDown();
                                    }
                                }
                            });
                            mLatch.await();
                            //重新加载通讯录筛选列表
                            if (mAddressBookActivity != null) {
                                mAddressBookActivity.mOriginalList.clear();
                                for (i = 0; i < mlists.size(); i++) {
                                    try {
                                        Node mNode = (Node) mlists.get(i).clone();
                                        mAddressBookActivity.mOriginalList.add(mNode);
                                    } catch (CloneNotSupportedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            if (mMainActivity != null) {//全局通讯录
                                mMainActivity.mOriginalList.clear();
                                for (i = 0; i < mlists.size(); i++) {
                                    try {
                                        Node mNode = (Node) mlists.get(i).clone();
                                        mMainActivity.mOriginalList.add(mNode);
                                    } catch (CloneNotSupportedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("查询人员树失败");
                        } finally {
                            // The fragment may have been detached while the worker ran, in which
                            // case getActivity() returns null and the UI cleanup is skipped.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mMainOperation != null) {
                                            mMainOperation.hideRequestView();
                                        }
                                        if (mRefreshLayout != null)
                                            mRefreshLayout.setRefreshing(false);
                                    }
                                });
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void onFailed(int code, String error) {
                super.onFailed(code, error);
                showToast("查询在线数量失败");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mMainOperation != null) {
                            mMainOperation.hideRequestView();
                        }
                        if (mRefreshLayout != null)
                            mRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });
    }

    /**
     * Ids of people to leave out of the tree, matched with String.contains; while it is empty no
     * one is removed.
     */
    public String hasExisitUserIds = "";//查询列表的时候需要将这些人员过滤

    /**
     * 统计节点下的全部人员和在线人员
     */
    public void getLeafChildrensCount(Node node, List<Node> listAllLeaf, List<Node> listOnlineLeaf) {
        // Walks the subtree depth first: person nodes go into listAllLeaf, and also into
        // listOnlineLeaf unless statusCode is OFFLINE or REST; any other node is recursed into. A
        // node with null or no children adds nothing, so an empty department counts 0/0.
        List<Node> childs = node.getChildren();
        if (childs != null && !childs.isEmpty()) {
            for (Node item : childs) {
                if (item.nodeType.equals(Constants.treeNodeType)) {//人员
                    listAllLeaf.add(item);
                    if (!item.statusCode.equals(com.app.Constants.OFFLINE) && !item.statusCode.equals(com.app.Constants
                            .REST)) {//不是离线和休息
                        listOnlineLeaf.add(item);
                    }
                } else {
                    getLeafChildrensCount(item, listAllLeaf, listOnlineLeaf);
                }
            }
        }
    }


    /**
     * 查询当前登陆用户所能查看的部门权限
     */
    void getAllDepartFilter() {
        // Asks the server, with isControlPermission set to 1 and the stored user id, for the
        // departments this user may see.
        if (mMainOperation != null) {
            mMainOperation.showRequestView("部门获取");
        }
        Map<String, Object> map = new HashMap<>();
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
                // The data array is kept as raw JSON in filter, and only then is the tree loaded;
                // a missing array ends here with a toast, and no tree is loaded.
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray != null) {
                    filter = jsonArray.toString();
                    getOnlineStaff();
                } else {
                    showToast("该用户没有查看权限");
                }
            }
        });
    }

    /**
     * 设置用户的设备类型
     */
    void setDeviceType(List<Node> mlistsTrue) {
        // For each person, copies deviceTypeCode from the first DeviceType row whose staffId
        // equals the person's id; people with no row keep their current value. With two people and
        // a row for only the second, just the second gets a code. A database error is only logged
        // and leaves every code unchanged.
        try {
            String[] ids = new String[mlistsTrue.size()];
            for (int i = 0; i < mlistsTrue.size(); i++) {
                ids[i] = mlistsTrue.get(i).id;
            }
            List<DeviceType> mDeviceTypes = MyApplication.mDbManager.selector(DeviceType
                    .class).where("staffId", "in", ids).findAll();
            for (int j = 0; j < mlistsTrue.size(); j++) {
                for (int k = 0; k < mDeviceTypes.size(); k++) {
                    if (mlistsTrue.get(j).id.equals(mDeviceTypes.get(k).staffId)) {//设备类型
                        mlistsTrue.get(j).deviceTypeCode = mDeviceTypes.get(k).deviceTypeCode;
                        break;
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
