package com.valdanix.personnel_standards.activity.copysend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanix.common.base.CnBaseFragment;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.addressbook.ContactGroupFragment;

/**
 * 选择转发的联系人页：内嵌带复选框的人员树 CommunicationFragment，和点击即转发的群组列表 ContactGroupFragment
 */
public class ContactFragment extends CnBaseFragment {

    public CommunicationFragment mCommunicationFragment = new CommunicationFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_copy_send_contact, container, false);
        mCommunicationFragment.setHasCheckBox(true);
        getChildFragmentManager().beginTransaction().add(R.id.contact_tree, mCommunicationFragment)
                .add(R.id.contact_group, new ContactGroupFragment()).commit();
        return view;
    }
}
