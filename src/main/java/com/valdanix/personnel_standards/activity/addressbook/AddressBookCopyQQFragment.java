/*
 * Shows a checkable tree of departments and their staff, read from the local database, for picking
 * people. getALLPersons reads departments and staff on a background thread, drops the logged-in
 * staff member, fills in device type codes, and hands the list to the tree adapter on the main
 * thread. Checkbox changes in the tree come back through onCheckBoxClick, which updates the title
 * count, enforces a 500-person limit and mirrors the selection in the horizontal strip. Typing in
 * the search box filters a snapshot of the loaded nodes down to matching staff plus their
 * ancestors, then re-applies checked states by id.
 */
package com.valdanix.personnel_standards.activity.addressbook;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.valdanix.app.Constants;
import com.valdanix.app.MyApplication;
import com.valdanix.common.base.CnBaseFragment;
import com.valdanix.common.util.SharePreferUtil;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.util.VorLog;
import com.valdanix.login.bean.DeviceType;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.copysend.adapter.MemberListAdapter;
import com.wg.viewandutils.CustomView.HorizontalListView;
import com.wg.viewandutils.CustomView.MyDialog;
import com.wg.viewandutils.treeNode.Node;
import com.wg.viewandutils.treeNode.SimpleTreeRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * Registered as the adapter's checkbox listener in initRecyclerView, so each checkbox change in
 * the tree reaches onCheckBoxClick.
 */
public class AddressBookCopyQQFragment extends CnBaseFragment implements SimpleTreeRecyclerAdapter.OnCheckBoxClickListener {
    /**
     * 人员选择树
     */
    ListView mRecyclerView;
    /**
     * Starts empty and is given to the adapter when it is built; the loaded nodes arrive later
     * through addDataAll.
     */
    protected List<Node> mDataList = new ArrayList<>();
    public SimpleTreeRecyclerAdapter mAdapter;
    /**
     * 已选择人员列表
     */
    HorizontalListView mHorizontalListView;
    MemberListAdapter mMemberListAdapter;
    AddressBookCopyQQActivity mAddressBookCopyQQActivity;
    public boolean hasCheckBox = true;//是否显示复选框
    /**
     * Holds the logged-in staff id read in onCreateView; getALLPersons removes the staff node with
     * this id from the loaded list.
     */
    public String hasExistPerson = "";//已存在的人员ID，
    EditText selectPersonCode;
    /**
     * Snapshot of the adapter's full node list that searches filter; it shares Node objects with
     * the adapter, since ArrayList.clone copies only references.
     */
    public ArrayList<Node> mOriginalList = new ArrayList<>();
    /**
     * Stays true until the next search edit takes the snapshot, and is set back to true each time
     * a load result is applied.
     */
    boolean isfirst = true;
    /**
     * Set false when more than 500 nodes are checked and true otherwise, so it tells whether the
     * current selection is within the limit.
     */
    public boolean selectOk = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VorLog.d("qq","ssssssss");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VorLog.d("qq","onCreateViewonCreateView");
        View v = inflater.inflate(R.layout.fragment_addressbook, container, false);
        // Read here, before onViewCreated starts the load, because the background thread reads
        // this field to exclude that staff member.
        hasExistPerson = SharePreferUtil.getStaffId(getActivity());
        init(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        VorLog.d("qq","onViewCreated");
        // Runs after onCreateView, so mAdapter and the views exist by the time the load posts its
        // result.
        getALLPersons();
    }

    @Override
    public void onAttach(Activity mActivity) {
        super.onAttach(mActivity);
        // Set only when the host is AddressBookCopyQQActivity; the title updates go through this
        // reference.
        if (mActivity instanceof AddressBookCopyQQActivity) {
            mAddressBookCopyQQActivity = (AddressBookCopyQQActivity) mActivity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests interruption of the load thread; its result callbacks also check getActivity()
        // before posting to the main thread.
        if (mThread != null) {
            mThread.interrupt();
        }
    }

    void init(View v) {
        mMemberListAdapter = new MemberListAdapter(getActivity());
        mHorizontalListView = (HorizontalListView) v.findViewById(R.id.horizontallistview);
        mRecyclerView = (ListView) v.findViewById(R.id.listView);
        // Must run before the listeners below are attached, since the search and strip handlers
        // use mAdapter.
        initRecyclerView();
        selectPersonCode = (EditText) v.findViewById(R.id.selectPersonCode);
        mHorizontalListView.setAdapter(mMemberListAdapter);
        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a member in the strip unchecks it in the tree and removes it from the
                // strip. The title count comes from the strip's remaining size: with 3 members,
                // removing one shows 2 and the strip stays visible.
                Node mNode = (Node) parent.getItemAtPosition(position);
                mAdapter.setChecked(mNode, false);
                mMemberListAdapter.meetingMembers.remove(mNode);
                mMemberListAdapter.notifyDataSetChanged();
                mAddressBookCopyQQActivity.mCnActionBar.setTitle("当前已选择(" + mMemberListAdapter.meetingMembers.size() + "人)");
                if (mMemberListAdapter.meetingMembers.size() > 0) {
                    mHorizontalListView.setVisibility(View.VISIBLE);
                } else {
                    mHorizontalListView.setVisibility(View.GONE);
                }

            }
        });
        mRecyclerView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change hides the soft keyboard for the search box.
                MyDialog.hintInputMethod(selectPersonCode, getActivity());
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        selectPersonCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String search = s.toString();

                ArrayList<Node> mNodes = mAdapter.getAllNodes();
                // mOriginalList is filled on the first edit, and again on the first edit after the
                // load result is shown. It keeps that node list for every later search.
                if (isfirst) {
                    mOriginalList.addAll((ArrayList<Node>) mNodes.clone());
                    isfirst = false;
                }
                // checkedIds is the checked ids run together in one string. The match below
                // compares whole ids of the checked nodes.
                String checkedIds = mAdapter.mCheckedNodeIds.toString();
                // runUiThread is set to true for these calls, which run on the main thread. The
                // load result sets it to false on the main thread before it calls addDataAll.
                mAdapter.runUiThread = true;
                if (StringUtils.isEmpty(search)) {
                    // An empty search restores the whole snapshot, copied into a fresh list so the
                    // adapter is not handed mOriginalList itself.
                    List<Node> mOriginalList2 = new ArrayList<>();
                    mOriginalList2.addAll((ArrayList<Node>) mOriginalList.clone());

                    mAdapter.addDataAll(mOriginalList2, 1);

                    if (!StringUtils.isEmpty(checkedIds)) {
                        // Only staff nodes (treeNodeType) are touched: a node is checked if its id
                        // is among the adapter's checked ids and unchecked otherwise.
                        for (Node node : mOriginalList2) {
                            //选中回显
                            if (node.nodeType.equals(Constants.treeNodeType) && mAdapter.checkedIdIndex(node) != -1) {
                                mAdapter.setChecked(node, true);
                            } else if (node.nodeType.equals(Constants.treeNodeType)) {
                                mAdapter.setChecked(node, false);
                            }
                        }
                    }

                } else {
                    // Filters the snapshot rather than the list on screen, so both narrowing and
                    // widening the text work from the full set.
                    mNodes = getConditionList(search, mOriginalList);
                    VorLog.d("addDataAll start");
                    mAdapter.addDataAll(mNodes, 1);
                    VorLog.d("addDataAll end");
                    // getConditionList cleared the check flag of every node it added, so this loop
                    // re-checks staff whose ids are still recorded as checked.
                    if (mNodes != null && mNodes.size() > 0 && !StringUtils.isEmpty(checkedIds)) {
                        VorLog.d("setChecked start");
                        for (Node node : mNodes) {
                            //选中回显
                            if (node.nodeType.equals(Constants.treeNodeType) && mAdapter.checkedIdIndex(node) != -1) {
                                mAdapter.setChecked(node, true);
                            } else if (node.nodeType.equals(Constants.treeNodeType)) {
                                mAdapter.setChecked(node, false);
                            }
                        }
                        VorLog.d("setChecked end");
                    }
                }
            }
        });
    }


    private void initRecyclerView() {
        // The level value 1 matches the one passed to every addDataAll call in this class.
        mAdapter = new SimpleTreeRecyclerAdapter(getActivity(), mDataList, 1, R.mipmap.tree_ec, R.mipmap.tree_ex);
        mAdapter.setHasCheckBox(hasCheckBox);
        mAdapter.setOnCheckBoxClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }


    @Override
    public void onCheckBoxClick() {
        if (mAdapter != null) {
            //获取选中的节点
            ArrayList<Node> mnodes = mAdapter.getCheckedNodes();
            //选中成员个数
            if (mAddressBookCopyQQActivity != null) {
                // The title is updated before the limit check, so with 501 checked it shows 501
                // while the toast reports the maximum of 500.
                mAddressBookCopyQQActivity.mCnActionBar.setTitle("当前已选择(" + mnodes.size() + "人)");
            }
            // Over the limit, the strip is not refreshed and keeps its previous members, and
            // selectOk becomes false.
            if (mnodes != null && mnodes.size() > 500) {
                showToast(getResources().getString(R.string.person_select_max_num, 500));
                selectOk = false;
            } else {
                selectOk = true;
                //刷新已选成员列表
                if (mnodes != null && mnodes.size() > 0) {
                    mHorizontalListView.setVisibility(View.VISIBLE);
                    // The strip contents are replaced, not merged, with the adapter's checked
                    // nodes on each click.
                    mMemberListAdapter.meetingMembers.clear();
                    mMemberListAdapter.meetingMembers.addAll(mnodes);
                } else {
                    mHorizontalListView.setVisibility(View.GONE);
                    mMemberListAdapter.meetingMembers.clear();
                }
                mMemberListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Matches only leaf nodes whose name contains the text, using case-sensitive String.contains.
     * For example, searching "Wang" keeps leaf "Wang Li" and adds its ancestors through
     * addItem2List, while a non-leaf node named "Wang Team" is not matched on its own.
     */
    private ArrayList<Node> getConditionList(String content, List<Node> mOriginalList) {
        ArrayList<Node> list = new ArrayList<Node>();
        for (int i = 0; i < mOriginalList.size(); i++) {
            Node item = mOriginalList.get(i);
            if (item.isLeaf()) {//人员节点一定没有子节点
                if (item.getName().contains(content)) {
                    addItem2List(item, list);
                }
            }
        }
        return list;
    }


    /**
     * Adds the node with its check flag cleared, then walks up the parent chain. The contains
     * check stops the walk at an ancestor already in the list, so shared ancestors appear only
     * once.
     */
    private void addItem2List(Node item, ArrayList<Node> list) {
        item.setChecked(false);
        list.add(item);
        Node parent = item.getParent();
        if (parent != null && !list.contains(parent)) {
            String name = parent.getName();
            // Trims each added ancestor's name at its last "(", so "Sales(12)" becomes "Sales".
            // The rename is made on the shared Node, so it remains when an empty search restores
            // the snapshot.
            if (name.contains("(")) {
                name = name.substring(0, name.lastIndexOf("("));
                parent.setName(name);
            }
            addItem2List(parent, list);
        }
    }


    /**
     * Background loader started by getALLPersons; onDestroy interrupts it.
     */
    Thread mThread;

    /**
     * 在后台线程加载部门和人员节点
     */
    void getALLPersons() {
        if (mMainOperation != null) {
            mMainOperation.showRequestView();
        }
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    List<Node> mlists = new ArrayList<>();
                    // Departments are read first, and staff are then limited to nodes whose pId is
                    // one of these department ids.
                    List<Node> departs = MyApplication.mDbManager.selector(Node.class).where("nodeType", "=", com.app.Constants.treeNodeType_depart).findAll();
                    List<String> departsIds = new ArrayList<>();
                    for (Node node : departs) {
                        departsIds.add(node.id);
                    }
                    List<Node> staffs = MyApplication.mDbManager.selector(Node.class).where("pId", "in", departsIds).and("nodeType", "=", com.app.Constants.treeNodeType).findAll();

                    //排除当前登录人员
                    if (staffs != null && !StringUtils.isEmpty(hasExistPerson)) {
                        Node node = null;
                        for (int i = 0; i < staffs.size(); i++) {
                            Node mnode = staffs.get(i);
                            if (hasExistPerson.equals(mnode.id)) {
                                node = mnode;
                                break;
                            }
                        }
                        if (node != null) {
                            staffs.remove(node);
                        }
                    }
                    // Departments come before staff in the list given to the adapter.
                    mlists.addAll(departs);
                    setDeviceType(staffs);
                    mlists.addAll(staffs);
                    // A final reference so the main-thread Runnable can use the list.
                    final List<Node> loadedList = mlists;
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // runUiThread is cleared before addDataAll for this load.
                                // mOriginalList is then emptied and isfirst reset, so the next
                                // search edit snapshots the newly loaded nodes.
                                mAdapter.runUiThread = false;
                                mAdapter.addDataAll(loadedList, 1);
                                mOriginalList.clear();
                                isfirst = true;
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("查询人员树失败" + e.toString());
                } finally {
                    // Runs after success or failure. It is queued after the data Runnable, so the
                    // refresh and the hiding of the request view come after the new data is
                    // applied.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyDataSetChanged();

                                if (mMainOperation != null) {
                                    mMainOperation.hideRequestView();
                                }

                            }
                        });
                    }
                }

            }


        });

        mThread.start();

    }

    void setDeviceType(List<Node> mlistsTrue) {
        try {
            // Collects the staff ids for a single "in" query instead of one query per staff
            // member.
            String[] ids = new String[mlistsTrue.size()];
            for (int i = 0; i < mlistsTrue.size(); i++) {
                ids[i] = mlistsTrue.get(i).id;
            }
            List<DeviceType> mDeviceTypes = MyApplication.mDbManager.selector(DeviceType.class).where("staffId", "in", ids).findAll();

            // Each staff node takes the code of the first DeviceType with the same staffId. For
            // example, with staff a and b and a device row only for b, b gets that code and a
            // keeps its existing value.
            for (int j = 0; j < mlistsTrue.size(); j++) {
                for (int k = 0; k < mDeviceTypes.size(); k++) {
                    if (mlistsTrue.get(j).id.equals(mDeviceTypes.get(k).staffId)) {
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
