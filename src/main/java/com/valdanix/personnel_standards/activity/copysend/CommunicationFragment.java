/*
 * Loads department and staff tree nodes from the local database on a background thread and shows
 * them through a tree adapter in a ListView. onAttach runs first and keeps the host when it is
 * CopyAndSendActivity; onCreateView then builds the adapter over mDataList, and onViewCreated
 * shows the request view and starts the load, so the adapter exists before the thread uses it. The
 * thread reads department nodes, then staff whose parent is one of them, and posts departments
 * followed by staff to the adapter on the UI thread. A second post from the finally block
 * refreshes the list and hides the request view.
 */
package com.valdanix.personnel_standards.activity.copysend;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.app.Constants;
import com.valdanix.app.MyApplication;
import com.valdanix.common.base.CnBaseFragment;
import com.valdanix.personnel_standards.MainActivity;
import com.valdanix.personnel_standards.R;
import com.wg.viewandutils.treeNode.Node;
import com.wg.viewandutils.treeNode.SimpleTreeRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

public class CommunicationFragment extends CnBaseFragment {
    public SimpleTreeRecyclerAdapter mAdapter;

    public String filter;
    boolean isload;
    Callback.Cancelable mCancelable;

    protected List<Node> mDataList = new ArrayList<>();
    ListView mRecyclerView;
    public boolean hasCheckBox;
    public boolean gotodetail;
    public String hasExisitUserIds = "";

    /**
     * Must be called before onCreateView, because initRecyclerView copies this flag into the
     * adapter only once.
     */
    public void setHasCheckBox(boolean hasCheckBox) {
        this.hasCheckBox = hasCheckBox;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_communication, container, false);
        mRecyclerView = (ListView) view.findViewById(R.id.listView);
        initRecyclerView();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The request view shown here is hidden only by the finally block of getALLPersons, so
        // every load ends by hiding it.
        if (mMainOperation != null) {
            mMainOperation.showRequestView();
        }
        getALLPersons();

    }

    CopyAndSendActivity mCopyAndSendActivity;
    MainActivity mMainActivity;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Matched by class name; when it matches, the activity is kept so that initRecyclerView,
        // which runs later from onCreateView, can register it as the tree's checkbox listener.
        if(activity.getClass().getName().contains("CopyAndSendActivity")){
            mCopyAndSendActivity = (CopyAndSendActivity) activity;
        }
    }

    Thread mThread;
    /**
     * 获取所有人员信息
     */
    void getALLPersons() {
        // 读取数据库得到数据
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Node> mAlldeparts;
                    List<Node> mAllStaffs;
                    List<Node> mlists = new ArrayList<>();
                    mAlldeparts = MyApplication.mDbManager.selector(Node.class).where("nodeType", "=", Constants.treeNodeType_depart)
                            .findAll();
                    List<String> departIds = new ArrayList<>();
                    for (Node node : mAlldeparts) {
                        departIds.add(node.id);
                    }
                    // Only staff nodes whose parent id is one of the department ids just read are
                    // selected, so the combined list holds departments first and then their staff.
                    mAllStaffs = MyApplication.mDbManager.selector(Node.class).where("pId", "in", departIds.toArray(new String[mAlldeparts.size()]))
                            .and("nodeType", "=", Constants.treeNodeType).findAll();
                    mlists.addAll(mAlldeparts);
                    mlists.addAll(mAllStaffs);
                    // Applied on the main thread; the UI refresh is posted from the finally block
                    // after it.
                    final List<Node> loaded = mlists;
                    // Null once the fragment is detached; the loaded nodes are then dropped
                    // instead of being posted.
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.runUiThread = false;
                                mAdapter.addDataAll(loaded, 1);
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("查询人员树失败" + e.toString());
                } finally {
                    if (getActivity() == null) {
                        return;
                    }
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mThread != null) {
            // Only sets the interrupt flag; the loader's run() does not check it, so the
            // getActivity() null checks are what keep a late finish from reaching the UI.
            mThread.interrupt();
        }
    }

    private void initRecyclerView() {
        mAdapter = new SimpleTreeRecyclerAdapter(getActivity(), mDataList, 1, R.mipmap.tree_ec, R.mipmap.tree_ex);
        mAdapter.setHasCheckBox(hasCheckBox);
        if(mCopyAndSendActivity!=null){
            mAdapter.setOnCheckBoxClickListener(mCopyAndSendActivity);
        }
        mRecyclerView.setAdapter(mAdapter);

    }
}
