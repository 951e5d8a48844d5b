/*
 * Hosts the person-picking fragment and returns the picked people to the activity that started it.
 * The ids already present and the remaining quota arrive in the launching Intent and are copied
 * onto the fragment before its transaction commits. On confirm, the fragment's selectOk flag and
 * the members in its horizontal strip decide the outcome: each member becomes a Person, the list
 * is sent back as JSON under "invests", and the result code is 100 when a quota was given and 101
 * when it was not.
 */
package rongyun.com.rongyun.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.google.gson.Gson;
import com.valdanix.common.base.CnBaseActivity;
import com.valdanix.common.view.CnActionBar;
import com.wg.viewandutils.treeNode.Node;

import java.util.ArrayList;
import java.util.List;

import rongyun.com.rongyun.R;
import rongyun.com.rongyun.bean.Person.Person;

public class AddressBookCopyQQActivity extends CnBaseActivity {
    public CnActionBar mCnActionBar;
    AddressBookCopyQQFragment mAddressBookCopyQQFragment;
    boolean createGroup;
    String hasExistIds;
    int restSize;
    @Override
    public int getContentViewById() {
        return R.layout.activity_im_address_book_copy_qq;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hasExistIds is a comma-separated id string; restSize falls back to 0, which the fragment
        // treats as no limit.
        hasExistIds = getIntent().getStringExtra("hasExistIds");
        restSize = getIntent().getIntExtra("restSize",0);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Looking the fragment up by tag reuses one the manager restored after re-creation, so a
        // second copy is not added over it.
        mAddressBookCopyQQFragment = (AddressBookCopyQQFragment) manager.findFragmentByTag("mAddressBookCopyQQFragment");
        if (mAddressBookCopyQQFragment == null) {
            mAddressBookCopyQQFragment = new AddressBookCopyQQFragment();
            transaction.add(R.id.fl, mAddressBookCopyQQFragment,"mAddressBookCopyQQFragment");
        }else{
            transaction.show(mAddressBookCopyQQFragment);
        }
        // Both fields are assigned before commit, so they are in place when the fragment's
        // onViewCreated starts the load that reads them.
        mAddressBookCopyQQFragment.hasExistPerson = hasExistIds;
        mAddressBookCopyQQFragment.restSize =restSize;
        transaction.commit();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initActionBar(CnActionBar mActionBar) {
        super.initActionBar(mActionBar);
        mActionBar.setTitle("选择人员");
        mActionBar.setRight2Text("确定");
        mCnActionBar = mActionBar;
    mActionBar.setListener(new DefaultActionBarListener(){
        @Override
        public void clickRight2(View v) {
            super.clickRight2(v);
            // selectOk is set by the fragment on each checkbox click and is false after an empty,
            // over-500 or over-quota selection.
            if(!mAddressBookCopyQQFragment.selectOk){
                //不符合提示
                showToast(getResources().getString(R.string.select_true_num));
            }else{
                // The people come from the strip's adapter, which holds the nodes last accepted by
                // a checkbox click.
                List<Node>nodes = mAddressBookCopyQQFragment.mMemberListAdapter.meetingMembers;
                Intent intent = new Intent();
                ArrayList<Person>persons = new ArrayList<>();
                for(Node node:nodes){
                    persons.add(new Person(node.name,node.id));
                }
                intent.putExtra("invests", new Gson().toJson(persons));
                // The caller tells the two cases apart only by the result code; the JSON payload
                // has the same shape either way.
                if(restSize!=0)
                    setResult(100,intent);
                else
                    setResult(101,intent);

                finish();
            }
        }
    });
    }
}
