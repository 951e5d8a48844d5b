/*
 * Searchable selection screen over a tree of people (workType 0) or road sections (any other
 * workType), shown in one of two fragments. init reads the intent extras, attaches the matching
 * fragment and hooks the search box. Every text change rebuilds the adapter from mOriginalList,
 * the full node list. The confirm button gathers the adapter's checked nodes and serialises them
 * to JSON. It then either returns them as the activity result or, for people with an eventTypeCode
 * extra, opens EventManegeActivity. initActionBar must have stored mactionBar before init runs,
 * because init sets its title.
 */
package com.valdanix.personnel_standards.activity.addressbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.app.Constants;
import com.google.gson.Gson;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.base.CnBaseActivity;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.util.VorLog;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.event.EventManegeActivity;
import com.valdanix.personnel_standards.fragment.CommunicationFragment;
import com.wg.viewandutils.treeNode.Node;
import com.wg.viewandutils.treeNode.PersonAttributes;
import com.wg.viewandutils.treeNode.TreeHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rongyun.com.rongyun.bean.Person.Person;

public class AddressBookActivity extends BaseActivity {

    /**
     * Values of the incoming IntentModel int extra. CANNOTSELECT, the default, hides the confirm
     * button and row checkboxes in person mode; any other value turns checkboxes on.
     */
    public static int CANNOTSELECT = 0;
    public static int CANSELECT = 1;

    @Override
    public int getContentViewById() {
        return R.layout.activity_address_book;
    }

    @Bind(R.id.selectPersonCode)
    EditText selectPersonCode;

    /**
     * The filter extra, passed unchanged to CommunicationFragment in person mode.
     */
    String filter;
    //复制的数据源，用于取消搜索使用过滤
    public List<Node> mOriginalList = new ArrayList<Node>();

    /**
     * The workType extra: 0, also the default, selects person mode, and any other value selects
     * road mode.
     */
    int type;

    /**
     * init creates exactly one of these two fragments; the other stays null, and the confirm and
     * search handlers use the null checks to tell the modes apart.
     */
    CommunicationFragment mCommunicationFragment;
    RoadListragment mRoadListragment;

    /**
     * Action bar kept from initActionBar so init can set the title and hide the confirm button.
     */
    CnActionBar mactionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init uses mactionBar, so initActionBar must already have run by this point or the title
        // calls fail.
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the node references held for searching, then calls the base class's
        // cancelRequestHttp.
        mOriginalList.clear();
        cancelRequestHttp();
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        mactionBar = actionBar;
        // Right button 2 is the confirm action; the click handler below builds the whole result.
        actionBar.setRight2Text("确定");
        actionBar.setListener(new CnBaseActivity.DefaultActionBarListener() {
            @Override
            public void clickRight2(View v) {
                super.clickRight2(v);
                if (mCommunicationFragment != null) {
                    List<Node> lists = mCommunicationFragment.mAdapter.getCheckedNodes();
                    // More than 500 selected people only shows a toast, and nothing is returned.
                    if (lists.size() > 500) {
                        showToast(getResources().getString(R.string.person_select_max_num, 500));
                        return;
                    }
                    boolean gotoEvent;
                    // Any non-empty eventTypeCode extra switches from returning a result to
                    // launching event management.
                    gotoEvent = !StringUtils.isEmpty(getIntent().getStringExtra("eventTypeCode"));
                    // Stays true only while every checked node has the same parent id as the
                    // first. For parent ids d1, d1, d2 it turns false at the third node.
                    boolean isSameGroup = true;
                    ArrayList<Person> mnodes = new ArrayList<Person>();
                    // Comma-joined ids with a trailing comma, which the substring below removes.
                    // For example, ids 7 and 9 build "7,9," and are sent as "7,9".
                    String peronIds = "";
                    if (lists != null && lists.size() > 0) {
                        for (int i = 0; i < lists.size(); i++) {
                            Node mNode = lists.get(i);
                            peronIds += mNode.id + ",";
                            Person p = new Person();
                            p.name = mNode.name;
                            p.id = mNode.id;
                            p.pid = mNode.pId;

                            JSONObject bean = (JSONObject) mNode.getBean();
                            PersonAttributes mPersonAttributes = new PersonAttributes();
                            mPersonAttributes.id = mNode.id;
                            mPersonAttributes.name = mNode.name;
                            mPersonAttributes.imToken = mNode.imToken;
                            mPersonAttributes.photoId = mNode.photoId;
                            mPersonAttributes.deviceTypeCode = mNode.deviceTypeCode;
                            mPersonAttributes.lngLatDones = mNode.lngLatDones;
                            mPersonAttributes.shape = mNode.shape;
                            mPersonAttributes.deptName = mNode.deptName;
                            // deptId is the node's parent id, not a separate department field.
                            mPersonAttributes.deptId = mNode.pId;
                            p.mPersonAttributes = mPersonAttributes;
                            mnodes.add(p);

                            // The comparison is with the first Person added, so on the first pass
                            // the node is compared with itself and the flag never changes.
                            if (!mNode.getpId().equals(mnodes.get(0).pid)) {
                                isSameGroup = false;
                            }

                        }

                        Intent intent = new Intent();
                        Gson gson = new Gson();
                        String context = gson.toJson(mnodes);
                        intent.putExtra("invests", context);
                        // The substring needs at least one appended id and comma; the size check
                        // above guarantees there is one.
                        intent.putExtra("IntentModel", peronIds.substring(0, peronIds.length() - 1));

                        // Event path: the intent carries the same invests and IntentModel extras
                        // but starts a new activity instead of returning, and this screen stays
                        // open.
                        if (gotoEvent)
                        {
                            // Mixed parents only show a toast, so the user can change the
                            // selection and confirm again.
                            if (!isSameGroup) {
                                showToast("请选择同一组的成员");
                            } else {
                                intent.setClass(AddressBookActivity.this, EventManegeActivity.class);
                                intent.putExtra("eventTypeCode", getIntent().getStringExtra("eventTypeCode"));
                                // deptName is taken from the first checked person only.
                                intent.putExtra("deptName", mnodes.get(0).mPersonAttributes.deptName);
                                startActivity(intent);
                            }
                        } else {
                            // The normal path returns invests (a JSON array of Person) and
                            // IntentModel (comma-joined ids) to the caller, then closes.
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }
                } else {
                    // Road mode allows at most 50 sections, and an empty selection does nothing.
                    if (mRoadListragment != null) {
                        List<Node> lists = mRoadListragment.mAdapter.getCheckedNodes();
                        if (lists != null && lists.size() > 0) {
                            if (lists.size() > 50) {
                                showToast("路段最多选择50个");
                            } else {
                                String roadIds = "";
                                ArrayList<PersonAttributes> mlists = new ArrayList<PersonAttributes>();
                                for (Node mNode : lists) {
                                    roadIds += mNode.id + ",";
                                    // Road entries carry only id, shape and lngLatDones.
                                    PersonAttributes mPersonAttributes = new PersonAttributes(mNode.id, mNode.shape, mNode.lngLatDones);
                                    mlists.add(mPersonAttributes);
                                }

                                Intent intent = new Intent();
                                // workElementIds is the comma-joined road ids with the last comma
                                // removed, for example "3,5".
                                intent.putExtra("workElementIds", roadIds.substring(0, roadIds.length() - 1));
                                VorLog.d("aa=" + lists.size());
                                // roads is the Gson JSON of the PersonAttributes list built above.
                                intent.putExtra("roads", new Gson().toJson(mlists));


                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads the launch extras, adds the one fragment for the current mode, and wires the search
     * box. The fragment's fields are all set before the transaction is committed.
     */
    void init() {
        type = getIntent().getIntExtra("workType", 0);
        // This shares the IntentModel key with the result extra, but here it is read as the int
        // selection flag.
        int hasChenckBox = getIntent().getIntExtra("IntentModel", CANNOTSELECT);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        if (type == 0) {
            String userIds = getIntent().getStringExtra("hasexisit");

            boolean realTime = getIntent().getBooleanExtra("realTime", false);
            filter = getIntent().getStringExtra("filter");
            // A missing or empty hasexisit value becomes an empty string before it is passed on as
            // hasExisitUserIds.
            if (StringUtils.isEmpty(userIds)) {
                userIds = "";
            }

            mCommunicationFragment = new CommunicationFragment();
            boolean gotodetail = getIntent().getBooleanExtra("gotodetail", false);
            mCommunicationFragment.filter = filter;
            mCommunicationFragment.realTime = realTime;
            mCommunicationFragment.gotodetail = gotodetail;
            mCommunicationFragment.hasExisitUserIds = userIds;

            mactionBar.setTitle("人员搜索");
            // Without checkboxes there is nothing to confirm, so the confirm button is hidden too.
            if (hasChenckBox == CANNOTSELECT) {
                mactionBar.setRightBtn2Visibility(false);
                mCommunicationFragment.setHasCheckBox(false);
            } else {
                mCommunicationFragment.setHasCheckBox(true);
            }
            // In both modes the fragment's tag is its simple class name.
            transaction.add(R.id.fragment1, mCommunicationFragment, mCommunicationFragment.getClass().getSimpleName());
        } else {
            mRoadListragment = new RoadListragment();
            mactionBar.setTitle("路段搜索");
            // Road mode always shows checkboxes and ignores IntentModel.
            mRoadListragment.setHasCheckBox(true);

            transaction.add(R.id.fragment1, mRoadListragment, mRoadListragment.getClass().getSimpleName());

        }
        transaction.commit();

        // Each edit rebuilds the visible list from scratch; only afterTextChanged does any work.
        selectPersonCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Person mode first clears the adapter's items, its checked nodes and its
                // checked-id buffer, so any selection made before the edit is lost.
                if (mCommunicationFragment != null) {
                    mCommunicationFragment.mAdapter.clear();
                    mCommunicationFragment.mAdapter.getCheckedNodes().clear();
                    mCommunicationFragment.mAdapter.mCheckedNodeIds.setLength(0);

                    if (!TextUtils.isEmpty(editable.toString())) {
                        // Matching people plus all their ancestors, in the order addItem2List adds
                        // them.
                        ArrayList<Node> list = getConditionList(editable.toString(), 1);

                        for (int i = 0; i < list.size(); i++) {
                            // Each non-person node gets an (online/total) suffix counted from the
                            // matching people beneath it. For example, Team with 3 matching
                            // members, 2 of them neither offline nor resting, becomes Team(2/3).
                            if (!list.get(i).nodeType.equals(Constants.treeNodeType)) {

                                List<Node> listAllLeaf = new ArrayList<Node>();
                                List<Node> listOnlineLeaf = new ArrayList<Node>();
                                getLeafChildrensCount(editable.toString(), list.get(i), listAllLeaf, listOnlineLeaf);
                                StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder.append(list.get(i).getName()).append("(").append(listOnlineLeaf.size())
                                        .append("/").append(listAllLeaf.size()).append(")");
                                // setName changes the node held in mOriginalList itself, which is
                                // why addItem2List strips the suffix on the next search.
                                list.get(i).setName(stringBuilder.toString());
                            }
                        }
                        mCommunicationFragment.mAdapter.addDataAll(TreeHelper.clones(list), 1);
                    } else {
                        // Empty text restores the full list by cloning each node; a node whose
                        // clone throws is printed and left out.
                        List<Node> mOriginalList1 = new ArrayList<Node>();
                        for (Node mNode : mOriginalList) {

                            try {
                                mOriginalList1.add((Node) mNode.clone());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        mCommunicationFragment.mAdapter.addDataAll(mOriginalList1, 1);
                    }
                } else if (mRoadListragment != null) {
                    if (!TextUtils.isEmpty(editable.toString())) {
                        mRoadListragment.mAdapter.getCheckedNodes().clear();
                        mRoadListragment.mAdapter.mCheckedNodeIds.setLength(0);

                        // Type 2 matches road-type nodes.
                        ArrayList<Node> list = getConditionList(editable.toString(), 2);
                        mRoadListragment.mAdapter.addDataAll(list, 1);

                    } else {
                        mRoadListragment.mAdapter.addDataAll(mOriginalList, 1);
                    }
                }

            }
        });
    }

    /**
     * 得到搜索的list
     *
     * @param content
     * @param type    1人员  2路段
     * @return
     */
    private ArrayList<Node> getConditionList(String content, int type) {
        ArrayList<Node> list = new ArrayList<Node>();
        String selecttype;
        // Any type other than 1 falls back to the road node type.
        if (type == 1) {
            selecttype = Constants.treeNodeType;
        } else {
            selecttype = Constants.treeNodeType_road;
        }

        // Linear scan of mOriginalList: a node matches when its type equals the chosen constant
        // and its name contains content as a case-sensitive substring. Each match is added
        // together with its ancestor chain.
        for (int i = 0; i < mOriginalList.size(); i++) {
            Node item = mOriginalList.get(i);

            if (item.nodeType.equals(selecttype) && item.getName().contains(content)) {
                addItem2List(item, list);
            }
        }

        return list;
    }

    /**
     * Adds item unchecked, then climbs its parents recursively until it reaches the root or a
     * parent already in the list, so shared ancestors appear only once. This changes the checked
     * state and names of the nodes themselves.
     */
    private void addItem2List(Node item, ArrayList<Node> list) {
        item.setChecked(false);
        list.add(item);

        Node parent = item.getParent();
        if (parent != null && !list.contains(parent)) {
            //如果包含了直接跳出
            String name = parent.getName();
            // Removes the label left by an earlier search by cutting at the last open parenthesis,
            // so Team(2/3) goes back to Team.
            if (name.contains("(")) {
                name = name.substring(0, name.lastIndexOf("("));
                parent.setName(name);
            }
            addItem2List(parent, list);
        }
    }

    /**
     * Walks every descendant of node, recursing through anything that is not a matching person. A
     * matching person goes into listAllLeaf, and also into listOnlineLeaf unless its statusCode is
     * OFFLINE or REST. The caller's lists are filled in place.
     */
    public void getLeafChildrensCount(String search, Node node, List<Node> listAllLeaf, List<Node> listOnlineLeaf) {
        List<Node> childs = node.getChildren();
        if (childs != null && !childs.isEmpty()) {
            for (Node item : childs) {
                if (item.nodeType.equals(com.valdanix.app.Constants.treeNodeType) && item.getName().contains(search)) {
                    listAllLeaf.add(item);
                    // statusCode must be non-null on matching people for equals to be called on
                    // it.
                    if (!item.statusCode.equals(com.app.Constants.OFFLINE) && !item.statusCode.equals(com.app.Constants.REST)) {
                        listOnlineLeaf.add(item);
                    }
                } else {
                    getLeafChildrensCount(search, item, listAllLeaf, listOnlineLeaf);
                }
            }
        }
    }

}
