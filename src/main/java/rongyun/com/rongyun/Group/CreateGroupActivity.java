/*
 * Lets the current user name a new group and create it on the server with members chosen before
 * this screen opened. Member ids arrive in the "userIds" extra. The confirm button in the action
 * bar runs createGroup, which posts the request and, on success, calls the static
 * mCreateGroupSucess listener before closing. A tree adapter over locally stored Node rows can
 * also be set up, but initRecyclerView must run before getPersonData, because getPersonData fills
 * mAdapter.
 */
package rongyun.com.rongyun.Group;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.app.Constants;
import com.app.MyApp;
import com.app.base.BaseActivity;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.common.base.CnBaseActivity;
import com.valdanix.common.util.SharePreferUtil;
import com.valdanix.common.util.UUIDGenerator;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.wg.viewandutils.AbsListView.Util.View.CharacterStringFormt;
import com.wg.viewandutils.treeNode.Node;
import com.wg.viewandutils.treeNode.SimpleTreeRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.ex.DbException;

import rongyun.com.rongyun.R;

/**
 * 创建群聊入口
 */

public class CreateGroupActivity extends BaseActivity
{

    private ListView recyclerView;
    private EditText groupName;
    private EditText groupMenbers;
    String staffId;
    JSONObject personJsonObject;
    String userIds;

    @Override
    public int getContentViewById()
    {
        return R.layout.activity_create_group;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        findViews();

    }

    private void findViews()
    {
        groupName = (EditText) findViewById(R.id.group_name);

        groupMenbers = (EditText) findViewById(R.id.group_menbers);


        recyclerView = (ListView) findViewById(R.id.recyclerView);

        // staffId identifies the current user, who becomes the group leader and is left out of the
        // person tree query.
        staffId = SharePreferUtil.getStaffId(this);


        // Expected to be a comma-separated id list that ends in a comma, because createGroup drops
        // its last character.
        userIds = getIntent().getStringExtra("userIds");

        CharacterStringFormt.setEtFilter(groupName);
    }




    @Override
    protected void initActionBar(CnActionBar actionBar)
    {
        super.initActionBar(actionBar);
        actionBar.setTitle("创建群组");
        actionBar.setRight2Text("确认");
        actionBar.setLeftText("取消");
        // Only the right-hand confirm action is overridden; the other buttons keep the default
        // listener behavior.
        actionBar.setListener(new CnBaseActivity.DefaultActionBarListener()
        {
            @Override
            public void clickRight2(View v)
            {
                super.clickRight2(v);
                createGroup();
            }
        });
    }






    /**
     * Backing list given to the tree adapter when it is built; getPersonData adds rows through the
     * adapter, not through this list.
     */
    protected List<Node> mDataList = new ArrayList<Node>();

    public SimpleTreeRecyclerAdapter mAdapter;


    /**
     * Needs mAdapter, so initRecyclerView has to run first. If the query throws, the stack trace
     * is printed and a null list is passed on to the adapter.
     */
    void getPersonData()
    {
        showRequestView();

        List<Node>mlists = null;
        try
        {
            // Selects only person-tree nodes and leaves out the current user, so the leader is
            // never offered as a member.
            mlists = MyApp.mDbManager.selector(Node.class).where("isPersonTree","=",true).and("id","!=",staffId).findAll();
        } catch (DbException e)
        {
            e.printStackTrace();
        }
        final List<Node> finalMlists = mlists;
        // The worker thread only posts back to the UI thread, so the adapter update and hiding the
        // progress view both happen on the main thread.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mAdapter.runUiThread = false;
                        mAdapter.addDataAll(finalMlists,1);
                        mAdapter.notifyDataSetChanged();
                        hideRequestView();
                    }
                });
            }
        }).start();


    }

    private void initRecyclerView()
    {
        mAdapter = new SimpleTreeRecyclerAdapter(this, mDataList, 1, R.mipmap.tree_ec, R.mipmap.tree_ex);
        mAdapter.setHasCheckBox(true);
        recyclerView.setAdapter(mAdapter);

    }

    List<Node> list= null ;

    void createGroup()
    {
        String groupNameText = groupName.getText().toString();
        // Names over 10 characters are rejected before the request view is shown, so there is
        // nothing to hide on this path.
        if (groupNameText.length()>10){
            showToast("最大10个字符");
            return;
        }
        showRequestView();
        Map<String,Object> map = new HashMap<>();
        map.put("appKey", Constants.appKey);
        map.put("appSecret",Constants.appSecret);
        // A fresh UUID is made on the client for every attempt, so each submit uses a new group
        // id.
        map.put("groupId", UUIDGenerator.getUUID());
        map.put("groupName",groupNameText);
        map.put("leaderId", staffId);
        map.put("leaderName", SharePreferUtil.getUserName(this));
        map.put("tenantId",Constants.tenantId);
        // Strips the trailing comma from userIds, so "u1,u2," becomes "u1,u2".
        map.put("memberIds",userIds.substring(0,userIds.length()-1));

        HttpUtil.post(RequestUrlConfig.CREATE_GROUP_URL, map, new RequestCallBack()
        {
            @Override
            public void onSuccess(JSONObject jsonObject)
            {
                super.onSuccess(jsonObject);
                // The listener is called before finish, so whoever registered it can refresh while
                // this screen closes.
                if (mCreateGroupSucess!=null)
                {
                    mCreateGroupSucess.createGroupSucess();
                }
                showToast("创建成功");
                hideRequestView();
                finish();
            }

            @Override
            public void onFailed(int code, String error)
            {
                super.onFailed(code, error);
                // On failure the screen stays open with the name still entered.
                showToast("创建失败");
                hideRequestView();
            }
        });
    }


    public interface CreateGroupSucess
    {
        void createGroupSucess();
    }

    /**
     * Static, so one listener is shared by every instance and stays set until it is replaced; it
     * may be null.
     */
    public static CreateGroupSucess mCreateGroupSucess;
}
