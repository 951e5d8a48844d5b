package com.valdanix.personnel_standards.activity.addressbook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanix.common.base.CnBaseFragment;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.fragment.CommunicationFragment;

/**
 * 通讯录页：内嵌组织人员树 CommunicationFragment，点击人员进入详情；主页的搜索框筛选这棵树
 */
public class ContactFragment extends CnBaseFragment {

    public CommunicationFragment mCommunicationFragment = new CommunicationFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        mCommunicationFragment.gotodetail = true;
        getChildFragmentManager().beginTransaction().add(R.id.fl_contact_tree, mCommunicationFragment).commit();
        return view;
    }
}
