/*
 * Builds the member's group list with section headers and a leading create-group row. It reloads
 * on every resume, on pull-to-refresh and when an ALREADY_GET_GROUP event arrives on the EventBus.
 * Each row's role is carried in Group.type, which getGroupList assigns and the click listener
 * reads: 0 is the create row, 1, 3 and 5 are the pinned, created and joined headers, and 2, 4 and
 * 6 are groups in those sections. The fragment subscribes when its view is created and
 * unsubscribes only in onDestroy.
 */
package com.valdanix.personnel_standards.activity.addressbook;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.app.Constants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.common.base.CnBaseFragment;
import com.valdanix.common.util.SharePreferUtil;
import com.valdanix.common.util.VorLog;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.personnel_standards.R;

import io.rong.imkit.RongIM;
import io.rong.imkit.groupmessage.BaseEvent;
import io.rong.imkit.groupmessage.EventManagerEnum;
import io.rong.imkit.groupmessage.GroupManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import rongyun.com.rongyun.Group.adapter.GroupAdapter;
import rongyun.com.rongyun.Group.bean.Group;

public class GroupListFragment extends CnBaseFragment {


    GroupAdapter mGroupAdapter;

    ListView mlistView;

    public SwipeRefreshLayout mRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering here, with the guard inside registerEventBus, keeps a single subscription
        // even when the view is rebuilt. The subscription lasts until onDestroy, so events can
        // arrive while no view exists.
        registerEventBus();
        View v = inflater.inflate(R.layout.fragment_group_list, null);
        mlistView = (ListView) v.findViewById(R.id.listview);
        mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayoutId);
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Group mGroup = (Group) parent.getItemAtPosition(position);


                // Only group rows (types 2, 4 and 6) open a chat. Any other row, headers included,
                // starts AddressBookCopyQQActivity in create-group mode, with the user's own staff
                // id as the member already present.
                if (mGroup.type == 2 || mGroup.type == 4 || mGroup.type == 6) {
                    //聊天
                    RongIM.getInstance().startGroupChat(getActivity(), mGroup.id, mGroup.name);
                } else {
                    startActivity(new Intent(getActivity(), AddressBookCopyQQActivity.class).putExtra("createGroup", true)
                            .putExtra("hasExistIds", SharePreferUtil.getStaffId(getActivity())));
                }

            }
        });

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mRefreshLayout != null) {
            mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getGroupList();
                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up pinning changes, because the pinned section is rebuilt
        // from GroupManager every time.
        getGroupList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    /**
     * 取出 isCommon() 为 false 的群组，list 为 null 时返回 null
     */
    private List<Group> filterList(List<Group> list) {
        List<Group> orgs = null;
        if (list != null) {
            orgs = new ArrayList<Group>();
            // The caller removes these entries from its own list, so the returned list must hold
            // the same instances it was given.
            for (Group node : list) {
                if(!node.isCommon()){
                    orgs.add(node);
                }
            }
        }
        return orgs;
    }

    /**
     * Sends the same request as ContactGroupFragment, but regroups the result into sections before
     * display.
     */
    void getGroupList() {
        Map<String, Object> params = new HashMap<>();
        params.put("appKey", Constants.appKey);
        params.put("appSecret", Constants.appSecret);
        params.put("tenantId", Constants.tenantId);
        params.put("memberId", SharePreferUtil.getStaffId(getActivity()));

        HttpUtil.post(RequestUrlConfig.GET_GROUP_LIST_URL, params, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (getActivity() == null) {
                    return;
                }

                JSONArray mJSONArray = jsonObject.optJSONArray("data");
                // A missing data array is parsed as "[]", so mGroups becomes an empty list and the
                // screen still shows the create row.
                List<Group> mGroups = new Gson().fromJson(mJSONArray == null ? "[]" : mJSONArray.toString(), new TypeToken<List<Group>>() {
                }.getType());
                if (mGroups != null) {
                    List<Group> channelList=filterList(mGroups);
                    if(channelList!=null){
                        //去掉非公共的群组
                        mGroups.removeAll(channelList);
                    }

                    // The pinned group ids come back as one string, and membership is tested with
                    // String.contains on that string.
                    String mGroupIds = GroupManager.allTopGroup(getActivity());
                    List<Group> mTopGroups = new ArrayList<>();
                    List<Group> mCreatedGroups = new ArrayList<>();
                    List<Group> mJoinedGroups = new ArrayList<>();
                    for (Group mGroup : mGroups) {

                        // A group goes to created (type 4) when its leaderId equals the stored
                        // staff id; otherwise it goes to joined (type 6).
                        if (mGroup.leaderId.equals(SharePreferUtil.getStaffId(getActivity()))) {

                            mGroup.type = 4;
                            mCreatedGroups.add(mGroup);
                        } else {
                            mGroup.type = 6;
                            mJoinedGroups.add(mGroup);
                        }

                        // A pinned group is copied rather than moved. The copy carries only id,
                        // name and leaderId, gets type 2 and goes to the pinned section. The
                        // original stays in created or joined, so the group is listed twice.
                        if (mGroupIds.contains(mGroup.id)) {
                            Group mGroup1 = new Group();
                            mGroup1.id = mGroup.id;
                            mGroup1.name = mGroup.name;
                            mGroup1.leaderId = mGroup.leaderId;
                            mGroup1.type = 2;
                            mTopGroups.add(mGroup1);
                        }

                        io.rong.imlib.model.Group group = new io.rong.imlib.model.Group(mGroup.id, mGroup.name, Uri.parse(Constants
                                .getWebImageUrl("")));
                        RongIM.getInstance().refreshGroupInfoCache(group);
                    }
                    //分类
                    if (mCreatedGroups.size() > 0) {
                        Group mGroup = new Group();
                        mGroup.type = 3;
                        mGroup.name = "我创建的群";
                        mCreatedGroups.add(0, mGroup);
                    }
                    if (mTopGroups.size() > 0) {
                        Group mGroup = new Group();
                        mGroup.type = 1;
                        mGroup.name = "置顶的群";
                        mTopGroups.add(0, mGroup);
                    }

                    if (mJoinedGroups.size() > 0) {
                        Group mGroup = new Group();
                        mGroup.type = 5;
                        mGroup.name = "我加入的群";
                        mJoinedGroups.add(0, mGroup);
                    }

                    // The parsed list is reused as the result. Example: an own pinned group G1 and
                    // a joined group G2 give pinned header, G1 copy, created header, G1, joined
                    // header, G2.
                    mGroups.clear();
                    mGroups.addAll(mTopGroups);
                    mGroups.addAll(mCreatedGroups);
                    mGroups.addAll(mJoinedGroups);
                }

                // The create row always goes first, even when no groups came back. The example
                // above therefore ends with seven rows.
                Group mGroup = new Group();
                mGroup.type = 0;
                mGroup.name = "+创建群组";
                mGroups.add(0, mGroup);
                mGroupAdapter = new GroupAdapter(getActivity(), mGroups);
                mlistView.setAdapter(mGroupAdapter);

                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailed(int code, String error) {

                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "获取群组列表失败", Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadGroupUpdate(BaseEvent event) {
        VorLog.d("www", "eeeeeeee");
        // Runs on the main thread. Only ALREADY_GET_GROUP events trigger a reload; other BaseEvent
        // types are ignored.
        if (event.mType == EventManagerEnum.ALREADY_GET_GROUP.getType()) {
            getGroupList();
        }
    }

    public void registerEventBus() {
        // The isRegistered check stops a second registration, which EventBus would reject, when
        // onCreateView runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterEventBus() {
        // Called from onDestroy, matching the single registration made in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
