/*
 * Shows a tree of Node objects as a flat, indented list with expand icons and cascading
 * checkboxes. Incoming nodes go into mAllNodes, which is passed to TreeHelper.getSortedNodes.
 * filterVisibleNode then picks the rows to show into mNodes, and that list is copied into
 * mObjects, which getView reads by position. Tapping a row toggles expansion and refilters without
 * sorting again. A checkbox tap pushes the checked state down to every descendant and up through
 * the ancestors. Checked leaves are collected in mCheckedNodes, and their ids are joined in the
 * same order in mCheckedNodeIds.
 */
package com.wg.viewandutils.treeNode;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdanix.common.util.VorLog;
import com.wg.viewandutils.DensityUtil;
import com.wg.viewandutils.R;
import com.wg.viewandutils.adapter.ArrayAdapter;
import com.wg.viewandutils.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义View 树状结构
 */
public class SimpleTreeRecyclerAdapter extends ArrayAdapter<Node> {

    private OnTreeNodeClickListener onTreeNodeClickListener;
    public OnCheckBoxClickListener onCheckBoxClickListener;

    /**
     * When 1, any checked leaf is recorded and the short-name badge is hidden. Otherwise, only
     * leaves whose nodeType equals treeNodeType are recorded.
     */
    public int type;
    int defaultExpandLevel2 = 1;
    /**
     * The nodeType value that marks a person leaf. It decides the short-name badge, which checked
     * leaves are recorded, and the blue label.
     */
    String treeNodeType = "staff";
    /**
     * When false, notifyData rebuilds the lists without calling notifyDataSetChanged, so the
     * caller must refresh the view itself.
     */
    public boolean runUiThread = true;
    /**
     * Visible rows in display order. Every position handed to getView, expandOrCollapse and
     * MyOnClickListener indexes this list.
     */
    protected List<Node> mNodes = new ArrayList<Node>();
    /**
     * Kept in the same order as the ids appended to mCheckedNodeIds, which checkedIdIndex relies
     * on to compute offsets.
     */
    public ArrayList<Node> mCheckedNodes = new ArrayList<Node>();
    /**
     * Concatenated ids of checked leaves.
     */
    public StringBuilder mCheckedNodeIds = new StringBuilder();
    protected ArrayList<Node> mAllNodes = new ArrayList<Node>();

    private int defaultExpandLevel = 100;
    private int iconExpand = -1;
    private int iconNoExpand = -1;
    /**
     * Controls whether the checkbox shows and sets the row's vertical padding: 9 dp with a
     * checkbox, 13 dp without.
     */
    private boolean hasCheckBox = true;

    public interface OnCheckBoxClickListener {
        void onCheckBoxClick();
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    public void setOnCheckBoxClickListener(OnCheckBoxClickListener onCheckBoxClickListener) {
        this.onCheckBoxClickListener = onCheckBoxClickListener;
    }

    /**
     * Every node's child list is emptied and the given icon ids are set on it before sorting, then
     * the visible rows are published at once.
     */
    public SimpleTreeRecyclerAdapter(Context ctx, List<Node> datas, int defaultExpandLevel, int iconExpand, int iconNoExpand) {
        super(ctx, datas);

        for (Node n : datas) {
            n.getChildren().clear();
            n.iconExpand = iconExpand;
            n.iconNoExpand = iconNoExpand;
        }
        // getSortedNodes receives defaultExpandLevel2, which is 1.
        mAllNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel2);
        mNodes = TreeHelper.filterVisibleNode(mAllNodes);

        mObjects.clear();
        mObjects.addAll(mNodes);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.tree_item, null);
        }

        final Node node = getItem(position);
        View item = ViewHolder.get(convertView, R.id.item);
        CheckBox cb = ViewHolder.get(convertView, R.id.cb_select_tree);
        ImageView iv_line = ViewHolder.get(convertView, R.id.iv_line);
        ImageView iv_type = ViewHolder.get(convertView, R.id.iv_type);
        RelativeLayout rl_name = ViewHolder.get(convertView, R.id.rl_name);
        ImageView iv_persontype = ViewHolder.get(convertView, R.id.iv_persontype);
        TextView label = ViewHolder.get(convertView, R.id.id_treenode_label);
        TextView tv_short_name = ViewHolder.get(convertView, R.id.tv_short_name);
        ImageView icon = ViewHolder.get(convertView, R.id.icon);

        // Only the first row gets the all-items icon and has its connector line hidden. Other rows
        // get the company icon, which the leaf branch below may hide again.
        if(position == 0){
            iv_type.setImageResource(R.mipmap.ic_all);
            iv_line.setVisibility(View.GONE);
        }else {
            iv_line.setVisibility(View.VISIBLE);
            iv_type.setImageResource(R.mipmap.ic_company_type);
        }
        // 按节点层级缩进
        float padding_left_tree = 10;
        // Left padding is 10 dp plus 40 raw pixels per level, so at density 2.0 a level-2 node
        // gets 20 + 80 = 100 px. The right padding keeps the layout's value.
        int padding_left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding_left_tree, mContext.getResources().getDisplayMetrics());
        int padding_top = DensityUtil.dip2px((hasCheckBox ? 9 : 13));
        int paddingRight = item.getPaddingRight();
        int padding_bottom = DensityUtil.dip2px((hasCheckBox ? 9 : 13));

        item.setPadding(padding_left + node.getLevel() * 40, padding_top, paddingRight, padding_bottom);

        // A new listener is set on every bind so it refers to this row's node. By the time onClick
        // runs, the checkbox has already toggled, so isChecked returns the new state.
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VorLog.d("group", "onClick");
                setChecked(node, cb.isChecked());
                if (onCheckBoxClickListener != null) {
                    onCheckBoxClickListener.onCheckBoxClick();
                }
                VorLog.d("group", "onClick");
            }
        });

        // Setting the state after attaching the listener does not trigger it, because setChecked
        // does not fire an OnClickListener.
        if (node.isChecked()) {
            cb.setChecked(true);
        } else {
            cb.setChecked(false);
        }
        //控制是否显示选框
        if (isHasCheckBox()) {
            cb.setVisibility(View.VISIBLE);
        } else {
            cb.setVisibility(View.GONE);
        }


        // Leaf rows hide the expand icon but keep its space.
        if (node.isLeaf()) {
            icon.setVisibility(View.INVISIBLE);
            // nodeType must be non-null on leaves, since equals is called on it directly.
            if (node.nodeType.equals(treeNodeType))//用户节点
            {
                iv_type.setVisibility(View.GONE);
                String name = node.getName();
                if (type == 1) {
                    rl_name.setVisibility(View.GONE);
                } else {
                    rl_name.setVisibility(View.VISIBLE);
                }
                // The badge shows the last two characters of the name, cut at the first full-width
                // or ASCII opening parenthesis. "ABCD(x)" becomes "CD", "AB" stays "AB", and a
                // name starting with a parenthesis gives an empty badge.
                int iend = 0;
                if (name.contains("（")) {
                    iend = name.indexOf("（");
                    name = name.substring(0, iend);
                    if (name.length() > 2)
                        name = name.substring(name.length() - 2, name.length());
                    tv_short_name.setText(name);
                } else if (name.contains("(")) {
                    iend = name.indexOf("(");
                    name = name.substring(0, iend);
                    if (name.length() > 2)
                        name = name.substring(name.length() - 2, name.length());
                    tv_short_name.setText(name);
                } else {
                    if (name.length() > 2)
                        name = name.substring(name.length() - 2, name.length());
                    tv_short_name.setText(name);
                }
            } else {
                rl_name.setVisibility(View.GONE);
                iv_type.setVisibility(View.VISIBLE);
            }
        } else {
            rl_name.setVisibility(View.GONE);
            iv_type.setVisibility(View.VISIBLE);
            // A non-leaf with no children gets no expand icon. Otherwise, tree_ec marks an
            // expanded node and tree_ex a collapsed one.
            if (node.getChildren().size() > 0) {
                icon.setVisibility(View.VISIBLE);
                if (node.isExpand()) {
                    icon.setImageResource(R.mipmap.tree_ec);
                } else {
                    icon.setImageResource(R.mipmap.tree_ex);
                }

            } else {
                icon.setVisibility(View.INVISIBLE);
            }
        }

        // An empty deviceTypeCode hides the device icon. "Bracelet" shows the watch icon, and any
        // other value shows the phone.
        if (TextUtils.isEmpty(node.deviceTypeCode))
        {
            iv_persontype.setVisibility(View.GONE);
        }
        else {
            if (node.deviceTypeCode.equals("Bracelet"))
            {
                iv_persontype.setVisibility(View.VISIBLE);
                iv_persontype.setImageResource(R.mipmap.watch);
            }
            else
            {
                iv_persontype.setVisibility(View.VISIBLE);
                iv_persontype.setImageResource(R.mipmap.phone);
            }
        }
        label.setText(node.getName() );
        // Only person nodes whose statusCode is exactly neither "OffLine" nor "Rest" get the blue
        // label. A null statusCode or any other node type uses the default color.
        if (node.statusCode != null )
        {
            if (node.nodeType.equals(treeNodeType)&& !(node.statusCode.equals("OffLine"))&& !(node.statusCode.equals("Rest")))
            {
                label.setTextColor(mContext.getResources().getColor(R.color.blue));
            }
            else
            {
                label.setTextColor(mContext.getResources().getColor(R.color.text_color_222));
            }
        }
        else
        {
            label.setTextColor(mContext.getResources().getColor(R.color.text_color_222));
        }

        // The listener keeps this bind's position, which indexes mNodes when the row is tapped.
        item.setOnClickListener(new MyOnClickListener(position));

        return convertView;
    }

    /**
     * Replaces the whole tree: mAllNodes is emptied before the new nodes are appended.
     */
    public void addDataAll(List<Node> mlists, int defaultExpandLevel) {
        mAllNodes.clear();
        addData(-1, mlists, defaultExpandLevel2);
    }

    /**
     * index is where mlists is inserted into mAllNodes before the whole list is passed to
     * getSortedNodes. -1 appends; any other value must lie between 0 and the current size, or
     * addAll throws.
     */
    public void addData(int index, List<Node> mlists, int defaultExpandLevel) {
        this.defaultExpandLevel = defaultExpandLevel2;
        notifyData(index, mlists);
    }

    public boolean isHasCheckBox() {
        return hasCheckBox;
    }

    public void setHasCheckBox(boolean hasCheckBox) {
        this.hasCheckBox = hasCheckBox;
    }

    public void addData(int index, List<Node> mlists) {
        notifyData(index, mlists);
    }

    public void addData(List<Node> mlists) {
        addData(mlists, this.defaultExpandLevel2);
    }

    public void addData(List<Node> mlists, int defaultExpandLevel) {
        this.defaultExpandLevel = defaultExpandLevel2;
        notifyData(-1, mlists);
    }

    public void addData(Node node) {
        addData(node, this.defaultExpandLevel2);
    }

    public void addData(Node node, int defaultExpandLevel) {
        List<Node> nodes = new ArrayList<>();
        nodes.add(node);
        this.defaultExpandLevel = defaultExpandLevel2;
        notifyData(-1, nodes);
    }

    /**
     * Both the nodes already held and the new ones get their child lists emptied before
     * getSortedNodes runs on the combined list. mCheckedNodes and mCheckedNodeIds are left
     * unchanged here.
     */
    private void notifyData(int index, List<Node> mListNodes) {
        for (int i = 0; i < mListNodes.size(); i++) {//添加 相关属性等
            Node n = mListNodes.get(i);
            // New nodes receive the adapter's iconExpand and iconNoExpand fields, which start at
            // -1.
            n.getChildren().clear();
            n.iconExpand = iconExpand;
            n.iconNoExpand = iconNoExpand;
        }

        for (int i = 0; i < mAllNodes.size(); i++) {
            Node n = mAllNodes.get(i);
            n.getChildren().clear();
        }
        if (index != -1) {
            mAllNodes.addAll(index, mListNodes);
        } else {
            mAllNodes.addAll(mListNodes);
        }
        //对数据进行顺序
        mAllNodes = TreeHelper.getSortedNodes(mAllNodes, defaultExpandLevel2);
        mNodes = TreeHelper.filterVisibleNode(mAllNodes);
        //缓存数据
        mObjects.clear();
        mObjects.addAll(mNodes);

        if (runUiThread) {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, not a copy, so changes the caller makes reach the adapter's tree.
     */
    public ArrayList<Node> getAllNodes() {
        if (mAllNodes == null) {
            mAllNodes = new ArrayList<>();
        }
        return mAllNodes;
    }

    /**
     * Returns the live list, which changes as checkboxes are toggled.
     */
    public ArrayList<Node> getCheckedNodes() {
        return mCheckedNodes;
    }

    /**
     * position indexes mNodes, the visible rows. An out-of-range value throws from get before the
     * null check is reached. Leaves are ignored.
     */
    public void expandOrCollapse(int position) {
        Node n = mNodes.get(position);
        if (n != null)//排除传入参数错误异常
        {
            if (!n.isLeaf()) {
                n.setExpand(!n.isExpand());
                mNodes = TreeHelper.filterVisibleNode(mAllNodes);
                Log.e("mNodes size", "" + (mNodes.size()));
                // update datas
                mObjects.clear();
                mObjects.addAll(mNodes);

                notifyDataSetChanged();// 刷新视图
            }
        }
    }

    /**
     * 遍历控制子节点和父节点
     *
     */
    public void setChecked(Node node, boolean checked) {
        // Descendants are updated first so the ancestor pass sees the children's new states. The
        // view is refreshed once, at the end.
        setChildChecked(node, checked);
        if (node.getParent() != null) {
            setNodeParentChecked(node.getParent(), checked);
        }
        notifyDataSetChanged();
    }

    /**
     * 遍历控制子节点
     *
     */
    public <B> void setChildChecked(Node<B> node, boolean checked) {
        // Inner nodes only get their flag set and are never recorded in mCheckedNodes; only leaves
        // are.
        if (!node.isLeaf()) {
            node.setChecked(checked);
            for (Node n : node.getChildren()) {
                setChildChecked(n, checked);
            }
        } else {// 如果是叶子节点
            // The position of the id in the concatenated string is found by walking the checked
            // leaves in order, so an id that appears inside others is not mistaken for a match.
            int index = checkedIdIndex(node);
            // index is taken before the flag changes and before mCheckedNodes is edited, so it
            // matches the current string.
            node.setChecked(checked);
            if (node.isChecked())//选择
            {
                if (type != 1) {
                    // index == -1 stops an id from being added twice when a leaf is checked again,
                    // for example by checking a parent whose child is already checked.
                    if (node.nodeType.equals(treeNodeType) && index == -1) {
                        mCheckedNodes.add(node);
                        mCheckedNodeIds.append(node.id);
                    }
                } else {
                    if (node.isLeaf()&&index == -1) {
                        mCheckedNodes.add(node);
                        mCheckedNodeIds.append(node.id);
                    }
                }

            } else {
                // With checked ids "12", "3" and "45", the string is "12345". Unchecking "3" gives
                // offset 2, and delete(2, 3) leaves "1245". The string is cut before the list
                // entry is removed, so the offset still matches.
                if (index != -1)
                    mCheckedNodeIds.delete(index, index + node.id.length());
                mCheckedNodes.remove(node);
            }
        }

    }

    /**
     * Where this node's id starts in mCheckedNodeIds, found by walking the checked leaves in
     * order, or -1 when no checked leaf has this id.
     */
    public int checkedIdIndex(Node node) {
        int offset = 0;
        for (Node n : mCheckedNodes) {
            if (n.id.equals(node.id)) {
                return offset;
            }
            // Each earlier id moves the offset on by its length; a null id on a checked leaf
            // throws.
            offset += n.id.length();
        }
        return -1;
    }

    /**
     * 遍历控制父节点，决定父节点的状态
     */
    private void setNodeParentChecked(Node node, boolean checked) {
        // When checking, a parent becomes checked only if all its children are. Checking two of
        // three children leaves it unchecked; checking the third checks it. An empty child list
        // counts as all checked.
        if (checked) {
            List<Node> childs = node.getChildren();
            boolean isChecked = true;
            for (Node child : childs) {
                if (!child.isChecked()) {
                    isChecked = false;
                    break;
                }
            }
            node.setChecked(isChecked);
        } else {
            // Unchecking any descendant unchecks every ancestor.
            node.setChecked(false);
        }

        // The same checked value is passed upward, and each ancestor is judged on its own
        // children.
        if (node.getParent() != null) {
            setNodeParentChecked(node.getParent(), checked);
        }
    }


    /**
     * Ties a row's position to a tap on that row.
     */
    class MyOnClickListener implements View.OnClickListener{
        int position;

        MyOnClickListener(int position){
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The tree listener is called after the toggle, once mNodes has been refiltered.
            expandOrCollapse(position);
            if (onTreeNodeClickListener != null) {
                onTreeNodeClickListener.onClick(mNodes.get(position), position);
            }
        }
    }
}
