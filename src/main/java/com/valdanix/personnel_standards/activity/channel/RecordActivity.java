/*
 * Shows one group channel as a push-to-talk screen: a grid of the group's members, a
 * hold-to-record button that sends voice messages, and automatic playback of incoming voice
 * messages from the same group. On creation it reads the group from the intent, wires the action
 * bar, badge, record button and member grid, then loads the member list from the server. Incoming
 * messages, user-info updates and group changes arrive through EventBus handlers, which update the
 * shared member list and redraw the grid. When the current user is the group leader, the list also
 * holds two trailing empty entries that the grid draws as add and remove buttons. Invite and
 * remove results update that list in memory, and the group's member ids are saved to the local
 * database.
 */
package com.valdanix.personnel_standards.activity.channel;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.Constants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.list.recyclerview.CommonAdapter;
import com.valdanix.list.recyclerview.MultiItemTypeAdapter;
import com.valdanix.list.recyclerview.base.ViewHolder;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.channel.bean.GroupMember;
import com.valdanix.util.SharePreferUtil;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.manager.AudioRecordManager;
import io.rong.imkit.manager.IAudioPlayListener;
import io.rong.imkit.model.Event;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.x;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import rongyun.com.rongyun.Group.bean.Group;
import rongyun.com.rongyun.addressbook.AddressBookCopyQQActivity;
import rongyun.com.rongyun.bean.Person.Person;
import rongyun.com.rongyun.module.ImageOption;

public class RecordActivity extends BaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so other code can reach the live instance; it is
     * null whenever no instance is alive.
     */
    public static RecordActivity mRecordActivity ;
    Badge mBadge;
    private String mCurrentUserId;
    /**
     * Backs the grid adapter. For a leader, the last two entries are empty GroupMember
     * placeholders, so the real member count is size() - 2.
     */
    private ArrayList<GroupMember> mMemberList = new ArrayList<>();
    private MultiItemTypeAdapter<GroupMember> mMemberAdapter;
    private RecyclerView mGroupMemberListView;
    private Group mSelectGroup;
    /**
     * True only when the group's leaderId equals the current staff id; recomputed each time the
     * member list loads.
     */
    private boolean mIsCreateGroup;
    private Button mRecord;
    private Conversation.ConversationType mConversationType;
    /**
     * True while the finger has slid far enough up that the recording is marked to be cancelled.
     */
    private boolean mUpDirection;
    private float mLastTouchY;
    private float mOffsetLimit;
    /**
     * User id of the sender whose voice message is playing; the grid shows the microphone
     * animation only on the cell with this id.
     */
    private String mPlayingUserId;
    private VoiceMessagePlayListener mPlayListener = new VoiceMessagePlayListener();

    @Override
    public int getContentViewById() {
        return R.layout.activity_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the onEventMainThread handlers below receive messages, group and
        // user-info events; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        mRecordActivity=this;
        // The activity must be started with a serializable Group under "group"; the following
        // lines read mSelectGroup.name and id without a null check.
        mSelectGroup = (Group) getIntent().getSerializableExtra("group");

        mActionBar.setTitle(mSelectGroup.name);
        mActionBar.setRight2Text("记录");

        mActionBar.mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecordActivity.this,ChannelManagerActivity.class);
                intent.putExtra("groupId",mSelectGroup.id);
                startActivity(intent);
            }
        });
        mActionBar.mRight2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoRecordActivity();
            }
        });

        setTitleIcon();
        initBadgeView();
        initRecordBtn();
        initGroupMember();

        getGroupMembers(mSelectGroup.id);

    }

    @Override
    protected void onResume() {
        super.onResume();
        checkUnreadCount();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stores the id of the channel being viewed each time the screen stops.
        SharePreferUtil.saveChannel(this, mSelectGroup.id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mRecordActivity!=null){
            mRecordActivity=null ;
        }
        // Unregisters so EventBus no longer calls this destroyed instance.
        EventBus.getDefault().unregister(this);
    }

    private void gotoRecordActivity(){
        if(mSelectGroup!=null&&!TextUtils.isEmpty(mSelectGroup.id)&&mConversationType!=null){
            Uri uri = Uri.parse("rong://" + getApplicationInfo().processName).buildUpon()
                    .appendPath("conversation")
                    .appendPath(mConversationType.getName().toLowerCase())
                    .appendQueryParameter("targetId", mSelectGroup.id)
                    .appendQueryParameter("title", mSelectGroup.name)
                    .build() ;
            startActivity(new Intent("android.intent.action.PINDAO.VIEW",uri));
        }
    }
    private void initBadgeView() {
        // Padding on the right text view leaves room for the badge drawn in its top-end corner.
        mActionBar.mRight2.setPadding(0,10,10,0);
        mBadge = new QBadgeView(this).bindTarget(mActionBar.mRight2);
        mBadge.setBadgeGravity(Gravity.TOP | Gravity.END);
    }

    private void initRecordBtn() {
        mRecord = (Button) findViewById(R.id.record);
        // The listener returns false, so the button still runs its own touch handling after the
        // recording logic.
        mRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onVoiceInputToggleTouch(v, event);
                return false;
            }
        });
        // The conversation type is fixed to GROUP here, and must be set before any touch is
        // handled, because onVoiceInputToggleTouch uses it when it starts recording.
        mConversationType = Conversation.ConversationType.GROUP;
        // slide distance (70dp) after which the recording is marked for cancel
        mOffsetLimit = 70 * getResources().getDisplayMetrics().density;
    }


    /**
     * Drives recording from the raw touch stream. Without the record-audio permission, only
     * ACTION_DOWN asks for it (request code 100) and nothing is recorded. With the permission,
     * DOWN stops any playback and starts recording to the group. Sliding up past mOffsetLimit
     * marks the recording to be cancelled, sliding back resumes it, and UP or CANCEL stops it.
     */
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {
        String[] permissions = {Manifest.permission.RECORD_AUDIO};


        if (!PermissionCheckUtil.checkPermissions(this, permissions)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                PermissionCheckUtil.requestPermissions(this, permissions, 100);
            }
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                AudioPlayManager.getInstance().stopPlay();
                AudioRecordManager.getInstance().startRecord(v.getRootView(), mConversationType,
                        mSelectGroup.id);
                // The DOWN position is the reference for all later MOVE checks; mUpDirection
                // starts false so the first upward slide is detected.
                mLastTouchY = event.getY();
                mUpDirection = false;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Example with density 3, so the limit is 210px: DOWN at y=800 and MOVE to y=580
                // gives 220 > 210, which marks the cancel once. A later MOVE to y=600 gives 600 -
                // 800 = -200 > -210, which resumes recording. The mUpDirection flag keeps each
                // call from repeating on every MOVE.
                if (mLastTouchY - event.getY() > mOffsetLimit && !mUpDirection) {
                    AudioRecordManager.getInstance().willCancelRecord();
                    mUpDirection = true;
                } else if (((event.getY() - mLastTouchY) > -mOffsetLimit) && mUpDirection) {
                    AudioRecordManager.getInstance().continueRecord();
                    mUpDirection = false;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Whether stopRecord sends or drops the clip depends on the
                // willCancelRecord/continueRecord state set during MOVE.
                AudioRecordManager.getInstance().stopRecord();
            }

            if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
                RongIMClient.getInstance().sendTypingStatus(mConversationType, mSelectGroup.id, "RC:VcMsg");
            }
        }
    }

    /**
     * Plays a voice message as soon as it arrives, but only for the group on screen. It records
     * the sender so the grid can animate that member, and marks the conversation read so the
     * unread badge stays clear.
     */
    public void onEventMainThread(Event.OnReceiveMessageEvent messageEvent) {
        Message message = messageEvent.getMessage();
        MessageContent content = message.getContent();

        if (mSelectGroup != null && TextUtils.equals(message.getTargetId(), mSelectGroup.id) && content instanceof VoiceMessage) {
            AudioPlayManager.getInstance().startPlay(mContext, ((VoiceMessage) content).getUri(), mPlayListener);
            // Set right after starting playback; the player listener's onStart redraws the grid,
            // and onStop or onComplete clears this value again.
            mPlayingUserId = content.getUserInfo().getUserId();
            clearUnread();
        }
    }

    private void clearUnread() {
        if (mSelectGroup != null) {
            RongIM.getInstance().clearMessagesUnreadStatus(mConversationType, mSelectGroup.id, null);
        }

    }

    /**
     * Queries the group's unread count on every resume. Any unread count shows an empty-text badge
     * (a plain dot), and zero hides it. Errors are ignored, so the badge keeps its previous state.
     */
    private void checkUnreadCount() {
        if (mSelectGroup != null) {
            RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.GROUP, mSelectGroup.id,
                    new RongIMClient.ResultCallback<Integer>() {
                        @Override
                        public void onSuccess(Integer integer) {
                            if (integer > 0) {
                                mBadge.setBadgeText("");
                            } else {
                                mBadge.setBadgeNumber(0);
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
        }
    }

    /**
     * A Group posted on EventBus replaces the one on screen: the title is reset and members are
     * reloaded for the new id.
     */
    public void onEventMainThread(Group group){
        Log.e("wg111","group "+group.name);
        mSelectGroup = group ;
        mActionBar.setTitle(mSelectGroup.name);
        getGroupMembers(group.id);
    }
    //显示UserInfo,应该刷新不到那些没有加进群中的人，因为只会通过userid来获取头像
    public void onEventMainThread(UserInfo info){
        if(info!=null) {
            if (mMemberList != null && mMemberList.size() > 0) {
                for(GroupMember member : mMemberList ){
                    if(TextUtils.equals(member.id,info.getUserId())){
                        String imgId = "" ;
                        String[] imgIds = info.getPortraitUri().toString().split("id=") ;
                        if(imgIds.length>1)   imgId = imgIds[1] ;
                        member.photoId = imgId ;
                        mMemberAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Clearing the playing id and redrawing stops the microphone animation on every cell.
     */
    private void stopShowVoiceIcon() {
        mPlayingUserId = null;
        mMemberAdapter.notifyDataSetChanged();
    }

    private void initGroupMember() {
        mCurrentUserId = com.valdanix.common.util.SharePreferUtil.getStaffId(this);
        mGroupMemberListView = (RecyclerView) findViewById(R.id.groupMember);
        // Members are laid out five per row.
        mGroupMemberListView.setLayoutManager(new GridLayoutManager(this, 5));
        mMemberAdapter = new CommonAdapter<GroupMember>(this, R.layout.item_record_member, mMemberList) {
            @Override
            protected void convert(ViewHolder holder, final GroupMember groupMember, final int position) {
                //头像
                final TextView tv_username = holder.getView(R.id.tv_username);
                final ImageView iv_avatar = holder.getView(R.id.iv_avatar);
                ImageView createrIcon = holder.getView(R.id.createrIcon);
                ImageView singleDelete = holder.getView(R.id.singleDelete);
                // The tag is the position joined with the photo id (position 3 with photo "p7"
                // gives "3p7"). The async image callback compares against it so a recycled cell
                // does not show a late image meant for another member.
                iv_avatar.setTag(position+groupMember.photoId);
                final ImageView voiceIcon = holder.getView(R.id.voice);
                final ViewGroup group = holder.getView(R.id.group);
                iv_avatar.setOnClickListener(null);
                iv_avatar.setOnLongClickListener(null);
                singleDelete.setVisibility(View.GONE);
                voiceIcon.setVisibility(View.GONE);

                if (mIsCreateGroup && position == mMemberList.size() - 2) {    //添加好友
                    tv_username.setVisibility(View.GONE);
                    createrIcon.setVisibility(View.GONE);
                    //设置ImageView的头像
                    iv_avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iv_avatar.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.jy_drltsz_btn_addperson));
                    iv_avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Placeholders are excluded from the remaining capacity: 10 real
                            // members give size 12, so restSize = 2000 - 12 + 2 = 1990.
                            int restSize = 2000 - mMemberList.size() + 2;
                            if (restSize == 0) {
                                showToast(getResources().getString(R.string.group_max_num, 2000));
                            } else {
                                showToast("该群最大还能邀请" + restSize + "人");

                                StringBuilder sb = new StringBuilder();
                                // The existing ids, each followed by a comma, go to the address
                                // book. This includes the two placeholders, which have no id.
                                for (GroupMember person : mMemberList) {
                                    sb.append(person.id).append(",");
                                }

                                // Request code 100; the resulting list comes back through
                                // onActivityResult.
                                startActivityForResult(new Intent(RecordActivity.this, AddressBookCopyQQActivity.class)
                                                .putExtra("hasExistIds", sb.toString())
                                                .putExtra("restSize", restSize),
                                        100);
                            }


                        }
                    });
                } else if (mIsCreateGroup && position == mMemberList.size() - 1) {    //删除好友
                    tv_username.setVisibility(View.GONE);
                    createrIcon.setVisibility(View.GONE);
                    iv_avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iv_avatar.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_btn_deleteperson));
                    iv_avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Builds the ids the remove picker may offer, skipping the empty
                            // placeholders and the current user.
                            StringBuilder sb = new StringBuilder();

                            String staffId = com.valdanix.common.util.SharePreferUtil.getStaffId(RecordActivity.this);
                            for (GroupMember person : mMemberList) {
                                if(!TextUtils.isEmpty(person.id)&&!person.id.equals(staffId)) sb.append(person.id).append(",");
                            }

                            startActivityForResult(new Intent(RecordActivity.this, AddressBookCopyQQActivity.class)
                                            .putExtra("hasExistIds", sb.toString()),
                                    101);
                        }
                    });
                } else {
                    tv_username.setVisibility(View.VISIBLE);
                    final GroupMember bean = mMemberList.get(position);
                    tv_username.setText(bean.name);
                    if(!StringUtils.isEmptyWithNull(bean.photoId)) {
                        // Loads the avatar from the image server by photo id. Success is applied
                        // only if the cell's tag still matches this binding. Errors and
                        // cancellations fall back to the default photo.
                        x.image().bind(iv_avatar, RequestUrlConfig.IMAGE_RESOURCE_URL + bean.photoId, ImageOption.roundOptions, new Callback.CommonCallback<Drawable>() {
                            @Override
                            public void onSuccess(Drawable result) {
                                if(iv_avatar.getTag() instanceof CharSequence
                                        &&TextUtils.equals((CharSequence)iv_avatar.getTag(),position+groupMember.photoId)) {
                                    iv_avatar.setImageDrawable(result);
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                iv_avatar.setImageResource(R.mipmap.default_user_photo);
                            }

                            @Override
                            public void onCancelled(Callback.CancelledException cex) {
                                iv_avatar.setImageResource(R.mipmap.default_user_photo);
                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                    } else{
                        iv_avatar.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.default_user_photo));
                    }

                    // Shows the leader mark on the member whose id equals the group's leaderId.
                    if (TextUtils.equals(bean.id, mSelectGroup.leaderId)) {
                        createrIcon.setVisibility(View.VISIBLE);

                    } else {
                        createrIcon.setVisibility(View.GONE);
                    }

                    //显示麦克风动画
                    if (TextUtils.equals(bean.id, mPlayingUserId)) {
                        voiceIcon.setVisibility(View.VISIBLE);
                        // Starting the frame animation is posted so it runs after the now-visible
                        // view has been laid out.
                        voiceIcon.post(new Runnable() {
                            @Override
                            public void run() {
                                AnimationDrawable animation = (AnimationDrawable) voiceIcon.getBackground();
                                if (animation != null) animation.start();
                            }
                        });
                    } else {
                        AnimationDrawable animation = (AnimationDrawable) voiceIcon.getBackground();
                        if (animation != null) animation.stop();
                        voiceIcon.setVisibility(View.GONE);
                    }

                    //设置单独删除
                    if (mIsCreateGroup && showDelete && !TextUtils.equals(bean.id, com.valdanix.common.util.SharePreferUtil.getStaffId(mContext))) {    //删除好友
                        singleDelete.setVisibility(View.VISIBLE);
                        iv_avatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (showDelete) {
                                    showDeleteDialog(bean);
                                }
                            }
                        });
                    }
                    // For a leader outside delete mode, a long press on any member enters delete
                    // mode and redraws every cell.
                    if (mIsCreateGroup && !showDelete) {
                        iv_avatar.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                showDelete = true;
                                mMemberAdapter.notifyDataSetChanged();
                                return true;
                            }
                        });
                    }
                }
                // While in delete mode, tapping the cell container leaves delete mode.
                if(showDelete){
                    group.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDelete = false;
                            mMemberAdapter.notifyDataSetChanged();
                        }
                    });
                }else {
                    group.setOnClickListener(null);
                }

            }
        };
        mGroupMemberListView.setAdapter(mMemberAdapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null)
            return;

        String invests = data.getStringExtra("invests") ;
        List<Person> mNodes = new Gson().fromJson(invests, new TypeToken<List<Person>>(){}.getType());
        StringBuilder mStringBuilder_ids = new StringBuilder() ;
        StringBuilder mStringBuilder_names = new StringBuilder() ;
        List<GroupMember> mGroupMembers = new ArrayList<>();
        for(Person p : mNodes){
            mGroupMembers.add(new GroupMember(p.id,p.name,p.photoId)) ;
            mStringBuilder_ids.append(p.id).append(",") ;
            mStringBuilder_names.append(p.name).append(",") ;
        }
        // These fields are shared with removeGroup and invisit, which read them when building the
        // request, so they must be set before either is called.
        memberIds = mStringBuilder_ids.toString() ;
        memberNames = mStringBuilder_names.toString() ;

        switch (resultCode) {
            case 100:
                invisit(mGroupMembers);
                break;
            case 101:
                removeGroup();
                break;
            default:
                break;
        }
    }

    /**
     * Delete mode for the leader's grid: turned on by a long press on a member and off by tapping
     * a cell container. It is read in convert on every bind.
     */
    private boolean showDelete;
    private void showDeleteDialog(final GroupMember member){
        new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage("是否删除"+member.name)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A single delete puts one id and one name, with no trailing comma, into
                        // the shared fields before removeGroup reads them.
                        memberIds = member.id ;
                        memberNames = member.name ;
                        removeGroup();
                    }
                }).setNegativeButton("取消",null).create().show();
    }

    /**
     * Shows the name with a member count, for example "Team(8)". Callers pass the count without
     * the placeholders.
     */
    private void setActionBarTitle(int count){
        if(mSelectGroup!=null)
            mActionBar.setTitle(mSelectGroup.name+ "(" + count + ")");
    }

    private void setTitleIcon() {
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_state_down);
        // Bounds must be set for setCompoundDrawables to draw the drawable; this places the down
        // arrow below the title text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mActionBar.mTitle.setCompoundDrawablePadding(5);
        mActionBar.mTitle.setCompoundDrawables(null, null, null, drawable);
    }
    String memberIds;
    String memberNames;
    // 移除成员
    void removeGroup() {

        showRequestView();

        Map<String, Object> hash = new HashMap<>();
        hash.put("appKey", Constants.appKey);
        hash.put("appSecret", Constants.appSecret);
        hash.put("groupId", mSelectGroup.id);
        hash.put("leaderId", com.valdanix.common.util.SharePreferUtil.getStaffId(this));
        hash.put("leaderName", com.valdanix.common.util.SharePreferUtil.getUserName(this));
        hash.put("memberIds", memberIds);
        hash.put("memberNames", memberNames);
        hash.put("tenantId", Constants.tenantId);
        HttpUtil.post(RequestUrlConfig.LEAVE_GROUP_URL, hash, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                hideRequestView();

                // Matches are collected first and removed afterwards, so the list is not changed
                // while it is being iterated.
                List<GroupMember> removePersons = new ArrayList<>() ;
                for(GroupMember mGroupMember : mMemberList){
                    if(!TextUtils.isEmpty(mGroupMember.id)) {
                        if (memberIds.contains(mGroupMember.id)) {
                            removePersons.add(mGroupMember);
                        }
                    }
                }
                mMemberList.removeAll(removePersons);
                mMemberAdapter.notifyDataSetChanged();

                if(mSelectGroup!=null) {
                    mSelectGroup.memberIds = getMemberIds(mMemberList);
                    updateGroup(mSelectGroup);
                }
                setActionBarTitle(mMemberList.size() - 2);
            }

            @Override
            public void onFailed(int code, String error) {
                super.onFailed(code, error);
                hideRequestView();
            }
        });
    }
    private void updateGroup(Group group){
        try {
            // Writes the group with its new member ids to the local database; a failure is only
            // printed and the in-memory list stays updated.
            mDbManager.saveOrUpdate(group);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * Joins non-empty ids, each followed by a comma, which leaves out the placeholders. Ids "a"
     * and "b" plus two placeholders give "a,b,", and a null list gives null.
     */
    private String getMemberIds(List<GroupMember> mMemberList) {
        if(mMemberList!=null) {
            StringBuilder sb = new StringBuilder();
            for (GroupMember member : mMemberList) {
                if (!TextUtils.isEmpty(member.id))
                    sb.append(member.id).append(",");
            }
            return sb.toString();
        }
        return null;
    }

    // 邀请成员
    void invisit(final List<GroupMember> mNodes) {

        showRequestView();

        Map<String, Object> map = new HashMap<>();
        map.put("appKey", Constants.appKey);
        map.put("appSecret", Constants.appSecret);
        map.put("tenantId", Constants.tenantId);
        map.put("groupId", mSelectGroup.id);
        map.put("leaderId", com.valdanix.common.util.SharePreferUtil.getStaffId(this));
        map.put("leaderName", com.valdanix.common.util.SharePreferUtil.getUserName(this));
        map.put("memberIds", memberIds);
        map.put("memberNames", memberNames);

        HttpUtil.post(RequestUrlConfig.JOIN_GROUP_URL, map, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                showToast("邀请成功");
                // Inserts just before the two placeholders so the add and remove buttons stay
                // last: with size 12, the new members start at index 10.
                mMemberList.addAll(mMemberList.size() - 2, mNodes);
                mMemberAdapter.notifyDataSetChanged();

                if(mSelectGroup!=null) {
                    mSelectGroup.memberIds = getMemberIds(mMemberList);
                    updateGroup(mSelectGroup);
                }
                setActionBarTitle(mMemberList.size()-2);
                hideRequestView();
            }

            @Override
            public void onFailed(int code, String error) {
                super.onFailed(code, error);
                showToast("邀请失败");
                hideRequestView();
            }
        });
    }

    /**
     * Fetches the group's members from the "data" array of the response. An empty or missing list
     * shows "该频道不存在" and leaves the current list unchanged. Otherwise the members replace the
     * list, sorted after parseLetter runs on each. The leader check then decides whether the two
     * button placeholders are added after sorting.
     */
    void getGroupMembers(String targetId) {

        showRequestView();

        Map<String, Object> map = new HashMap<>();
        map.put("appKey", Constants.appKey);
        map.put("appSecret", Constants.appSecret);
        map.put("tenantId", Constants.tenantId);
        map.put("groupId", targetId);

        HttpUtil.post(RequestUrlConfig.GET_GROUP_MEMBERS_URL, map, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                JSONArray mJSONArray = jsonObject.optJSONArray("data");
                List<GroupMember> list = new Gson().fromJson(mJSONArray.toString(), new TypeToken<List<GroupMember>>() {
                }.getType());
                if (list == null || list.size() == 0) {
                    showToast("该频道不存在");
                    hideRequestView();
                    return;
                }

                mMemberList.clear();
                for(GroupMember mGroupMember : list){
                    mGroupMember.parseLetter();
                }
                Collections.sort(list);
                mMemberList.addAll(list);

                // Compares against mCurrentUserId, which initGroupMember sets; initGroupMember
                // runs in onCreate before this request is sent.
                mIsCreateGroup = TextUtils.equals(mSelectGroup.leaderId, mCurrentUserId);
                if (mIsCreateGroup) {
                    // two placeholder items for the add / remove buttons
                    mMemberList.add(new GroupMember());
                    mMemberList.add(new GroupMember());
                    setActionBarTitle(mMemberList.size()-2);
                } else {
                    setActionBarTitle(mMemberList.size());
                }
                mMemberAdapter.notifyDataSetChanged();

                hideRequestView();
            }

            @Override
            public void onFailed(int code, String error) {
                super.onFailed(code, error);
                hideRequestView();
                showToast("获取频道成员失败");
            }
        });
    }
    /**
     * Receives playback events for incoming voice messages. A start redraws the grid so the
     * sender's cell shows the animation, and stop or completion clears the playing sender and the
     * animation.
     */
    private class VoiceMessagePlayListener implements IAudioPlayListener {

        @Override
        public void onStart(Uri uri) {
            Log.e("wrx1945", "--start--");

            mMemberAdapter.notifyDataSetChanged();
        }

        @Override
        public void onStop(Uri uri) {
            Log.e("wrx1945", "--onStop--");

            stopShowVoiceIcon();
        }

        @Override
        public void onComplete(Uri uri) {
            Log.e("wrx1945", "--onComplete--");

            stopShowVoiceIcon();
        }


    }
}
