package com.valdanix.personnel_standards.activity.copysend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valdanix.common.base.CnBaseFragment;
import com.valdanix.personnel_standards.R;

/**
 * 选择转发的联系人页：内嵌带复选框的人员树 CommunicationFragment
 */
public class ContactFragment extends CnBaseFragment {

    public CommunicationFragment mCommunicationFragment = new CommunicationFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(getActivity());
        view.setId(R.id.contact_tree);
        mCommunicationFragment.setHasCheckBox(true);
        getChildFragmentManager().beginTransaction().add(R.id.contact_tree, mCommunicationFragment).commit();
        return view;
    }
}
