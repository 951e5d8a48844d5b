package com.valdanix.personnel_standards.activity.channel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.Constants;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.base.CnBaseActivity;
import com.valdanix.common.util.SharePreferUtil;
import com.valdanix.common.util.VorLog;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.list.recyclerview.MultiItemTypeAdapter;
import com.valdanix.list.recyclerview.divider.DividerItemDecoration;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.addressbook.AddressBookCopyQQActivity;
import com.valdanix.personnel_standards.activity.channel.adapter.ChannelAdapter;
import com.valdanix.personnel_standards.activity.channel.adapter.ChannelDelegate;

import io.rong.imkit.groupmessage.BaseEvent;
import io.rong.imkit.groupmessage.EventManagerEnum;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

import rongyun.com.rongyun.Group.bean.Group;
import rongyun.com.rongyun.Group.bean.GroupTypeEnum;

/**
 * 频道管理page
 */

public class ChannelManagerActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mClear;

    private RecyclerView mPinDaoList;

    private List<Group> mGroupsList = new ArrayList<Group>();//加载进adapter中显示的list
    private List<Group> mOriginalList = new ArrayList<Group>();//加载的原始全部list
    private EditText mFilterText;
    private ChannelAdapter mAdapter;
    private String mCurrentId;
    private boolean hasDeleteCurrent;

    @Override
    public int getContentViewById() {
        return R.layout.activity_channel_manager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentId = getIntent().getStringExtra("groupId");//当前频道的ID
        mActionBar.setTitle("频道列表");
        EventBus.getDefault().register(this);
        initViews();
        initPinDaoList();
        initListData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initListData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadGroupUpdate(BaseEvent mess) {
        VorLog.d("www","eeeeeeee");
        if (mess.mType == EventManagerEnum.ALREADY_GET_GROUP.getType()) {
            initListData();
        }
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setRight2Text("创建");
        actionBar.setTitle("频道列表");
        actionBar.setListener(new CnBaseActivity.DefaultActionBarListener() {
            @Override
            public void clickRight2(View v) {
                super.clickRight2(v);
                startActivity(new Intent(ChannelManagerActivity.this, AddressBookCopyQQActivity.class)
                        .putExtra("createGroup", true)
                        .putExtra("channel", true)
                        .putExtra("firstChannel", false)
                        .putExtra("hasExistIds", SharePreferUtil.getStaffId(ChannelManagerActivity.this))
                );
            }
        });
    }

    /**
     * 初始化Views控件
     */
    private void initViews() {
        mClear = (ImageView) findViewById(R.id.clear);
        mClear.setOnClickListener(this);
        mFilterText = (EditText) findViewById(R.id.filterText);
        mFilterText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mGroupsList.clear();
                if (TextUtils.isEmpty(s)) {
                    mGroupsList.addAll(mOriginalList);
                } else {
                    List<Group> filterList = getFilterList(s.toString());
                    if (filterList != null) {
                        mGroupsList.addAll(filterList);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 初始化频道列表
     */
    private void initPinDaoList() {
        mPinDaoList = (RecyclerView) findViewById(R.id.pinDaoList);
        mPinDaoList.setLayoutManager(new LinearLayoutManager(this));
        mPinDaoList.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider_contact_child,
                1));
        mAdapter = new ChannelAdapter(mContext, mGroupsList, mCurrentId, new ChannelDelegate.onDeleteMenuClick() {
            @Override
            public void onDelete(String groupId) {
                dismissGroup(groupId);//删除群组操作
            }

            @Override
            public void onClick(Group group) {

                if (hasDeleteCurrent){
                    startActivity(new Intent(ChannelManagerActivity.this, RecordActivity.class).putExtra("group", group));
                }else {
                    if (!TextUtils.equals(group.id, mCurrentId)) {
                        io.rong.eventbus.EventBus.getDefault().post(group);
                    }
                }

                finish();
            }
        });
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Group group = mGroupsList.get(position);

                if (group.type == 1) {
                    if (!TextUtils.equals(group.id, mCurrentId)) {
                        io.rong.eventbus.EventBus.getDefault().post(group);
                    }
                    finish();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {

                return false;
            }
        });
        mPinDaoList.setAdapter(mAdapter);
    }

    /**
     * 加载数据列表
     */
    private void initListData() {
        try {
            List<Group> mGroups = mDbManager.selector(Group.class).where("typeCode", "=", GroupTypeEnum.CHANNEL.getKey()).findAll();

            mGroupsList.clear();
            mOriginalList.clear();
            if (mGroups != null && mGroups.size() > 0) {//现在有频道时加载
                Collections.sort(mGroups);//群组的列表 排序
                List<Group> custom = new ArrayList<Group>();//自定义有频道
                List<Group> custom2 = new ArrayList<Group>();//加入的频道
                for (Group group : mGroups) {
                    group.type = 1;
                    if (group.isCreater(this)) {//属于自定义的频道
                        custom.add(group);
                    } else
                        custom2.add(group);
                }

                if (custom.size() > 0) {
                    Group customHeader = new Group();
                    customHeader.type = 0;
                    customHeader.name = "我创建的频道";
                    mGroupsList.add(customHeader);
                    mGroupsList.addAll(custom);
                }

                if (custom2.size() > 0) {
                    Group customHeader2 = new Group();
                    customHeader2.name = "我加入的频道";
                    mGroupsList.add(customHeader2);
                    mGroupsList.addAll(custom2);
                }

                mOriginalList.addAll(mGroupsList);
                checkChanalCount();
            }
            mAdapter.notifyDataSetChanged();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查群组或者频道中消息数目
     */
    private void checkChanalCount() {
        if (mOriginalList != null) {
            for (final Group group : mOriginalList) {
                RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.GROUP, group.id, new RongIMClient.ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        if (integer > 0) {
                            group.hasUnread = true;
                        } else {
                            group.hasUnread = false;
                        }

                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
            }
        }
    }


    /**
     * 删除群组的操作，解散群组操作
     * String groupId  删除的群组ID
     */
    private void dismissGroup(final String groupId) {
        Map<String, Object> params = new HashMap<>();
        params.put("appKey", Constants.appKey);
        params.put("appSecret", Constants.appSecret);
        params.put("tenantId", Constants.tenantId);
        params.put("groupId", groupId);
        params.put("leaderId", SharePreferUtil.getStaffId(this));
        HttpUtil.post(RequestUrlConfig.DELETE_GROUP_URL, params, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                showToast("解散成功");

                if (TextUtils.equals(com.valdanix.util.SharePreferUtil.getChannel(ChannelManagerActivity.this), groupId) && RecordActivity.mRecordActivity != null) {
                    hasDeleteCurrent = true;
                    RecordActivity.mRecordActivity.finish();
                }
                try {
                    mDbManager.delete(Group.class, WhereBuilder.b("id", "=", groupId));
                } catch (DbException e) {
                    e.printStackTrace();
                }
                initListData();
                mFilterText.getText().clear();
            }

            @Override
            public void onFailed(int errorCode, String errMsg) {
                super.onFailed(errorCode, errMsg);
                showToast("解散失败");
            }
        });
    }

    /**
     * 删除群组频道操作成功后的 列表删除对应数据元素，并更新列表
     */
    private void doWhenDeleteSucc(String id) {
        Group deleteGroup = findGroupById(id);
        if (mGroupsList != null) {
            mGroupsList.remove(deleteGroup);
        }
        if (mOriginalList != null) {
            mOriginalList.remove(deleteGroup);
        }
        mAdapter.notifyDataSetChanged();
    }


    private Group findGroupById(String id) {
        Group group = null;
        for (Group groups : mOriginalList) {
            if (TextUtils.equals(groups.id, id)) {
                group = groups;
                break;
            }
        }
        return group;
    }


    private List<Group> getFilterList(String key) {
        List<Group> filterList = null;
        if (mOriginalList != null && mOriginalList.size() > 0) {
            filterList = new ArrayList<>();
            List<Group> custom = new ArrayList<Group>();
            List<Group> custom2 = new ArrayList<Group>();

            for (Group groups : mOriginalList) {
                if (!TextUtils.isEmpty(groups.id) && groups.name.contains(key)) {
                    if (groups.isCreater(this))
                        custom.add(groups);
                    else
                        custom2.add(groups);
                }
            }

            if (custom.size() > 0) {
                Group customHeader = new Group();
                customHeader.name = "我创建的频道";
                filterList.add(customHeader);
                filterList.addAll(custom);
            }

            if (custom2.size() > 0) {
                Group customHeader2 = new Group();
                customHeader2.name = "我加入的频道";
                filterList.add(customHeader2);
                filterList.addAll(custom2);
            }
        }
        return filterList;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear:
                mFilterText.getText().clear();
                break;
        }
    }

    @Override
    protected void onDestroy() {

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
