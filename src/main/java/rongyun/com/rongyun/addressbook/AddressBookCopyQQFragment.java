/*
 * Loads a department and staff tree from the local database on a background thread, shows it as a
 * checkable tree, mirrors the checked staff into a horizontal strip and filters the tree by name
 * as the user types. Which people load depends on restSize: with a quota, all staff under every
 * department except ids listed in hasExistPerson; with no quota, only the listed ids plus their
 * departments. Each checkbox click checks the count against 1, 500 and restSize and sets selectOk,
 * which the host activity reads on confirm. Searching works from mOriginalList, a copy of all
 * adapter nodes taken on the first edit after each load.
 */
package rongyun.com.rongyun.addressbook;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.app.Constants;
import com.app.MyApp;
import com.valdanix.common.base.CnBaseFragment;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.util.VorLog;
import com.wg.viewandutils.CustomView.HorizontalListView;
import com.wg.viewandutils.treeNode.Node;
import com.wg.viewandutils.treeNode.SimpleTreeRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.xutils.ex.DbException;

import rongyun.com.rongyun.Group.bean.DeviceType;
import rongyun.com.rongyun.R;
import com.valdanix.personnel_standards.activity.copysend.adapter.MemberListAdapter;

/**
 *  通讯录
 */
public class AddressBookCopyQQFragment extends CnBaseFragment implements SimpleTreeRecyclerAdapter.OnCheckBoxClickListener {
    /**
     * 数据List
     */
    protected List<Node> mDataList = new ArrayList<>();
    public SimpleTreeRecyclerAdapter mAdapter;
    ListView mRecyclerView;
    /**
     * 是否有checkBox
     */
    public boolean hasCheckBox = true;
    /**
     * 备份的List
     */
    public ArrayList<Node> mOriginalList = new ArrayList<>();
    /**
     * isfirst guards the backup of the full tree into mOriginalList, taken on the first search
     * edit and again on the first edit after the load result is shown.
     */
    boolean isfirst = true;
    boolean isfirstLoad = true;
    MemberListAdapter mMemberListAdapter;
    HorizontalListView mHorizontalListView;
    /**
     * 上级父布局
     */
    AddressBookCopyQQActivity mAddressBookCopyQQActivity;
    /**
     * 查询框
     */
    EditText selectPersonCode;
    /**
     * Background loader started by getALLPersons; onDestroy interrupts it.
     */
    Thread mThread;
    /**
     * 是否选择人员数目符合标准标志
     */
    public boolean selectOk = true;
    /**
     * 已存在的人员id，逗号分隔
     */
    public String hasExistPerson="";
    /**
     * 还可剩余邀请人数，0表示不限制
     */
    public int restSize=0;
    /**
     * An empty public constructor lets the framework re-create the fragment from saved state.
     */
    public AddressBookCopyQQFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_addressbook, container, false);
        init(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化添加父节点
        getALLPersons();
    }

    @Override
    public void onAttach(Activity mActivity) {
        super.onAttach(mActivity);
        // Only this host sets the back-reference; the strip click handler relies on it being set.
        if(mActivity instanceof AddressBookCopyQQActivity){
            mAddressBookCopyQQActivity = (AddressBookCopyQQActivity)mActivity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mThread!=null)
            mThread.interrupt();
        // Clears the inputs the host assigned; the host assigns them again in its onCreate.
        hasExistPerson ="";
        restSize = 0;
    }

    void init(View v) {
        mMemberListAdapter = new MemberListAdapter(getActivity());
        mHorizontalListView = (HorizontalListView)v.findViewById( R.id.horizontallistview);
        mRecyclerView = (ListView) v.findViewById(R.id.listView);

        initRecyclerView();
        selectPersonCode = (EditText) v.findViewById(R.id.selectPersonCode);
        mHorizontalListView.setAdapter(mMemberListAdapter);
        //删除某个节点
        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a chip unchecks that node in the tree and removes it from the strip;
                // this path does not run onCheckBoxClick, so selectOk keeps its last value.
                Node mNode = (Node) parent.getItemAtPosition(position);
                //设置中间的
                mAdapter.setChecked(mNode, false);
                mMemberListAdapter.meetingMembers.remove(mNode);
                //刷新选择人员
                mMemberListAdapter.notifyDataSetChanged();
                mAddressBookCopyQQActivity.mCnActionBar.setTitle("当前已选择("+mMemberListAdapter.meetingMembers.size()+"人)");
                if(mMemberListAdapter.meetingMembers.size()>0)
                    mHorizontalListView.setVisibility(View.VISIBLE);
                else
                    mHorizontalListView.setVisibility(View.GONE);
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
                final String search = s.toString();
                // On the first edit after a load these are the whole loaded tree, which is why the
                // backup is taken here.
                ArrayList<Node> mNodes = mAdapter.getAllNodes();
                if(isfirst){
                    //备份全部数据
                    mOriginalList.addAll((ArrayList<Node>) mNodes.clone());
                    isfirst = false;
                }
                //选中的节点集合
                String checkedIds = mAdapter.mCheckedNodeIds.toString();
                // Set to true here and to false by the load result, both on the main thread; the
                // adapter reads this flag when rebuilding.
                mAdapter.runUiThread = true;
                if(StringUtils.isEmpty(search)){
                    //条件为空时，还是全量重新加载
                    List<Node>mOriginalList2 = new ArrayList<>();
                    mOriginalList2.addAll((ArrayList<Node>) mOriginalList.clone());
                    // A fresh list is handed to the adapter, so mOriginalList itself is never
                    // passed in and stays as the source for later searches.
                    mAdapter.addDataAll(mOriginalList2, 1);
                    //重新定位选中项
                    if (StringUtils.isEmpty(checkedIds)) {
                        return;
                    }
                    // Only staff nodes get their check state restored, looked up through
                    // checkedIdIndex; department nodes are left as the adapter builds them.
                    for (Node node : mOriginalList2) {
                        if (node.nodeType.equals(Constants.treeNodeType)
                                && mAdapter.checkedIdIndex(node) != -1) {
                            mAdapter.setChecked(node, true);
                        } else if (node.nodeType.equals(Constants.treeNodeType)) {
                            mAdapter.setChecked(node, false);
                        }
                    }
                }else{
                    mNodes = getConditionList(search, mOriginalList);
                    VorLog.d("addDataAll start");
                    mAdapter.addDataAll(mNodes, 1);
                    VorLog.d("addDataAll end");
                    // A search with no matches leaves the adapter with an empty list and skips the
                    // re-check pass.
                    if (mNodes == null || mNodes.size() <= 0||StringUtils.isEmpty(checkedIds)) {
                        return;
                    }
                    VorLog.d("setChecked start");
                    for (Node node : mNodes) {
                        if (node.nodeType.equals(Constants.treeNodeType)
                                && mAdapter.checkedIdIndex(node) != -1) {
                            mAdapter.setChecked(node, true);
                        } else if (node.nodeType.equals(Constants.treeNodeType)) {
                            mAdapter.setChecked(node, false);
                        }
                    }
                    VorLog.d("setChecked end");
                }
            }

        });
    }

    private void initRecyclerView() {
        mAdapter = new SimpleTreeRecyclerAdapter(
                getActivity(),
                mDataList,
                1,
                R.mipmap.tree_ec,R.mipmap.tree_ex
        );
        mAdapter.setHasCheckBox(hasCheckBox);
        // The fragment is the checkbox listener, so every toggle in the tree ends in
        // onCheckBoxClick.
        mAdapter.setOnCheckBoxClickListener(AddressBookCopyQQFragment.this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onCheckBoxClick() {
        if(mAdapter!=null){
                ArrayList<Node> mnodes = mAdapter.getCheckedNodes();
                if(mAddressBookCopyQQActivity!=null)
                mAddressBookCopyQQActivity.mCnActionBar.setTitle("当前已选择("+mnodes.size()+"人)");
           // An empty selection sets selectOk false, hides the strip and clears its members, so
           // confirm shows the warning toast.
           if(mnodes==null||mnodes.size()==0){
               showToast("至少选择一个");
               selectOk = false;
               mHorizontalListView.setVisibility(View.GONE);
               //清除前一次数据
               mMemberListAdapter.meetingMembers.clear();
           }else{
               //最多只能选择500人
               if(mnodes.size()>500){
                   showToast(getResources().getString(R.string.person_select_max_num,500));
                   selectOk = false;
                   return;
               }
                // Example: restSize 3 and four people checked gives the quota toast and selectOk
                // false, and the return skips the refresh below, so the strip keeps its previous
                // members.
                if(restSize!=0&&mnodes.size()>restSize){
                    showToast("该群目前最多只能邀请"+restSize+"人");
                    selectOk = false;
                    return;
                }
               selectOk = true;
                if (mnodes != null ) {
                    //显示
                    if(mnodes.size()>0)
                        mHorizontalListView.setVisibility(View.VISIBLE);
                    //清除前一次数据
                    mMemberListAdapter.meetingMembers.clear();
                    // The strip is replaced with the full current checked list rather than updated
                    // node by node.
                    mMemberListAdapter.meetingMembers.addAll(mnodes);
                }
           }
            //刷新选择人员
            mMemberListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据关键字查询结果集
     *
     * @param content
     */
    private ArrayList<Node> getConditionList(String content,
                                             List<Node> mOriginalList) {
        ArrayList<Node> list = new ArrayList<>();
        for (int i = 0; i < mOriginalList.size(); i++) {
            Node item = mOriginalList.get(i);
            // Only leaf nodes can match, by case-sensitive substring on the name; each match also
            // pulls in its ancestors through addItem2List.
            if (item.isLeaf() && item.getName().contains(content)) {
                addItem2List(item, list);
            }
        }
        return list;
    }

    /**
     * 递归查询父节点成功添加
     *
     * @param item
     * @param list
     */
    private void addItem2List(Node item, ArrayList<Node> list) {
        // 父查询成功后，选中后台数据库数据root节点没有被选中，
        // 但adapter选中显示，所以先设置选中false
        item.setChecked(false);
        list.add(item);
        Node parent = item.getParent();
        // The contains test stops the climb at a parent an earlier match already added, so a
        // shared department appears once and each leaf precedes its parents in the list.
        if (parent != null && !list.contains(parent)) {
            // 清楚“XXX（n人）”
            String name = parent.getName();
            // Example: a parent named "Dept(12)" becomes "Dept"; because the node is shared with
            // mOriginalList, the shorter name stays after the search is cleared.
            if (name.contains("(")) {
                name = name.substring(0, name.lastIndexOf("("));
                parent.setName(name);
            }
            addItem2List(parent, list);
        }
    }

    void getALLPersons() {
        if (mMainOperation != null) {
            mMainOperation.showRequestView();
        }
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Node> mlists = new ArrayList<>();
                    List<Node> departs;
                    List<Node> staffs;
                    // A nonzero quota loads every department and then all staff whose pId is one
                    // of those departments.
                    if(restSize!=0){
                        departs = MyApp.mDbManager.selector(Node.class).where("nodeType", "=", Constants.treeNodeType_depart).findAll();
                        List<String> departsIds = new ArrayList<>();
                        for (Node node : departs) {
                            departsIds.add(node.id);
                        }
                        staffs = MyApp.mDbManager.selector(Node.class).where("pId", "in", departsIds).and("nodeType", "=", Constants.treeNodeType).findAll();
                        //群组处理掉已经存在的人员
                        if(staffs!=null&&!StringUtils.isEmpty(hasExistPerson)){
                            List<Node> removes = new ArrayList<>();
                            for (Node node : staffs) {
                                // Whole ids are matched in the comma-joined id string.
                                if((","+hasExistPerson+",").contains(","+node.id+",")){
                                    removes.add(node);
                                }
                            }
                            staffs.removeAll(removes);
                        }
                    }else{
                        //特殊处理：查询
                        if(hasExistPerson.endsWith(","))
                            hasExistPerson = hasExistPerson.substring(0,hasExistPerson.length()-1);
                        String [] personIds = hasExistPerson.split(",");
                        // With no quota only the listed ids are loaded; their departments are then
                        // found through each staff member's pId.
                        staffs = MyApp.mDbManager.selector(Node.class).where("id", "in", personIds).and("nodeType", "=", Constants.treeNodeType).findAll();
                        //得到部门
                        Set<String> list = new TreeSet<>();
                        for (Node node : staffs) {
                            list.add(node.pId);
                        }
                         departs = MyApp.mDbManager.selector(Node.class).where("id", "in", list.toArray(new String[list.size()])).and("nodeType", "=", Constants.treeNodeType_depart).findAll();
                    }

                    // Departments are added before staff in the list handed to the adapter.
                    mlists.addAll(departs);
                    mlists.addAll(staffs);
                    final List<Node> loadedList = mlists;
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //停止正在运行
                                mAdapter.runUiThread = false;
                                mAdapter.addDataAll(loadedList, 1);
                                // Clearing the backup and resetting isfirst makes the next search
                                // edit copy the freshly loaded tree.
                                mOriginalList.clear();
                                isfirst = true;
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("查询人员树失败");
                } finally {
                    //必须停止旋转
                    if (getActivity() != null)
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
        });
        mThread.start();
    }

    /**
     * 根据StaffId 查询获取设备类型
     *
     * @param mlistsTrue
     */
    void setDeviceType(List<Node> mlistsTrue) {
        // Copies deviceTypeCode from the first DeviceType row whose staffId equals each node's id;
        // nodes with no row keep their current value, and a DbException from the query leaves all
        // nodes unchanged.
        try {
            String[] ids = new String[mlistsTrue.size()];
            for (int i = 0; i < mlistsTrue.size(); i++) {
                ids[i] = mlistsTrue.get(i).id;
            }
            List<DeviceType> mDeviceTypes = MyApp.mDbManager.selector(DeviceType.class).where("staffId", "in", ids).findAll();
            // Each node is compared with every fetched row, stopping at its first match.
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
