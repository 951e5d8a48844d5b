/*
 * Lists a group's members with a search box and an A–Z side index. Members come from Person rows
 * stored locally before the screen opens. init reads them, drops the table, and uses parseLetter
 * to give each person an index letter, collecting the distinct letters into indexString for the
 * SideBar. A full copy is kept in mPersons so search can rebuild the adapter's contents from it.
 * Tapping a member opens their detail screen, unless it is the signed-in RongIM user.
 */
package rongyun.com.rongyun.Group;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.app.MyApp;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.common.base.CnBaseActivity;
import com.valdanix.common.view.CnActionBar;
import com.wg.viewandutils.SortAtoZ.view.PinyinUtils;
import com.wg.viewandutils.SortAtoZ.view.SideBar;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.ex.DbException;

import rongyun.com.rongyun.Group.adapter.GroupMembersAdapter;
import rongyun.com.rongyun.Group.newGroup.UserDetailActivity;
import rongyun.com.rongyun.R;
import rongyun.com.rongyun.bean.Person.Person;

public class GroupMembersActivity extends CnBaseActivity
{

    /**
     * Search box; every edit refilters the shown list.
     */
    EditText mEditText;

    private SideBar sideBar;

    @Override
    protected void initActionBar(CnActionBar actionBar)
    {
        super.initActionBar(actionBar);
        actionBar.setTitle("群组成员");
    }

    @Override
    public int getContentViewById()
    {
        return R.layout.activity_group_members;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        init();
    }
    ListView total_listview;

    GroupMembersAdapter mGroupMembersAdapter;

    void init(){
        mEditText = (EditText) findViewById(R.id.group_member_search);

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener()
        {
            @Override
            public void onTouchingLetterChanged(String s)
            {
                // A letter with no members gives -1, and the list stays where it is.
                int position = mGroupMembersAdapter.getPositionForSection(s);
                if (position != -1)
                {
                    total_listview.setSelection(position);
                }
            }
        });

        mEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String content = s.toString();
                // mPersons stays null if loading failed, and then edits change nothing.
                if (mPersons!=null){

                    if (!TextUtils.isEmpty(content)){
                        List<Person> personList = new ArrayList<>();
                        for (Person person : mPersons)
                        {
                            // A plain, case-sensitive substring test on the name, not on its
                            // pinyin.
                            if (person.name.contains(content)){
                                personList.add(person);
                            }
                        }
                        mGroupMembersAdapter.clear();
                        mGroupMembersAdapter.addAll(personList);
                    }else {
                        // An empty box brings back everyone from the kept copy.
                        mGroupMembersAdapter.clear();
                        mGroupMembersAdapter.addAll(mPersons);
                    }
                }
            }
        });


        try
        {
            // Read and then dropped, so this opening uses up the rows; a null result is treated as
            // no members.
            ArrayList<Person> persons = (ArrayList<Person>) MyApp.mDbManager.findAll(Person.class);
            if (persons == null)
            {
                persons = new ArrayList<>();
            }
            MyApp.mDbManager.dropTable(Person.class);


            total_listview = (ListView) findViewById(R.id.total_listview);

            for (Person person : persons)
            {
                parseLetter(person);
            }



            // Sorted as plain strings, so "#" comes before "A".
            Collections.sort(indexString);
            sideBar.setIndexText(indexString);
            // A shallow copy, so the full member list survives when a search clears the adapter's
            // contents.
            mPersons = (ArrayList<Person>) persons.clone();
            mGroupMembersAdapter = new GroupMembersAdapter(this, persons);
            total_listview.setAdapter(mGroupMembersAdapter);

            total_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    Person person = (Person) parent.getItemAtPosition(position);

                    if (RongIM.getInstance()!=null) {
                        String currentUserId = RongIM.getInstance().getCurrentUserId();
                        // Tapping your own entry does nothing.
                        if (TextUtils.equals(currentUserId, person.id)){
                            return;
                        }

                        // The avatar address is the image resource base with photoId appended.
                        UserInfo userInfo = new UserInfo(person.id,person.name, Uri.parse(RequestUrlConfig.IMAGE_RESOURCE_URL+person.photoId));
                        UserDetailActivity.startUserDetail(mContext,userInfo);
                    }
                }
            });
        } catch (DbException e)
        {
            e.printStackTrace();
        }


    }

    /**
     * Full member list that search reads from; it is never filtered itself.
     */
    ArrayList<Person> mPersons;
    /**
     * Distinct index letters, one for each letter that appears, passed to the SideBar once sorted.
     */
    ArrayList<String> indexString = new ArrayList<>();

    /**
     * Uses the first letter of the name's pinyin in upper case; anything outside A–Z, including an
     * empty pinyin, becomes "#". A pinyin starting "li" gives "L". Each letter is added to
     * indexString only once.
     */
    public void parseLetter(Person person)
    {
        String sortString = person.name;
        String pinyin = PinyinUtils.getPingYin(sortString);
        String sortLetter = "#";
        if (pinyin != null && pinyin.length() > 0)
        {
            sortLetter = pinyin.substring(0, 1).toUpperCase();
        }
        if (sortLetter.matches("[A-Z]"))
        {
            person.letter = sortLetter.toUpperCase();
        } else
        {
            person.letter = "#";
            sortLetter = "#";
        }
        if (!indexString.contains(sortLetter)){
            indexString.add(sortLetter);
        }

    }

}
