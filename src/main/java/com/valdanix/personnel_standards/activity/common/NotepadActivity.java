/*
 * Lists the current user's notes from the local xUtils database and lets the user add, open or
 * delete them. The right action-bar button turns edit mode on and off; edit mode swaps the add
 * icon for the delete icon and puts the adapter into its checkable display. Adding a note or
 * tapping one starts the create screen with request code 1, and a RESULT_OK return reloads the
 * list. Deleting removes the checked notes by id and then reloads. Each reload hands the query
 * result to the adapter and then shows or hides the empty prompt.
 */
package com.valdanix.personnel_standards.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valdanix.adapter.comon.NotepadAdapter;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.base.CnBaseActivity;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.entity.common.Notepad;
import com.valdanix.personnel_standards.R;
import com.valdanix.util.SharePreferUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class NotepadActivity extends BaseActivity {

    @ViewInject(R.id.lv_note_list)
    private ListView lv_note_list;

    @ViewInject(R.id.tv_none_prompt)
    private TextView tv_none_prompt;

    @ViewInject(R.id.iv_add)
    private ImageView iv_add;

    @ViewInject(R.id.iv_delete)
    private ImageView iv_delete;

    private NotepadAdapter mNotepadAdapter;

    /**
     * Toggled by the right action-bar button; false is the plain list with the add icon showing.
     */
    private boolean isEdit = false; // 处于编辑状态


    @Override
    public int getContentViewById() {
        return R.layout.activity_notepad;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initView and initData touch the injected views.
        ViewUtil.inject(this);
        initView();
        initData();
    }

    /**
     * 更变操作状态
     */
    private void changeOperationStatus(){
        // The mode is flipped first, so the branch below sets up the new state; the right text
        // then shows the action that leaves it.
        isEdit = !isEdit;
        if (isEdit) {
            mActionBar.setRightText("完成");
            iv_add.setVisibility(View.GONE);
            iv_delete.setVisibility(View.VISIBLE);
            // 1: checkable list
            mNotepadAdapter.setShowModel(1);
        } else {
            // 0: plain list
            mNotepadAdapter.setShowModel(0);
            mActionBar.setRightText("编辑");
            iv_add.setVisibility(View.VISIBLE);
            iv_delete.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("记事本");
        actionBar.setRightText("编辑");
        actionBar.setListener(new CnBaseActivity.DefaultActionBarListener(){
            @Override
            public void clickRight(View v) {
                changeOperationStatus();
            }
        });
    }

    private void initView() {
        mNotepadAdapter = new NotepadAdapter(mContext);
        lv_note_list.setAdapter(mNotepadAdapter);

        lv_note_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the tapped note; request code 1 sends its result to onActivityResult.
                startActivityForResult(getCreateIntent((Notepad) mNotepadAdapter.getItem(position)),1);
            }
        });

    }

    private void initData() {
        // If the query throws, data stays null and is still passed to the adapter.
        List<Notepad> data = null;
        try {
            // Only rows whose userId equals the stored user id are loaded, so notes saved by other
            // accounts on the device are not listed.
            data = mDbManager.selector(Notepad.class)
                    .where("userId", "=", SharePreferUtil.getUserId(mContext))
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        mNotepadAdapter.addAllData(data);

        initEmptyView();

    }

    @Event({R.id.iv_add, R.id.iv_delete})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add:
                // Starts the create screen with no IntentModel extra.
                startActivityForResult(getCreateIntent(null),1);
                break;
            case R.id.iv_delete:
                List<Notepad> data = mNotepadAdapter.getChecdData();
                if (data!=null && data.size()>0){
                    List<String> ids = new ArrayList<String>();
                    for (Notepad notepad : data) {
                        ids.add(notepad.id);
                    }
                    if (ids.size()>0){
                        try {
                            // Removes every checked note in one statement using an id IN (...)
                            // clause, then reloads; edit mode stays on afterwards.
                            mDbManager.delete(Notepad.class,WhereBuilder.b("id","in",ids));
                            initData();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    showToast("请选择需要删除的记录");
                }

                break;
        }
    }

    /**
     * 初始化空数据的View
     */
    private void initEmptyView() {
        // The empty prompt shows only when the adapter holds zero items after loading.
        tv_none_prompt.setVisibility(mNotepadAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private Intent getCreateIntent(Notepad notepad){
        Intent intent = new Intent(mContext,NotepadCreateActivity.class);
        if (notepad!=null){
            // The note travels as the IntentModel extra; with a null note the intent carries no
            // extra.
            intent.putExtra("IntentModel",notepad);
        }

        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);



        // Only results for request code 1 that come back RESULT_OK reload the list; a cancelled
        // return leaves the list unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK){
            initData();
        }


    }
}
