/*
 * Person-picker screen that hosts AddressBookCopyQQFragment and, when launched with createGroup,
 * turns the checked people into a group. The confirm button collects the current user's staff id
 * plus each checked node's id. With the channel flag it posts a Channel-type group to the server
 * directly; otherwise it hands the ids to CreateGroupActivity. While alive, the activity is
 * CreateGroupActivity's static success callback, so that screen can close it; onDestroy clears the
 * registration.
 */
package com.valdanix.personnel_standards.activity.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.app.Constants;
import com.valdanix.app.MyApplication;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.common.base.CnBaseActivity;
import com.valdanix.common.util.SharePreferUtil;
import com.valdanix.common.util.UUIDGenerator;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.channel.ChannelManagerActivity;
import com.valdanix.personnel_standards.activity.channel.RecordActivity;
import com.wg.viewandutils.treeNode.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;
import org.xutils.ex.DbException;

import rongyun.com.rongyun.Group.CreateGroupActivity;
import rongyun.com.rongyun.Group.bean.Group;

/**
 * 通讯录界面
 */
public class AddressBookCopyQQActivity extends CnBaseActivity implements CreateGroupActivity.CreateGroupSucess {

    private FragmentManager mFragmentManager;
    AddressBookCopyQQFragment mAddressBookCopyQQFragment;
    public CnActionBar mCnActionBar;

    /**
     * Launch flags. firstChannel picks the screen opened after a channel is created, channel
     * selects direct creation, and createGroup enables the confirm action at all.
     */
    boolean firstChannel;
    boolean channel;
    boolean createGroup;

    @Override
    public int getContentViewById() {
        return R.layout.activity_address_book_copy_qq;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstChannel = getIntent().getBooleanExtra("firstChannel", false);
        channel = getIntent().getBooleanExtra("channel", false);

        createGroup = getIntent().getBooleanExtra("createGroup", false);
        // Static registration: createGroupSucess finishes this activity, and onDestroy resets it
        // to null.
        CreateGroupActivity.mCreateGroupSucess = this;

        mFragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager may already hold the fragment under this tag. In
        // that case it is reused and shown instead of a duplicate being added.
        mAddressBookCopyQQFragment = (AddressBookCopyQQFragment) mFragmentManager.findFragmentByTag("mAddressBookCopyQQFragment");
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mAddressBookCopyQQFragment == null) {
            mAddressBookCopyQQFragment = new AddressBookCopyQQFragment();
            transaction.add(R.id.fl, mAddressBookCopyQQFragment, "mAddressBookCopyQQFragment");
        } else {
            transaction.show(mAddressBookCopyQQFragment);
        }

        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CreateGroupActivity.mCreateGroupSucess = null;
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("选择人员");
        actionBar.setRight2Text("确定");
        mCnActionBar = actionBar;

        actionBar.setListener(new DefaultActionBarListener() {
            @Override
            public void clickRight2(View v) {
                super.clickRight2(v);
                //得到所有选中的人
                if (createGroup) {
                    // When the fragment's selectOk is false, only a toast is shown.
                    if (!mAddressBookCopyQQFragment.selectOk) {
                        showToast(getResources().getString(R.string.select_true_num));
                    } else {
                        ArrayList<Node> checks = mAddressBookCopyQQFragment.mAdapter.getCheckedNodes();
                        StringBuffer userIds = new StringBuffer();
                        // The current user's staff id comes first, and every id is followed by a
                        // comma. For example, staff s1 with checked a and b gives "s1,a,b,".
                        userIds.append(SharePreferUtil.getStaffId(AddressBookCopyQQActivity.this)).append(",");
                        if (checks != null) {
                            for (Node node : checks) {
                                userIds.append(node.getId()).append(",");
                            }
                        }
                        if (channel) {
                            createGroup(userIds.toString());
                        } else {
                            // CreateGroupActivity receives the string with its trailing comma
                            // still in place.
                            startActivity(new Intent(AddressBookCopyQQActivity.this, CreateGroupActivity.class).putExtra("userIds", userIds.toString()));
                        }
                    }
                }
            }
        });
    }

    @Override
    public void createGroupSucess() {
        finish();
    }

    /**
     * 创建小队。区别常规的群组的是group 的grouptype 为Channel
     *
     * @param userIds
     */
    void createGroup(final String userIds) {
        // nextInt(89999) yields 0 to 89998, so the group name is a five-digit number from 10000 to
        // 99998.
        int num = new Random().nextInt(89999) + 10000;//随机生成的群组名称
        final String groupName = String.valueOf(num);
        showRequestView();
        // The group id is made on the client so the same id can be stored locally once the server
        // accepts it.
        final String groupId = UUIDGenerator.getUUID();
        Map<String, Object> map = new HashMap<>();
        map.put("appKey", Constants.appKey);
        map.put("appSecret", Constants.appSecret);
        map.put("groupId", groupId);
        map.put("groupName", groupName);
        map.put("leaderId", SharePreferUtil.getStaffId(AddressBookCopyQQActivity.this));
        map.put("leaderName", SharePreferUtil.getUserName(AddressBookCopyQQActivity.this));
        map.put("tenantId", Constants.tenantId);
        // Drops the trailing comma, so "s1,a,b," is sent as "s1,a,b". userIds always holds at
        // least the staff id and its comma.
        map.put("memberIds", userIds.substring(0, userIds.length() - 1));
        map.put("groupType", "Channel");
        // The request view stays up until one of the two callback branches hides it.
        HttpUtil.post(RequestUrlConfig.CREATE_GROUP_URL, map, new RequestCallBack() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                showToast("创建成功");
                Group mGroup = new Group();
                mGroup.id = groupId;
                mGroup.name = groupName;
                mGroup.leaderId = SharePreferUtil.getStaffId(AddressBookCopyQQActivity.this);
                mGroup.typeCode = "Channel";
                mGroup.memberIds = userIds.substring(0, userIds.length() - 1);
                // A failed local save is only printed; navigation and finish still happen.
                try {
                    MyApplication.mDbManager.saveOrUpdate(mGroup);
                } catch (DbException e) {
                    e.printStackTrace();
                }

                // firstChannel opens RecordActivity with the new group; otherwise
                // ChannelManagerActivity opens.
                if (firstChannel) {
                    startActivity(new Intent(AddressBookCopyQQActivity.this, RecordActivity.class).putExtra("group", mGroup));
                } else {
                    startActivity(new Intent(AddressBookCopyQQActivity.this, ChannelManagerActivity.class));
                }
                hideRequestView();
                finish();
            }

            @Override
            public void onFailed(int code, String error) {
                // Failure keeps this screen open, so the user can press confirm again.
                super.onFailed(code, error);
                showToast("创建失败");
                hideRequestView();
            }
        });
    }
}
