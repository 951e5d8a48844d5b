/*
 * Runs the app's main screen: a bottom tab bar and a separate menu view whose selection swaps
 * work, message, contact and personal fragments in one container, or opens the channel recording
 * screen instead. On creation it starts location updates, which fill static coordinates and a
 * shared MapPoint, save each fix to the database and trigger one schedule request; a five-minute
 * timer refreshes tree data during daytime hours. It also loads the group list into the local
 * database and the IM cache, listens for network, update-result and map-position broadcasts, and
 * reconnects IM and retries push alias registration when the network returns. A text watcher
 * filters the contact tree in mOriginalList by name, and onDestroy undoes the registrations,
 * timer, location control and location service started here.
 */
package com.valdanix.personnel_standards;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.finalteam.galleryfinal.model.MapPoint;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.Constants;
import com.valdanix.app.MyApplication;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.common.base.CnBaseFragment;
import com.valdanix.common.reveiver.network.NetworkChangedCallback;
import com.valdanix.common.reveiver.network.NetworkConnectChangedReceiver;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.util.UUIDGenerator;
import com.valdanix.common.util.VorLog;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.entity.location.LocationBean;
import com.valdanix.login.LoginActivity;
import com.valdanix.login.SyncTreeDataActivity;
import com.valdanix.maps.bean.LocateType;
import com.valdanix.maps.bean.LocationInfo;
import com.valdanix.maps.controler.MapControler;
import com.valdanix.maps.listener.OnNewLocationListener;
import com.valdanix.personnel_standards.activity.addressbook.AddressBookCopyQQActivity;
import com.valdanix.personnel_standards.activity.addressbook.ContactFragment;
import com.valdanix.personnel_standards.activity.channel.RecordActivity;
import com.valdanix.personnel_standards.activity.msg.RemindActivity;
import com.valdanix.personnel_standards.fragment.MyselfFragment;
import com.valdanix.personnel_standards.fragment.WorkFragment;
import com.valdanix.personnel_standards.fragment.view.MainMenuSelectView;
import com.valdanix.service.UploadDataService;
import com.valdanix.service.UploadLocationService;
import com.valdanix.service.UploadScheduelnfoService;
import com.valdanix.util.MapCoordinateConvert;
import com.valdanix.util.SharePreferUtil;
import com.wg.viewandutils.network.NetUtil;
import com.wg.viewandutils.treeNode.Node;
import com.wg.viewandutils.treeNode.TreeHelper;

import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallSession;
import io.rong.imkit.RongIM;
import io.rong.imkit.groupmessage.BaseEvent;
import io.rong.imkit.groupmessage.EventManagerEnum;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import rongyun.com.rongyun.Group.bean.Group;
import rongyun.com.rongyun.Group.bean.GroupTypeEnum;
import rongyun.com.rongyun.MyConversationListFragment;
import rongyun.com.rongyun.bean.Person.UnReadBean;

public class MainActivity extends SyncTreeDataActivity {
    @Bind(R.id.tabLayout)
    TabLayout tabLayout;
    @ViewInject(R.id.ll_main_menu_layout)
    private LinearLayout ll_main_menu_layout;
    @ViewInject(R.id.tv_main_left_menu)
    private ImageView tv_main_left_menu;
    @ViewInject(R.id.tv_main_title_right)
    private TextView tv_main_title_right;
    /**
     * Shown only while the contacts tab is selected; its text drives the contact-tree filter set
     * up in init.
     */
    @Bind(R.id.selectPersonCode)
    public EditText selectPersonCode;
    /**
     * Fragments are created lazily by setTabSelection and recovered by tag in initSavedState; null
     * means the fragment has not been added yet.
     */
    ContactFragment mContactFragment;
    MyConversationListFragment mMessageFragment;
    CnBaseFragment mWorkFragment;
    CnBaseFragment mMyselfFragment;
    private FragmentManager mFragmentManager;
    QBadgeView mQBadgeView;
    /**
     * Attached in onCreate to the menu view's message icon and updated from UnReadBean events.
     */
    Badge mBadge;
    Timer mTimer;

    /**
     * Each tab position maps to a drawable id, and these ids double as the keys setTabSelection
     * switches on and currentPosition stores. init shrinks this array to two entries when
     * Constants.isHide() is true, and titles is shrunk alongside, so both arrays must keep the
     * same length.
     */
    private int[] resIds = new int[]{R.drawable.menu_work_selector, R.drawable.menu_channel_selector,
            R.drawable.menu_msg_selector, R.drawable.menu_book_selector,
            R.drawable.menu_personal_selector};
    private String[] titles = new String[]{"工作", "频道", "消息", "通讯录", "我的"};
    /**
     * Time of the last back press that showed the exit prompt; starting at 0 makes the first press
     * always prompt.
     */
    private long firstTime = 0;
    /**
     * Holds a drawable key from resIds, not a tab index; it is saved and restored under
     * "position".
     */
    int currentPosition = R.drawable.menu_work_selector;
    /**
     * Source list for the contact search; the empty-query branch of the text watcher shows clones
     * of it.
     */
    public List<Node> mOriginalList = new ArrayList<>();
    /**
     * Lets only the first successful location fix request schedule information.
     */
    boolean isfirst = true;
    /**
     * 5 * 60 * 1000 = 300,000 ms, used as both the first delay and the period of the tree-data
     * timer.
     */
    long sysncTime = 5 * 60 * 1000;
    /**
     * Becomes true once the alias callback reports code 0; seeded from preferences in onCreate,
     * and while false, onResume and network reconnects retry the registration.
     */
    boolean isInitPushIdSuccess = false;
    private MapControler mMapControl;
    /**地址*/
    public static String mLocationAddress;
    /**纬度*/
    public static double mLatitude;
    /**经度*/
    public static double mLongitude;
    /**
     * Registered in init for two separate actions and unregistered once in onDestroy.
     */
    private MyReceiver secnd_Recevier;

    @Override
    public int getContentViewById() {
        return R.layout.activity_main;
    }

    /**
     * Registers the staff id as the JPush alias; the callback stores success only for result code
     * 0, both in the field and in preferences, so later resumes and reconnects stop calling this.
     */
    private void saveIMSecondName() {
        JPushInterface.setAlias(mContext, SharePreferUtil.getStaffId(mContext), new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                VorLog.i("注册极光推送别名成功");
                isInitPushIdSuccess = i == 0;
                SharePreferUtil.saveInitPushIdStatus(mContext, i == 0);
            }
        });
    }

    /**
     * True on creation so that the first work-tab selection also adds a hidden ContactFragment;
     * cleared once that happens.
     */
    boolean isfirstLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields; it must run before initSavedState, whose call to
        // setTabSelection uses tv_main_title_right.
        ViewUtil.inject(this);
        // Set before initSavedState so the first setTabSelection call sees it.
        isfirstLoad = true;
        mMapPointReceiver = new MapPointReceiver();
        // The receiver answers each "Action_Load_Map_Position" broadcast with the current
        // mMapPoint.
        registerReceiver(mMapPointReceiver, new IntentFilter("Action_Load_Map_Position"));
        // Creates the fragment manager and shows the first or restored tab, so it must come before
        // anything that calls setTabSelection.
        initSavedState(savedInstanceState);
        init();
        mQBadgeView = new QBadgeView(this);
        // Needed for the two @Subscribe handlers below; undone in onDestroy.
        EventBus.getDefault().register(this);
        mActionBar.setVisibility(View.GONE);
        tv_main_left_menu.setVisibility(View.GONE);
        // Its onSelect index is looked up in resIds, which init has already shortened when
        // Constants.isHide() is true.
        MainMenuSelectView mMainMenuSelectView = new MainMenuSelectView(this, this, !Constants.isHide());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mMainMenuSelectView.getView().setLayoutParams(params);
        ll_main_menu_layout.addView(mMainMenuSelectView.getView());
        mMainMenuSelectView.setListener(mOnSelectTabListener);
        mBadge = mQBadgeView.bindTarget(mMainMenuSelectView.iv_msg_img);
        mBadge.setBadgeGravity(Gravity.END | Gravity.TOP);
        // Reading the stored status keeps onResume from registering the alias again after an
        // earlier success.
        isInitPushIdSuccess = SharePreferUtil.isInitPushIdSuccess(mContext);

        // Keyed by the class's simple name, the same key onDestroy uses to remove it; each
        // reconnect restarts the location upload service.
        NetworkConnectChangedReceiver.setNetworkCallback(MainActivity.class.getSimpleName(), new NetworkChangedCallback() {
            @Override
            public void networkChanged(int iNetState, boolean isConnected) {
                if (isConnected) {
                    startService(new Intent(mContext, UploadLocationService.class));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Retried on every resume until a callback reports success.
        if (!isInitPushIdSuccess) {
            saveIMSecondName();
        }
    }

    /**
     * Only the hasUnread flag is read, never a count: the badge gets either the text form or
     * number 0. Null events are ignored.
     */
    @Subscribe
    public void onEventMainThread(UnReadBean mUnReadBean) {
        if (mUnReadBean != null) {
            if (mUnReadBean.hasUnread) {
                mBadge.setBadgeText("");
            } else {
                mBadge.setBadgeNumber(0);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(BaseEvent text) {
        // getGroupList itself posts ALREADY_GET_GROUP, a different type, so refreshing here does
        // not loop.
        if (text.mType == EventManagerEnum.REFRESH_GROUP.getType()) {//刷新群
            getGroupList();
        }
    }

    /**
     * Latest successful fix, sent out by MapPointReceiver; before any fix it holds a fresh
     * MapPoint's defaults.
     */
    private MapPoint mMapPoint = new MapPoint();
    private MapPointReceiver mMapPointReceiver;

    /**
     * Passed to startLocation in init; only resultCode 0 is handled, other codes are ignored.
     */
    private OnNewLocationListener mLocation = new OnNewLocationListener() {
        @Override
        public void onReceiveLocation(int resultCode, LocateType locateType, String address, LocationInfo info) {
            if (resultCode == 0) {
                LocationBean bean = new LocationBean();
                // A new UUID per fix gives each saved location its own id.
                bean.id = UUIDGenerator.getUUID();
                mLocationAddress = address;
                mLatitude = info.latitude;
                mLongitude = info.longitude;
                mMapPoint.setLatitude(mLatitude);
                mMapPoint.setLongitude(mLongitude);
                mMapPoint.setTokePhotoTime(DateUtils.getCurrTimeMillis());
                mMapPoint.setMapAddress(address);
                if (isfirst) {
                    isfirst = false;
                    // runOnUiThread runs the request immediately when already on the UI thread,
                    // otherwise queues it there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reqGetScheduleInfo(mLatitude, mLongitude);
                        }
                    });
                }
                // The converter takes longitude then latitude and returns them in that order,
                // hence index 1 for latitude; the static fields and mMapPoint keep the unconverted
                // values, and only the database row uses the converted ones.
                double[] latlng = MapCoordinateConvert.bd09Towgs84(info.longitude, info.latitude);
                bean.latitude = latlng[1];
                bean.longitude = latlng[0];
                bean.userId = SharePreferUtil.getStaffId(mContext);
                // 8 * 60 * 60 * 1000 = 28,800,000 ms is subtracted from the current time before
                // saving.
                bean.time = DateUtils.getCurrTimeMillis() - 8 * 60 * 60 * 1000;
                // A database error is only logged; the fix is still kept in the fields above.
                try {
                    MyApplication.mDbManager.saveOrUpdate(bean);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * xUtils routes clicks on both listed views here; the left-menu view opens RemindActivity.
     */
    @Event(value = {R.id.tv_main_left_menu, R.id.tv_main_title_right})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_left_menu:
                startActivity(RemindActivity.class);
                break;
        }
    }

    /**
     * Converts the menu view's index into the drawable key that setTabSelection expects.
     */
    private MainMenuSelectView.OnSelectTabListener mOnSelectTabListener =
            new MainMenuSelectView.OnSelectTabListener() {
                @Override
                public void onSelect(int index) {
                    setTabSelection(resIds[index]);
                }
            };

    /**
     * 初始化一些数据
     */
    void init() {
        mTimer = new Timer();
        // Runs on the Timer's own thread, not the UI thread, first after five minutes and then
        // every five minutes.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                String time = DateUtils.formatTimeByMillisecond(System.currentTimeMillis(), DateUtils.dateFormatH);
                int hours = Integer.parseInt(time);
                // Refreshes only when the formatted hour is 8 through 19: a run at 19:59
                // refreshes, one at 20:00 does not.
                if (8 <= hours && hours < 20) {
                    getTreedata();
                }
            }
        }, sysncTime, sysncTime);
        getGroupList();
        secnd_Recevier = new MyReceiver();
        RongIM.setConnectionStatusListener(new MyConnectionStatusListener());
        // One receiver is registered with two filters; the single unregisterReceiver call in
        // onDestroy removes both registrations.
        IntentFilter intentFilter = new IntentFilter("updateResult");
        registerReceiver(secnd_Recevier, intentFilter);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(secnd_Recevier, filter);

        // Must run before initTabLayout so that only the two remaining tabs are built.
        if (Constants.isHide()) {
            resIds = new int[]{R.drawable.menu_work_selector,
                    R.drawable.menu_personal_selector};
            titles = new String[]{"工作", "我的"};
        }
        initTabLayout();

        mMapControl = new MapControler(this, false);
        // The static user id is assigned before the service is started just below.
        UploadLocationService.UserId = SharePreferUtil.getStaffId(mContext);
        mMapControl.startLocation(60, mLocation);
        startService(new Intent(mContext, UploadLocationService.class));
        selectPersonCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing before the contacts fragment or its adapter exists does nothing.
                if (null == mContactFragment) {
                    return;
                }
                if (null == mContactFragment.mCommunicationFragment.mAdapter) {
                    return;
                }
                // The adapter is cleared first and then refilled with either the matches or the
                // full list.
                mContactFragment.mCommunicationFragment.mAdapter.clear();
                if (!TextUtils.isEmpty(s.toString())) {
                    ArrayList<Node> conditionList = getConditionList(s.toString());
                    for (int i = 0; i < conditionList.size(); i++) {
                        // Person nodes keep their names; every other node gets "(online/total)"
                        // appended, counted from matching people below it. A group "Sales" with 3
                        // matching people, 2 of them online, becomes "Sales(2/3)".
                        if (conditionList.get(i).nodeType.equals(com.app.Constants.treeNodeType)) {
                        } else {
                            List<Node> listAllLeaf = new ArrayList<>();
                            List<Node> listOnlineLeaf = new ArrayList<>();
                            getLeafChildrensCount(s.toString(), conditionList.get(i), listAllLeaf, listOnlineLeaf);
                            StringBuilder sb = new StringBuilder();
                            sb.append(conditionList.get(i).getName()).append("(")
                                    .append(listOnlineLeaf.size()).append("/")
                                    .append(listAllLeaf.size()).append(")");
                            // This renames the shared node in mOriginalList itself; addItem2List
                            // strips the suffix again on the next search so counts do not stack.
                            conditionList.get(i).setName(sb.toString());
                        }
                    }
                    // The adapter receives clones, so later renames of the tree do not alter what
                    // it holds.
                    mContactFragment.mCommunicationFragment.mAdapter.addDataAll(TreeHelper.clones(conditionList), 1);
                } else {
                    List<Node> mOriginalList2 = new ArrayList<>();
                    // A node whose clone throws is logged and left out of the restored list.
                    for (Node mNode : mOriginalList) {
                        try {
                            mOriginalList2.add((Node) mNode.clone());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mContactFragment.mCommunicationFragment.mAdapter.addDataAll(mOriginalList2, 1);
                }
            }
        });
    }

    /**
     * Scans mOriginalList for person nodes whose name contains the query as given (case-sensitive,
     * untrimmed) and adds each with its ancestors. Query "Li" matching "Li Wei" under "Team A"
     * under "Dept" yields [Li Wei, Team A, Dept].
     */
    private ArrayList<Node> getConditionList(String trim) {
        ArrayList<Node> conditionList = new ArrayList<>();
        for (int i = 0; i < mOriginalList.size(); i++) {
            Node mode = mOriginalList.get(i);
            if (mode.nodeType.equals(com.app.Constants.treeNodeType)) {//证明是人员
                if (mode.getName().contains(trim)) {
                    addItem2List(mode, conditionList);
                }
            }
        }
        return conditionList;
    }

    /**
     * Unchecks and adds the node, then climbs to its parent unless that parent is already listed,
     * whose own ancestors were then added too. A parent named "Dept(2/5)" is cut at its last "("
     * to "Dept" before being added.
     */
    private void addItem2List(Node mode, ArrayList<Node> conditionList) {
        mode.setChecked(false);
        conditionList.add(mode);
        Node parent = mode.getParent();
        if (parent != null) {
            if (!conditionList.contains(parent)) {
                String name = parent.getName();
                if (name.contains("(")) {
                    name = name.substring(0, name.lastIndexOf("("));
                    parent.setName(name);
                }
                addItem2List(parent, conditionList);
            }
        }
    }

    /**
     * Walks the subtree under node: each child person whose name contains trim goes into
     * listAllLeaf, and also into listOnlineLeaf unless its statusCode is OFFLINE or REST. Any
     * other child, including a non-matching person, is searched recursively; a null or empty child
     * list ends that branch.
     */
    public void getLeafChildrensCount(String trim, Node node, List<Node> listAllLeaf, List<Node> listOnlineLeaf) {
        List<Node> childs = node.getChildren();
        if ((childs == null) || (childs.isEmpty())) {
            return;
        }
        for (Node item : childs) {
            if (item.nodeType.equals(Constants.treeNodeType) && item.getName().contains(trim)) {//证明是人员
                listAllLeaf.add(item);
                if (!item.statusCode.equals(com.app.Constants.OFFLINE) && !item.statusCode.equals(com.app.Constants.REST)) {
                    listOnlineLeaf.add(item);
                }
            } else {
                getLeafChildrensCount(trim, item, listAllLeaf, listOnlineLeaf);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // onExitAction gates the exit check. Two presses within 2000 ms exit: a press at 10,000 ms
        // prompts, and one at 11,500 ms exits since 1,500 ≤ 2000.
        if (onExitAction()) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {
                showToast("再按一次退出程序");
                firstTime = secondTime;
            } else {
                exitApp();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location control started in init.
        mMapControl.onDestory();
        if (mTimer != null) {
            mTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
        if (secnd_Recevier != null) {
            unregisterReceiver(secnd_Recevier);
        }
        if (mMapPointReceiver != null) {
            unregisterReceiver(mMapPointReceiver);
        }
        // Removes the callback with the same key used in onCreate.
        NetworkConnectChangedReceiver.removeNetworkCallback(MainActivity.class.getSimpleName());
        stopService(new Intent(mContext, UploadLocationService.class));
    }

    /**
     * After recreation, restores the saved tab key and finds existing fragments by the tags
     * setTabSelection used, so they are reused rather than added twice; then selects that tab.
     */
    protected void initSavedState(Bundle savedInstanceState) {
        mFragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("position");
            mWorkFragment = (CnBaseFragment) mFragmentManager.findFragmentByTag("WorkFragment");
            mMessageFragment = (MyConversationListFragment) mFragmentManager.findFragmentByTag("MessageFragment");
            mContactFragment = (ContactFragment) mFragmentManager.findFragmentByTag("ContactFragment");
            mMyselfFragment = (CnBaseFragment) mFragmentManager.findFragmentByTag("MyselfFragment");
        }
        setTabSelection(currentPosition);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores the drawable key that initSavedState reads back under the same name.
        savedInstanceState.putInt("position", currentPosition);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * 创建底部标签并设置选中监听
     */
    private void initTabLayout() {
        for (int i = 0; i < resIds.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setIcon(resIds[i]);
            tab.setText(titles[i]);
            tabLayout.addTab(tab);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                setTabSelection(resIds[position]);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Returns false with a toast when a call session exists and has an active time above zero,
     * which blocks the channel tab during a call.
     */
    private boolean checkVoice() {
        RongCallSession profile = RongCallClient.getInstance().getCallSession();
        if (profile != null && profile.getActiveTime() > 0) {
            showToast("正在通话中");
            return false;
        }
        return true;
    }

    private void setTabSelection(int indexPosition) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // The channel key opens an activity rather than a fragment, so the visible fragment stays
        // shown.
        if (indexPosition != R.drawable.menu_channel_selector) {
            hideFragments(transaction);
        }
        // Both header extras are hidden on every switch; only the contacts case shows the search
        // box again.
        tv_main_title_right.setVisibility(View.GONE);
        selectPersonCode.setVisibility(View.GONE);
        switch (indexPosition) {
            case R.drawable.menu_work_selector:
                if (mWorkFragment == null) {
                    // On the first load the contacts fragment is also added, hidden, so
                    // mContactFragment exists for the search watcher before the contacts tab is
                    // opened.
                    if (isfirstLoad) {
                        if (mContactFragment == null) {
                            mContactFragment = new ContactFragment();
                            transaction.add(R.id.contentFragment, mContactFragment, "ContactFragment");
                            transaction.hide(mContactFragment);
                            isfirstLoad = false;
                        }
                    }
                    mWorkFragment = new WorkFragment();
                    transaction.add(R.id.contentFragment, mWorkFragment, "WorkFragment");
                } else {
                    transaction.show(mWorkFragment);
                }
                break;
            case R.drawable.menu_channel_selector:
                try {
                    if (checkVoice()) {
                        // Looks up the saved channel id first and falls back to the first group
                        // whose typeCode is the channel type; with no group at all, the address
                        // book opens in channel-creation mode with the own staff id as
                        // hasExistIds.
                        String channel = SharePreferUtil.getChannel(this);
                        Group mGroup = null;
                        if (!TextUtils.isEmpty(channel)) {//有频道
                            mGroup = mDbManager.selector(Group.class).where("id", "=", channel).findFirst();
                            if (mGroup == null) {
                                mGroup = mDbManager.selector(Group.class).where("typeCode", "=", GroupTypeEnum.CHANNEL.getKey()).findFirst();
                            }
                        } else {
                            mGroup = mDbManager.selector(Group.class).where("typeCode", "=", GroupTypeEnum.CHANNEL.getKey()).findFirst();
                        }
                        if (mGroup != null) {
                            startActivity(new Intent(this, RecordActivity.class).putExtra("group", mGroup));
                        } else {
                            startActivity(new Intent(this, AddressBookCopyQQActivity.class).putExtra("createGroup", true)
                                    .putExtra("channel", true).putExtra("firstChannel", true)
                                    .putExtra("hasExistIds", com.valdanix.common.util.SharePreferUtil.getStaffId(this)));
                        }
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
            case R.drawable.menu_msg_selector:
                if (mMessageFragment == null) {
                    mMessageFragment = new MyConversationListFragment();
                    // Conversation-list URI with PRIVATE and GROUP set to "false" and SYSTEM to
                    // "true", keyed by each type's getName().
                    Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                            .appendPath("conversationlist")
                            .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(),
                                    "false")
                            .appendQueryParameter(Conversation.ConversationType.GROUP.getName(),
                                    "false")//群组
                            .appendQueryParameter(
                                    Conversation.ConversationType.SYSTEM.getName(), "true")
                            //系统
                            .build();
                    mMessageFragment.setUri(uri);
                    transaction.add(R.id.contentFragment, mMessageFragment, "MessageFragment");  //添加会话列表
                } else {
                    transaction.show(mMessageFragment);
                }
                break;
            case R.drawable.menu_book_selector:
                selectPersonCode.setVisibility(View.VISIBLE);
                if (mContactFragment == null) {
                    mContactFragment = new ContactFragment();
                    transaction.add(R.id.contentFragment, mContactFragment, "ContactFragment");
                } else {
                    transaction.show(mContactFragment);
                }
                break;
            case R.drawable.menu_personal_selector:
                if (mMyselfFragment == null) {
                    mMyselfFragment = new MyselfFragment();
                    transaction.add(R.id.contentFragment, mMyselfFragment, "MyselfFragment");
                } else {
                    transaction.show(mMyselfFragment);
                }
                break;
        }
        // currentPosition is updated after the commit, including for the channel key.
        transaction.commit();
        currentPosition = indexPosition;
    }

    /**
     * Target of the binder's click listener on tabLayout; it has no body, so tab changes arrive
     * only through the OnTabSelectedListener.
     */
    @OnClick(R.id.tabLayout)
    public void onViewClicked() {
    }

    /**
     * Hides every fragment that has been created; null ones are skipped.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mContactFragment != null) {
            transaction.hide(mContactFragment);
        }
        if (mMessageFragment != null) {
            transaction.hide(mMessageFragment);
        }
        if (mMyselfFragment != null) {
            transaction.hide(mMyselfFragment);
        }
        if (mWorkFragment != null) {
            transaction.hide(mWorkFragment);
        }
    }

    //获取群组列表
    String staffId;

    /**
     * Posts the app credentials and staff id. On success it parses "data" (treated as an empty
     * array when missing), drops the Group table, and saves the returned groups, so the local
     * table mirrors the server list and an empty reply empties it. Each group is also pushed into
     * the IM group-info cache with the same image URI, then ALREADY_GET_GROUP is posted.
     */
    void getGroupList() {
        staffId = SharePreferUtil.getStaffId(this);
        Map<String, Object> params = new HashMap<>();
        params.put("appKey", com.app.Constants.appKey);
        params.put("appSecret", com.app.Constants.appSecret);
        params.put("tenantId", com.app.Constants.tenantId);
        params.put("memberId", staffId);
        HttpUtil.post(RequestUrlConfig.GET_GROUP_LIST_URL, params, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONArray mJSONArray = response.optJSONArray("data");
                Gson mGson = new Gson();
                java.lang.reflect.Type type = new TypeToken<List<Group>>() {
                }.getType();
                List<Group> mGroups = mGson.fromJson(mJSONArray == null ? "[]" : mJSONArray.toString(), type);
                try {
                    mDbManager.dropTable(Group.class);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (mGroups != null) {
                    List<Group> list = new ArrayList<>();
                    for (Group mGroup : mGroups) {
                        list.add(mGroup);
                        io.rong.imlib.model.Group group =
                                new io.rong.imlib.model.Group(mGroup.id, mGroup.name, Uri.parse(com.app.Constants.getWebImageUrl("")));
                        RongIM.getInstance().refreshGroupInfoCache(group);
                    }
                    try {
                        mDbManager.saveOrUpdate(list);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    EventBus.getDefault().post(new BaseEvent(EventManagerEnum.ALREADY_GET_GROUP.getType()));
                }
            }
        });
    }

    /**
     * Connects IM with the stored token; only success acts, setting the current user from the
     * given id, name and photo URI.
     */
    void LoginRongYun(String token, final String userId, final String userName, final String userPhoto) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String s) {
                UserInfo mUserInfo = new UserInfo(userId, userName, Uri.parse(userPhoto));
                RongIM.getInstance().setCurrentUserInfo(mUserInfo);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {
        @Override
        public void onChanged(ConnectionStatus connectionStatus) {
            // Only KICKED_OFFLINE_BY_OTHER_CLIENT acts: it hangs up the current call, with
            // exceptions such as a missing session caught, then opens login and exits.
            switch (connectionStatus) {
                case KICKED_OFFLINE_BY_OTHER_CLIENT:
                    try {
                        RongCallClient.getInstance().hangUpCall(RongCallClient.getInstance().getCallSession().getCallId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    exitApp();
                    break;
            }
        }
    }

    /**
     * Replies with an "Action_Send_Map_Position" broadcast, limited to this package, carrying
     * mMapPoint under "Model".
     */
    private class MapPointReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Intent intent1 = new Intent("Action_Send_Map_Position");
            intent1.setPackage(getPackageName());
            intent1.putExtra("Model", mMapPoint);
            sendBroadcast(intent1);
        }
    }

    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // "updateResult" shows the result extra as a toast and hides the request view.
            if (!StringUtils.isEmpty(action) && ("updateResult").equals(action)) {
                String data = intent.getStringExtra("result");
                showToast(data);
                hideRequestView();
            }
            if (!StringUtils.isEmpty(action) && ConnectivityManager.CONNECTIVITY_ACTION.equals
                    (action)) {
                // Counts as connected when any of the three checks reports a connection.
                boolean netState = NetUtil.isNetworkConnected(context) ||
                        NetUtil.isMobileConnected(context) ||
                        NetUtil.isWifiConnected(context);
                if (netState) {
                    startService(new Intent(MainActivity.this, UploadScheduelnfoService.class));
                    String staffid = SharePreferUtil.getStaffId(MainActivity.this);
                    String token = SharePreferUtil.getToken(MainActivity.this);
                    String name1 = SharePreferUtil.getUserName(MainActivity.this);
                    String photoId = SharePreferUtil.getUserHeadImg(MainActivity.this);
                    // Reconnects IM only when there is no instance or the status is neither
                    // CONNECTED nor CONNECTING, so repeated network events do not start duplicate
                    // connects.
                    if (RongIM.getInstance() == null || (RongIM.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED
                            && RongIM.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING)) {
                        LoginRongYun(token, staffid, name1, RequestUrlConfig.getWebImageUrl(photoId));
                    }
                    startService(new Intent(context, UploadDataService.class));
                    // Retries the alias only when both the field and the stored preference show no
                    // earlier success.
                    if (!isInitPushIdSuccess && !SharePreferUtil.isInitPushIdSuccess(context)) {
                        saveIMSecondName();
                    }
                }
            }
        }
    }
}
