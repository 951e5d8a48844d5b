package com.valdanix.personnel_standards.activity.addressbook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanix.common.base.CnBaseFragment;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.fragment.CommunicationFragment;

/**
 * 通讯录页：组织人员树 CommunicationFragment（点击人员进入详情，主页的搜索框筛选这棵树）与我的群组 GroupListFragment 两页
 */
public class ContactFragment extends CnBaseFragment implements View.OnClickListener {

    public CommunicationFragment mCommunicationFragment = new CommunicationFragment();

    public GroupListFragment mGroupListFragment = new GroupListFragment();

    private View mTreeTab;
    private View mGroupTab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        mCommunicationFragment.gotodetail = true;
        getChildFragmentManager().beginTransaction().add(R.id.fl_contact_tree, mCommunicationFragment)
                .add(R.id.fl_contact_tree, mGroupListFragment).hide(mGroupListFragment).commit();
        mTreeTab = view.findViewById(R.id.tv_contact_tab_tree);
        mGroupTab = view.findViewById(R.id.tv_contact_tab_group);
        mTreeTab.setOnClickListener(this);
        mGroupTab.setOnClickListener(this);
        mTreeTab.setSelected(true);
        return view;
    }

    @Override
    public void onClick(View v) {
        boolean group = v == mGroupTab;
        Fragment shown = group ? mGroupListFragment : mCommunicationFragment;
        Fragment hidden = group ? mCommunicationFragment : mGroupListFragment;
        getChildFragmentManager().beginTransaction().show(shown).hide(hidden).commit();
        mTreeTab.setSelected(!group);
        mGroupTab.setSelected(group);
    }
}
