/*
 * Shows a pull-to-refresh list whose CopyApproveAdapter starts on an empty list. onCreateView
 * inflates the layout and binds the annotated fields, so they are ready when onViewCreated
 * attaches the adapter.
 */
package com.valdanix.personnel_standards.activity.approve.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.approve.adapter.CopyApproveAdapter;
import com.valdanix.personnel_standards.activity.approve.bean.Approve;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class CopyAndSendFragment extends Fragment {
    @ViewInject(R.id.listview)
    PullToRefreshListView mListview;
    @ViewInject(R.id.et_search)
    EditText mEtSearch;
    @ViewInject(R.id.iv_clear)
     ImageView mIvClear;
    CopyApproveAdapter mCopyApproveAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_copy_and_send, container, false);
        // ViewUtil.inject fills the @ViewInject fields from this view. Without it, mListview would
        // still be null in onViewCreated.
        ViewUtil.inject(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<Approve> mlist=new ArrayList<>();
       // Each view creation builds a fresh adapter over a new list, so rows do not carry over when
       // the view is recreated.
       mCopyApproveAdapter=new CopyApproveAdapter(getActivity(),mlist);
       mListview.setAdapter(mCopyApproveAdapter);
    }
}
