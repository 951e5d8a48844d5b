/*
 * Shows a group's details: its name, a grid of members, and actions to clear local chat history,
 * remove members, invite new ones, or dissolve the group. Members come from Person rows stored
 * locally before the screen opens; findViews reads them and then drops the table. Leadership comes
 * from comparing the "leaderId" extra with the current staff id. Only the leader gets the dissolve
 * button, remove-on-tap and a placeholder tile kept at the end of the list. To invite, doClick
 * opens the address book for a result, onActivityResult gathers the picks into willAddPerson and
 * memberIds, and invisit posts them; after every change setPullLvHeight resizes the grid.
 */
package rongyun.com.rongyun.Group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.Constants;
import com.app.MyApp;
import com.app.base.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.common.util.SharePreferUtil;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.util.VorLog;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.wg.viewandutils.DensityUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.ex.DbException;

import rongyun.com.rongyun.ConversationActivity;
import rongyun.com.rongyun.Group.adapter.GroupLittleMemberAdapter;
import rongyun.com.rongyun.R;
import rongyun.com.rongyun.addressbook.AddressBookCopyQQActivity;
import rongyun.com.rongyun.bean.Person.Person;

public class GroupDetailActivity extends BaseActivity implements View.OnClickListener, GroupLittleMemberAdapter.InvisitOtherClick
{
    /**
     * Set once in findViews and never changed after that; it controls the placeholder tile and
     * member removal.
     */
    boolean isLeader;
    private RelativeLayout rlGroupMembers;
    private GridView memberList;
    private RelativeLayout rlRecoderDelete;
    private RelativeLayout rlGroupName;
    private TextView tvGroupNameValue;
    private LinearLayout llGroupNotify;
    private TextView tvGroupNotifyValue;
    private TextView tvExit;
    GroupLittleMemberAdapter mGroupLittleMemberAdapter;
    List<Person> mPersons;
    String title;
    String groupId;
    /**
     * Comma-separated ids of the people being invited, rebuilt from scratch in onActivityResult
     * for each batch of picks.
     */
    String memberIds = "";
    String leaderId;

    @Override
    public int getContentViewById()
    {
        return R.layout.activity_group_detail;
    }

    private void findViews()
    {
        title = getIntent().getStringExtra("title");
        groupId = getIntent().getStringExtra("groupId");
        leaderId = getIntent().getStringExtra("leaderId");
        memberList = (GridView) findViewById(R.id.member_list);
        rlGroupMembers = (RelativeLayout) findViewById(R.id.rl_group_members);
        rlRecoderDelete = (RelativeLayout) findViewById(R.id.rl_recoder_delete);
        rlGroupName = (RelativeLayout) findViewById(R.id.rl_group_name);
        tvGroupNameValue = (TextView) findViewById(R.id.tv_group_name_value);
        llGroupNotify = (LinearLayout) findViewById(R.id.ll_group_notify);
        tvGroupNotifyValue = (TextView) findViewById(R.id.tv_group_notify_value);
        tvExit = (TextView) findViewById(R.id.tv_exit);
        try
        {
            // The Person table is read and then dropped, so each opening uses only the rows
            // written before it was launched; a second read here would find nothing.
            mPersons = MyApp.mDbManager.findAll(Person.class);
            MyApp.mDbManager.dropTable(Person.class);
        } catch (DbException e)
        {
            e.printStackTrace();
        }

        mGroupLittleMemberAdapter = new GroupLittleMemberAdapter(this,this);

        // An empty leaderId, or one that differs from the stored staff id, makes the user an
        // ordinary member, and the dissolve button is hidden.
        if (StringUtils.isEmpty(leaderId) || !leaderId.equals(SharePreferUtil.getStaffId(this))
                )
        {
            tvExit.setVisibility(View.GONE);
        } else
        {
            isLeader=true;
        }

        if (isLeader)
        {
            // A tagged Person with no id serves as the invite tile; it is added last, and later
            // inserts go in front of it.
            Person p = new Person();
            p.tag = true;
            mPersons.add(p);
        }

        mGroupLittleMemberAdapter.setDate(mPersons);
        VorLog.d("qq","mGroupLittleMemberAdapter");
        memberList.setAdapter(mGroupLittleMemberAdapter);
        // Five columns with 1dp in pixels as row spacing, the same values used after every later
        // change to the grid.
        setPullLvHeight(memberList, 5, DensityUtil.dip2px(1),mGroupLittleMemberAdapter);
        VorLog.d("qq","mGroupLittleMemberAdapter");
        tvExit.setOnClickListener(this);
        rlRecoderDelete.setOnClickListener(this);
        tvGroupNameValue.setText(title);

        if (isLeader){
            memberList.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    Person person = (Person) parent.getItemAtPosition(position);
                    // Tapping the leader's own entry only shows a hint, because the leader leaves
                    // by dissolving the group.
                    if (!StringUtils.isEmpty(leaderId) && leaderId.equals(person.id)
                            ){
                        showToast("群主退出，点击下面解散按钮");
                    }else
                    exitGroup(person);
                }
            });
        }
    }

    /**
     * Removes one member through the leave endpoint. On success that Person is dropped from the
     * adapter's list and the grid is resized; on failure the grid stays as it was.
     */
    void exitGroup(final Person person){
        showRequestView();
        Map<String,Object> hash = new HashMap<>();
        hash.put("appKey",Constants.appKey);
        hash.put("appSecret",Constants.appSecret);
        hash.put("groupId",groupId);
        hash.put("memberIds",person.id);
        hash.put("tenantId",Constants.tenantId);

        HttpUtil.post(RequestUrlConfig.LEAVE_GROUP_URL,hash,new RequestCallBack(){
            @Override
            public void onSuccess(JSONObject jsonObject)
            {
                super.onSuccess(jsonObject);
                hideRequestView();

                mGroupLittleMemberAdapter.meetingMembers.remove(person);
                mGroupLittleMemberAdapter.notifyDataSetChanged();
                setPullLvHeight(memberList, 5, DensityUtil.dip2px(1),mGroupLittleMemberAdapter);

            }

            @Override
            public void onFailed(int code, String error)
            {
                super.onFailed(code, error);
                hideRequestView();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        findViews();
    }

    @Override
    protected void initActionBar(CnActionBar actionBar)
    {
        super.initActionBar(actionBar);
        actionBar.setTitle("群成员详情");
    }

    @Override
    public void onClick(View v)
    {
        int viewId = v.getId();
        if (viewId == R.id.tv_exit)
        {
            delete();
        } else if (viewId == R.id.rl_recoder_delete)
        {
            clearGroupHis();
        }
    }

    /**
     * Dissolves the whole group. On success the open conversation screen, if there is one, is
     * closed along with this one.
     */
    void delete()
    {
        Map<String, Object> map = new HashMap<>();

        map.put("appKey", Constants.appKey);
        map.put("appSecret", Constants.appSecret);
        map.put("tenantId", Constants.tenantId);
        map.put("groupId", groupId);
        map.put("leaderId", leaderId);

        HttpUtil.post(RequestUrlConfig.DELETE_GROUP_URL, map, new RequestCallBack()
        {
            @Override
            public void onSuccess(JSONObject jsonObject)
            {
                super.onSuccess(jsonObject);
                showToast("解散成功");
                if (ConversationActivity.mConversationActivity != null)
                {
                    ConversationActivity.mConversationActivity.finish();
                }
                finish();
            }

            @Override
            public void onFailed(int code, String error)
            {
                super.onFailed(code, error);
                showToast("解散失败");
            }
        });
    }

    /**
     * Sends the ids in memberIds to the join endpoint. Both callbacks clear willAddPerson, so the
     * next invite starts with an empty batch.
     */
    void invisit()
    {
        showRequestView();
        Map<String, Object> map = new HashMap<>();

        map.put("appKey", Constants.appKey);
        map.put("appSecret", Constants.appSecret);
        map.put("tenantId", Constants.tenantId);
        map.put("groupId",groupId);
        map.put("leaderId", leaderId);
        map.put("memberIds", memberIds);
        HttpUtil.post(RequestUrlConfig.JOIN_GROUP_URL, map, new RequestCallBack()
        {
            @Override
            public void onSuccess(JSONObject jsonObject)
            {
                super.onSuccess(jsonObject);
                showToast("邀请成功");
                // Inserts at size minus one, so new people land before the placeholder tile and it
                // stays last.
                mPersons.addAll(mPersons.size() - 1, willAddPerson);
                mGroupLittleMemberAdapter.setDate(mPersons);
                mGroupLittleMemberAdapter.notifyDataSetChanged();
                setPullLvHeight(memberList, 5, DensityUtil.dip2px(1),mGroupLittleMemberAdapter);
                hideRequestView();
                willAddPerson.clear();
            }

            @Override
            public void onFailed(int code, String error)
            {
                super.onFailed(code, error);
                showToast("邀请失败");
                willAddPerson.clear();
                hideRequestView();
            }
        });
    }


    /**
     * Sets a GridView's height from its content. The row count is the item count divided by the
     * column count, rounded up, so 7 items in 5 columns give 2 rows. The height is the measured
     * rows plus the spacing between them, capped at a third of the second value returned by
     * DensityUtil.getWeightAndHeight.
     */
    public void setPullLvHeight(GridView pull, int numColumns, int verticalSpacing, BaseAdapter adapter)
    {
        int listItemCount = 0;
        if (adapter.getCount() % numColumns > 0)
        {
            listItemCount = adapter.getCount() / numColumns + 1;
        } else
        {
            listItemCount = adapter.getCount() / numColumns;
        }

        int totalHeight = 0;
        for (int i = 0; i < listItemCount; i++)
        {
            // Only the first listItemCount items are measured, one per row, so every row is taken
            // to be as tall as one of those items.
            View listItem = adapter.getView(i, null, pull);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = pull.getLayoutParams();
        // Spacing falls only between rows: 2 rows of 100px with 3px spacing give 203px.
        params.height = totalHeight + verticalSpacing * (listItemCount - 1);
        int[] mScreenWidthHeight = DensityUtil.getWeightAndHeight(this);
        if (params.height > mScreenWidthHeight[1] / 3)
        {
            params.height = mScreenWidthHeight[1] / 3;
        }
        pull.setLayoutParams(params);
    }

    private void clearGroupHis()
    {
        // Clears only the local messages of this group conversation, and does nothing when there
        // is no RongIM instance.
        if (RongIM.getInstance() != null)
        {
            RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Boolean>()
            {
                @Override
                public void onSuccess(Boolean aBoolean)
                {
                    showToast("清除成功");
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode)
                {
                    showToast("清除失败");
                }
            });

        }
    }

    @Override
    public void doClick() {
        // The limit is 2000 people and the last entry is the placeholder, so restSize is 2000
        // minus the real members. For example, 1995 entries (1994 people plus the tile) give 6.
        List<Person> perons = mGroupLittleMemberAdapter.meetingMembers;
        StringBuilder stringBuild = new StringBuilder();
        int restSize = 2000 - perons.size()+1;
        // Only an exact zero stops here, which a full group gives: 2000 people plus the tile.
        if (restSize == 0)
        {
            showToast(getResources().getString(R.string.group_max_num,2000));
            return;
        }
        showToast("该群最大还能邀请"+restSize+"人");
        // Stops before the last entry, so the placeholder is not listed as an existing member.
        for (int i= 0;i<perons.size()-1;i++){
            Person person = perons.get(i);
            stringBuild.append(person.id).append(",");
        }
        // Request code 0 is the one onActivityResult checks. The present ids, each followed by a
        // comma, are passed along with the remaining capacity.
        startActivityForResult(new Intent(this,AddressBookCopyQQActivity.class)
                .putExtra("hasExistIds",stringBuild.toString()).putExtra("restSize",restSize),0);
    }

    /**
     * People picked in the address book, kept until invisit gets its response so they can be added
     * to the grid on success.
     */
    ArrayList<Person> willAddPerson = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK)
        {
            // The "invests" extra holds a JSON array of Person objects, parsed with Gson.
            String invests = data.getStringExtra("invests");

            List<Person> mNodes = new Gson().fromJson(invests, new TypeToken<List<Person>>()
            {
            }.getType());

            memberIds = "";
            for (Person p : mNodes)
            {
                memberIds+=(p.id+",");
                willAddPerson.add(p);
            }

            // Drops the trailing comma, so picks with ids "a" and "b" give "a,b".
            memberIds=memberIds.substring(0,memberIds.length()-1);
            invisit();
        }
    }

}
