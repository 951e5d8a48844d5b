/*
 * Lets the user pick staff from the contact tree and returns them to the caller as JSON. It hosts
 * ContactFragment, whose mCommunicationFragment owns the tree adapter; this activity is that
 * adapter's checkbox listener and mirrors its checked nodes into a single-row GridView of chips,
 * where tapping a chip unchecks it again. Typing in the search box rebuilds the tree from a
 * snapshot taken at the first keystroke, keeping matching staff with their ancestors and
 * re-applying checked states by id. The confirm button returns the chips as Person objects with
 * RESULT_OK and closes, or shows a toast when none are chosen.
 */
package com.valdanix.personnel_standards.activity.copysend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.google.gson.Gson;
import com.valdanix.app.Constants;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.base.CnBaseActivity;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.util.VorLog;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.copysend.adapter.MemberListAdapter;
import com.wg.viewandutils.DensityUtil;
import com.wg.viewandutils.treeNode.Node;
import com.wg.viewandutils.treeNode.SimpleTreeRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import rongyun.com.rongyun.Group.adapter.GroupLittleMemberAdapter;
import rongyun.com.rongyun.bean.Person.Person;

public class CopyAndSendActivity extends BaseActivity implements GroupLittleMemberAdapter.InvisitOtherClick, SimpleTreeRecyclerAdapter.OnCheckBoxClickListener {


    @Bind(R.id.selectPersonCode)
    EditText selectPersonCode;
    @Bind(R.id.gridview)
    GridView mGridview;

    ContactFragment mContactFragment;
    SimpleTreeRecyclerAdapter mSimpleTreeRecyclerAdapter;
    MemberListAdapter mMemberListAdapter;
    /**
     * Snapshot of every tree node, filled once on the first search keystroke; both the filtered
     * tree and the restored full tree are built from it.
     */
    public ArrayList<Node> mOriginalList = new ArrayList<>();

    @Override
    public int getContentViewById() {
        return R.layout.activity_copy_and_send;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("选择转发");
        actionBar.setRight2Text("确定");
        actionBar.setListener(new CnBaseActivity.DefaultActionBarListener() {
            @Override
            public void clickRight2(View v) {
                super.clickRight2(v);
                // Counts the chips, which mirror the tree's checked nodes; with none, no result is
                // set and the screen stays open.
                int num = mMemberListAdapter.meetingMembers.size();
                if (num == 0) {
                    showToast("请先选择人或者群组");
                    if (mMemberListAdapter.meetingMembers.size() > 5) {
                        showToast("选择人数范围1~5");
                    }
                    return;
                }
                List<Node> nodes = mMemberListAdapter.meetingMembers;
                Intent intent = new Intent();
                ArrayList<Person> persons = new ArrayList<Person>();
                for (Node node : nodes) {
                    Person mPerson = new Person(node.name, node.id);
                    persons.add(mPerson);
                }
                // The caller reads a JSON array of Person objects, one per chip in chip order,
                // under the key IntentModel.
                intent.putExtra("IntentModel", new Gson().toJson(persons));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * isfirst gates the one-time snapshot in the search listener; isfirstLoad chooses the grid
     * re-layout branch in onCheckBoxClick.
     */
    boolean isfirst = true;
    boolean isfirstLoad = true;

    void init() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        mContactFragment = new ContactFragment();
        // commit() is applied later, so the nested fragment and its adapter are only reached from
        // the listeners set up below, after the user acts.
        transaction.add(R.id.fragment1, mContactFragment, mContactFragment.getClass().getSimpleName());
        transaction.commit();

        initGridView();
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
                ArrayList<Node> mNodes = mContactFragment.mCommunicationFragment.mAdapter.getAllNodes();
                if (isfirst) {
                    // Taken before this listener first hands a filtered list to the adapter;
                    // clone() is shallow, so the snapshot holds the same Node objects as the tree.
                    mOriginalList.addAll((ArrayList<Node>) mNodes.clone());
                    isfirst = false;
                }
                // The checked ids run together in one string; whole ids of the checked nodes are
                // matched.
                String checkedIds = mContactFragment.mCommunicationFragment.mAdapter.mCheckedNodeIds.toString();
                mContactFragment.mCommunicationFragment.mAdapter.runUiThread = true;
                // An empty box restores a fresh copy of the snapshot, then re-applies the checked
                // state to staff nodes only, by whether their id is among the checked ids;
                // department nodes keep whatever state they already have.
                if (StringUtils.isEmpty(search)) {
                    List<Node> mOriginalList2 = new ArrayList<Node>();
                    mOriginalList2.addAll((ArrayList<Node>) mOriginalList.clone());
                    mContactFragment.mCommunicationFragment.mAdapter.addDataAll(mOriginalList2, 1);
                    if (!StringUtils.isEmpty(checkedIds)) {
                        for (Node node : mOriginalList2) {
                            if (node.nodeType.equals(Constants.treeNodeType) && mContactFragment.mCommunicationFragment.mAdapter.checkedIdIndex(node) != -1) {
                                mContactFragment.mCommunicationFragment.mAdapter.setChecked(node, true);
                            } else if (node.nodeType.equals(Constants.treeNodeType)) {
                                mContactFragment.mCommunicationFragment.mAdapter.setChecked(node, false);
                            }
                        }
                    }

                } else {
                    // Non-empty text rebuilds the tree from matching staff and their ancestors,
                    // then re-applies checked states the same way.
                    mNodes = getConditionList(search, mOriginalList);
                    VorLog.d("addDataAll start");
                    mContactFragment.mCommunicationFragment.mAdapter.addDataAll(mNodes, 1);
                    VorLog.d("addDataAll end");
                    if (mNodes != null && mNodes.size() > 0 && !StringUtils.isEmpty(checkedIds)) {
                        VorLog.d("setChecked start");
                        for (Node node : mNodes) {
                            if (node.nodeType.equals(Constants.treeNodeType) && mContactFragment.mCommunicationFragment.mAdapter.checkedIdIndex(node) != -1) {
                                mContactFragment.mCommunicationFragment.mAdapter.setChecked(node, true);
                            } else if (node.nodeType.equals(Constants.treeNodeType)) {
                                mContactFragment.mCommunicationFragment.mAdapter.setChecked(node, false);
                            }
                        }
                        VorLog.d("setChecked end");
                    }


                }
            }
        });
    }

    void initGridView() {
        // 设置点击删除事件
        mMemberListAdapter = new MemberListAdapter(this);
        mGridview.setAdapter(mMemberListAdapter);

        mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping a chip unchecks that node in the tree, removes it from the chips and
                // updates the count in the title, e.g. 当前已选择(2人) after removing one of three.
                Node mNode = (Node) parent.getItemAtPosition(position);
                mContactFragment.mCommunicationFragment.mAdapter.setChecked(mNode, false);
                mMemberListAdapter.meetingMembers.remove(mNode);
                mMemberListAdapter.notifyDataSetChanged();
                mActionBar.setTitle("当前已选择(" + mMemberListAdapter.meetingMembers.size() + "人)");
            }
        });


    }

    /**
     * Keeps each leaf whose name contains the text, followed by its ancestor chain; e.g. text "Li"
     * against leaf "Li Wei" under "Sales(12)" yields Li Wei, then Sales. Matching is
     * case-sensitive and runs over the snapshot, not the current tree.
     */
    private ArrayList<Node> getConditionList(String content, List<Node> mOriginalList) {
        ArrayList<Node> list = new ArrayList<>();
        for (int i = 0; i < mOriginalList.size(); i++) {
            Node item = mOriginalList.get(i);
            if (item.isLeaf() && item.getName().contains(content)) {
                addItem2List(item, list);
            }
        }
        return list;
    }

    private void addItem2List(Node item, ArrayList<Node> list) {
        // Matched nodes are unchecked here; the caller restores checks from the checked ids
        // afterwards.
        item.setChecked(false);
        list.add(item);
        Node parent = item.getParent();
        // The contains check adds each ancestor once when several leaves share it and stops the
        // climb at the first ancestor already present; it is a linear scan of the list.
        if (parent != null && !list.contains(parent)) {
            String name = parent.getName();
            // Cuts the text from the last "(" onward, so "Sales(12)" becomes "Sales"; the Node is
            // shared with mOriginalList, so the shortened name stays there too.
            if (name.contains("(")) {
                name = name.substring(0, name.lastIndexOf("("));
                parent.setName(name);
            }
            addItem2List(parent, list);
        }
    }

    @Override
    public void doClick() {
    }

    @Override
    public void onCheckBoxClick() {
        // Listener set on the tree adapter by CommunicationFragment; rebuilds the chips from the
        // adapter's full checked set, not just the node that was clicked.
        if (mContactFragment.mCommunicationFragment.mAdapter != null) {
            ArrayList<Node> mnodes = mContactFragment.mCommunicationFragment.mAdapter.getCheckedNodes();
            // More than five checked shows a toast and returns, leaving the chips and the title as
            // they were.
            if (mnodes != null && mnodes.size() > 5) {
                showToast("一次转发最多5人,请重新选择");
                return;
            }
            VorLog.d("mGridview start");
            if (mnodes != null && mnodes.size() > 0) {
                if (isfirstLoad) {
                    // One column per selected node, each 55dp wide plus 5dp spacing: 3 nodes give
                    // a width of 3 × (55dp + 5dp) = 180dp in pixels, laid out as a single
                    // non-stretching row.
                    int size = mnodes.size();
                    int itemweight = DensityUtil.dip2px(55);
                    int gridviewWidth = size * (itemweight + DensityUtil.dip2px(5));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                    mGridview.setLayoutParams(params);
                    mGridview.setColumnWidth(itemweight);
                    mGridview.setHorizontalSpacing(DensityUtil.dip2px(5));
                    mGridview.setStretchMode(GridView.NO_STRETCH);
                    mGridview.setNumColumns(size);
                    mMemberListAdapter.setDate(mnodes);
                } else {
                    mMemberListAdapter.meetingMembers.clear();
                    mMemberListAdapter.meetingMembers.addAll(mnodes);
                }
            } else {
                // With nothing checked the chips are emptied, and the title then reads 0人.
                mMemberListAdapter.meetingMembers.clear();
            }
            mMemberListAdapter.notifyDataSetChanged();
            VorLog.d("mGridview end");
            mActionBar.setTitle("当前已选择(" + mMemberListAdapter.meetingMembers.size() + "人)");
        }


    }
}
