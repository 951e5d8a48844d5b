/*
 * Shows the member's common chat groups in a list, fetched from the server on every resume and on
 * pull-to-refresh. What happens on a tap depends on the host activity recorded in onAttach. Hosted
 * by CopyAndSendActivity, the tapped group is handed back as that activity's result; otherwise the
 * tap opens a RongIM group chat. Each successful load also refreshes RongIM's group info cache, so
 * chat screens can show the group names.
 */
package com.valdanix.personnel_standards.activity.addressbook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.personnel_standards.MainActivity;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.addressbook.adapter.GroupAdapter;
import com.valdanix.personnel_standards.activity.copysend.CopyAndSendActivity;
import com.valdanix.util.SharePreferUtil;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rongyun.com.rongyun.Group.bean.Group;

public class ContactGroupFragment extends CnBaseFragment {

    boolean isload;
    GroupAdapter mGroupAdapter;

    ListView mlistView;
    CopyAndSendActivity mCopyAndSendActivity;
    MainActivity mMainActivity;
    public SwipeRefreshLayout mRefreshLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity.getClass().getName().contains("CopyAndSendActivity")) {
            mCopyAndSendActivity = (CopyAndSendActivity) activity;
        } else if (activity.getClass().getName().contains("MainActivity")) {
            mMainActivity = (MainActivity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_group_list, null);
        mlistView = (ListView) v.findViewById(R.id.listview);
        mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayoutId);

        // Pull-to-refresh is offered only inside MainActivity; elsewhere the list loads on resume
        // alone.
        if (mMainActivity == null) {
            mRefreshLayout.setEnabled(false);
        }
        mRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorPrimary));
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Group mGroup = (Group) parent.getItemAtPosition(position);
                // Picker mode returns sendType 1 and the group id to the caller with RESULT_OK,
                // then closes the picker.
                if (mCopyAndSendActivity != null) {
                    Intent intent = new Intent();
                    intent.putExtra("sendType", 1);
                    intent.putExtra("groupId", mGroup.id);
                    mCopyAndSendActivity.setResult(Activity.RESULT_OK, intent);
                    mCopyAndSendActivity.finish();
                } else {
                    RongIM.getInstance().startGroupChat(getActivity(), mGroup.id, mGroup.name);

                }

            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        getGroupList();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isload = true;
        if (mRefreshLayout != null) {
            // A swipe runs the same load as onResume; the listener is set here because
            // onCreateView has already assigned mRefreshLayout.
            mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getGroupList();
                }
            });
        }

    }


    /**
     * 取出 isCommon() 为 false 的群组，list 为 null 时返回 null
     */
    private List<Group> filterList(List<Group> list) {
        List<Group> orgs = null;
        if (list != null) {
            orgs = new ArrayList<Group>();
            // Example: for [g1 common, g2 not common, g3 common] the result is [g2]. An empty
            // input gives an empty, non-null list.
            for (Group node : list) {
                if(!node.isCommon()){
                    orgs.add(node);
                }
            }
        }
        return orgs;
    }

    /**
     * Posts the app credentials, tenant id and stored staff id to the group-list endpoint. The
     * callback builds a new adapter on each load instead of updating the old one.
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
                // The response can arrive after the fragment has left its activity; it is then
                // dropped without touching any views.
                if (getActivity() == null) {
                    return;
                }

                JSONArray mJSONArray = jsonObject.optJSONArray("data");
                // A missing data array becomes an empty list, which still installs an empty
                // adapter and clears the list on screen.
                List<Group> mGroups = mJSONArray == null ? new ArrayList<Group>() : new Gson().fromJson(mJSONArray.toString(), new TypeToken<List<Group>>() {
                }.getType());
                if (mGroups != null) {
                    // removeAll takes out every group that filterList returned, so only groups
                    // whose isCommon() is true remain. With the example above, [g1, g3] is shown.
                    List<Group> channelList=filterList(mGroups);
                    if(channelList!=null){
                        //去掉非公共的群组
                        mGroups.removeAll(channelList);
                    }

                    mGroupAdapter = new GroupAdapter(getActivity(), mGroups);

                    // Every group is pushed into RongIM's cache with its id, its name and one
                    // shared portrait URI, so chats opened from this list show the group name.
                    for (Group mGroup : mGroups) {
                        io.rong.imlib.model.Group group = new io.rong.imlib.model.Group(mGroup.id, mGroup.name, Uri.parse(Constants
                                .getWebImageUrl("")));
                        RongIM.getInstance().refreshGroupInfoCache(group);
                    }

                    mlistView.setAdapter(mGroupAdapter);

                }

                // Stops the spinner whether the load came from a swipe or from onResume.
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailed(int code, String error) {

                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                // The toast needs a context, so it is skipped once the fragment is detached; the
                // spinner is still stopped.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "获取群组列表失败", Toast.LENGTH_LONG).show();
                }

            }
        });

    }
}
