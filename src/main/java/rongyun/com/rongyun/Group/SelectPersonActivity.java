/*
 * Shows a checkable tree of contacts read from the local database and returns the ones the user
 * ticks. onCreate parses the people already chosen, which arrive as JSON in the "allpersons"
 * extra. It builds the adapter and then loads every person-tree node except those already chosen.
 * Pressing the right action-bar button turns the checked nodes into Person objects and serializes
 * them to JSON. That JSON goes back in the "invests" result extra, and the screen finishes.
 * initRecyclerView must run before getPersonData, because getPersonData hands its rows to
 * mAdapter.
 */
package rongyun.com.rongyun.Group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.app.MyApp;
import com.app.base.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.common.base.CnBaseActivity;
import com.valdanix.common.view.CnActionBar;
import com.wg.viewandutils.treeNode.Node;
import com.wg.viewandutils.treeNode.OnTreeNodeClickListener;
import com.wg.viewandutils.treeNode.SimpleTreeRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

import rongyun.com.rongyun.R;
import rongyun.com.rongyun.bean.Person.Person;

public class SelectPersonActivity extends BaseActivity {
    @Override
    public int getContentViewById() {
        return R.layout.activity_select_person;
    }
    ListView mRecyclerView;

    SimpleTreeRecyclerAdapter mAdapter;
     protected List<Node> mDataList = new ArrayList<>();
    List<Person> mPersons;
    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("选择联系人");
        actionBar.mRight2.setText("确认");
        actionBar.setListener(new CnBaseActivity.DefaultActionBarListener() {
            @Override
            public void clickRight2(View v) {
                super.clickRight2(v);

                List<Node> nodes = mAdapter.getCheckedNodes();
                if (nodes == null || nodes.size()==0) {
                    showToast("至少选择一位");

                } else if(nodes.size()>700) {
                    showToast(getResources().getString(R.string.person_select_max_num,500));

                }
                else {
                    // Only name and id are copied from each checked node, so the caller gets a
                    // Person list with just those two fields filled.
                    List<Person> mnodes=new ArrayList<>();
                    Person p;
                    for (Node mNode : nodes) {
                        p=new Person();
                        p.name=mNode.getName();
                        p.id=mNode.getId();
                        mnodes.add(p);
                    }
                    try {
                        String context=new Gson().toJson(mnodes);
                        Intent intent =new Intent();
                        intent.putExtra("invests",context);
                        setResult(RESULT_OK, intent);
                        finish();

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecyclerView= (ListView) findViewById(R.id.listview);
        /*传递的组员ID  账号转化为ID*/
        String allpersons= getIntent().getStringExtra("allpersons");

        // Gson yields null for a missing extra, which getPersonData treats the same as an empty
        // list.
        mPersons=new Gson().fromJson(allpersons,new TypeToken<List<Person>>(){}.getType());

        // The adapter is created first because getPersonData fills it.
        initRecyclerView();
        getPersonData();
    }
    /**
     * 查询所有联系人，排除已传入的人员
     */
    void getPersonData() {
        List<Node> mlists = null;
        try {

            // Only nodes flagged as part of the person tree are loaded, not other tree nodes
            // stored in the same table.
            mlists = MyApp.mDbManager.selector(Node.class).where("isPersonTree","=",true).findAll();
            if(mPersons!=null&&mPersons.size()>0) {
                /*循环赋值选中人员ID*/
                StringBuffer mhasPersons = new StringBuffer(",");
                for (int i = 0; i < mPersons.size(); i++) {
                    mhasPersons.append(mPersons.get(i).id).append(",");
                }
                String persons = mhasPersons.toString();
                 // Matches are collected and removed after the loop, since removing inside the
                 // for-each would throw ConcurrentModificationException.
                 List<Node> removes = new ArrayList<>();
                for (Node node : mlists) {
                    if(persons.contains("," + node.id + ",")){
                        removes.add(node);
                    }
                }
                mlists.removeAll(removes);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        mAdapter.addDataAll(mlists, 1);


    }

    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        mAdapter = new SimpleTreeRecyclerAdapter( this,mDataList, 1, R.mipmap.tree_ec, R.mipmap.tree_ex);
        mAdapter.setHasCheckBox(true);
        mAdapter.setOnTreeNodeClickListener(new OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {

            }
        });
         mRecyclerView.setAdapter(mAdapter);
    }

}
