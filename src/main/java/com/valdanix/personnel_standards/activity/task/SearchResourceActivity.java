/*
 * Lets the user search the locally stored Resource table by name and return one Resource to the
 * caller, with a panel of past searches. Text typed into et_search runs searchOnOption, which
 * loads all resources for empty input or a LIKE match otherwise, feeds the adapter and switches to
 * the result panel. Choosing a result stores its name as a SearchKey and returns the Resource
 * under both "resource" and "IntentModel" with RESULT_OK. History tags are rebuilt from all
 * SearchKey rows; tapping one refills the search box, and deleting one removes its row and
 * rebuilds the panel.
 */
package com.valdanix.personnel_standards.activity.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdanix.adapter.task.ResourceListAdapter;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.listener.CnEditInputListener;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.entity.task.Resource;
import com.valdanix.entity.task.SearchKey;
import com.valdanix.personnel_standards.R;
import com.valdanix.view.PredicateLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SearchResourceActivity extends BaseActivity {

    @ViewInject(R.id.et_search)
    private EditText et_search;

    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;

    @ViewInject(R.id.tv_clear)
    private TextView tv_clear;

    @ViewInject(R.id.ll_data)
    private FrameLayout ll_data;

    @ViewInject(R.id.ll_history)
    private RelativeLayout ll_history;

    @ViewInject(R.id.ll_history_tag)
    PredicateLayout ll_history_tag;

    @ViewInject(R.id.mListView)
    private ListView mListView;

    @ViewInject(R.id.tv_empty)
    TextView mEmpty;

    private ResourceListAdapter mResourceAdapter;

    /**
     * Records which panel is showing, true meaning history; changeViewVisible reads it, but the
     * shown code never assigns it, so it stays true.
     */
    private boolean currentView = true; // true = history view

    private double mlatitude;

    private double mlongitude;

    @Override
    public int getContentViewById() {
        return R.layout.activity_search_resource;
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        ViewUtil.inject(this);
        mActionBar.setVisibility(View.GONE);
        // Without a runType extra the default -1 selects the first title; any other value selects
        // the second.
        if (getIntent().getIntExtra("runType", -1) == -1) {
            mActionBar.setTitle("自主考核");
        } else {
            mActionBar.setTitle("问题汇报");
        }
        mlatitude = getIntent().getDoubleExtra("mlatitude", 0D);
        mlongitude = getIntent().getDoubleExtra("mlongitude", 0D);
        if (mlatitude == 0) {
        }
        initView();
    }

    private void initView() {
        et_search.addTextChangedListener(new CnEditInputListener() {

            @Override
            public void afterTextChanged(Editable s) {
                String searchStr = s.toString();
                searchOnOption(searchStr, true);
            }
        });

        mResourceAdapter = new ResourceListAdapter(mContext);
        mResourceAdapter.setSort(1);
        // The adapter receives the caller's coordinates, which are 0 when the extras are missing.
        mResourceAdapter.setLatitudeDone(mlatitude, mlongitude);
        mListView.setAdapter(mResourceAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Resource resource = (Resource) mResourceAdapter.getItem(arg2);
                try {
                    // The chosen name is saved before returning so it shows as a history tag next
                    // time; a database failure is only logged and the result is still returned.
                    mDbManager.saveOrUpdate(new SearchKey(resource.name));
                } catch (DbException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                intent.putExtra("resource", resource);
                intent.putExtra("IntentModel", resource);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // Loads every resource up front without leaving the history panel, so the list is ready
        // when the user starts typing.
        searchOnOption("", false);
        initHistoryView();

        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (imm.isActive()) {
                    hideKeyboard(et_search);
                }
                // Returning false lets the list still handle the touch for scrolling and item
                // clicks after the keyboard is hidden.
                return false;
            }
        });
    }

    private void changeViewVisible(boolean isShowHistoryView) {
        // With currentView fixed at true, a call with true changes nothing, and a call with false
        // hides history, shows the results and updates the empty label.
        if (currentView != isShowHistoryView) {
            ll_history.setVisibility(isShowHistoryView ? View.VISIBLE : View.GONE);
            ll_data.setVisibility(isShowHistoryView ? View.GONE : View.VISIBLE);
            if (!isShowHistoryView) {
                showEmptyifNeed();
            }
        }
    }

    private void initHistoryView() {
        List<SearchKey> searchKeys = new ArrayList<>();
        try {
            searchKeys = mDbManager.findAll(SearchKey.class);
            // The early return still runs the finally block, which with no keys calls
            // changeViewVisible(false), so the result panel shows instead of an empty history.
            if (searchKeys == null || searchKeys.size() == 0) {
                return;
            }
            final LayoutInflater inflater = LayoutInflater.from(this);
            View view;
            // Existing tags are cleared first so that a rebuild after a delete does not add
            // duplicates.
            ll_history_tag.removeAllViews();
            for (final SearchKey key : searchKeys) {
                view = inflater.inflate(R.layout.item_history_tag, null);
                TextView content = (TextView) view.findViewById(R.id.tv_resource_name);
                content.setText(key.name);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Setting the text fires the afterTextChanged listener, which runs the
                        // search for the tag's name.
                        changeViewVisible(false);
                        et_search.setText(key.name);
                    }
                });
                view.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            mDbManager.delete(key);
                            // Rebuilds the tag panel from the table after the row is deleted.
                            initHistoryView();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                });
                ll_history_tag.addView(view);
            }
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            // Shows history only when keys were loaded, e.g. 3 keys → changeViewVisible(true),
            // none or a failed query → changeViewVisible(false).
            changeViewVisible(!(searchKeys == null || searchKeys.size() == 0));
        }

    }

    @Event({R.id.tv_cancel, R.id.tv_clear})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                hideKeyboard(et_search);
                finish();
                break;
            case R.id.tv_clear:
                // Switches to the result panel, then drops the whole SearchKey table; errors are
                // only logged.
                changeViewVisible(false);
                try {
                    mDbManager.dropTable(SearchKey.class);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 搜索
     */
    private void searchOnOption(String values, boolean isShowListView) {
        List<Resource> resources = new ArrayList<>();
        try {
            // Empty input loads all rows; other text is wrapped as "%text%", so "ab" matches any
            // name containing ab. On a DbException the empty list is passed on, which brings up
            // the empty label.
            if (StringUtils.isEmpty(values)) {
                resources = mDbManager.findAll(Resource.class);
            } else {
                resources = mDbManager.selector(Resource.class).where("name", "like", "%" + values + "%").findAll();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        mResourceAdapter.addAllData(resources);
        showEmptyifNeed();
        // The first load passes false so the screen opens on the history panel; typed searches
        // pass true.
        if (isShowListView) {
            changeViewVisible(false);
        }
    }

    protected void showEmptyifNeed() {
        // Shows the empty label when there is no adapter yet or it holds no rows.
        if (mResourceAdapter == null || mResourceAdapter.getCount() == 0) {
            mEmpty.setVisibility(View.VISIBLE);
        } else {
            mEmpty.setVisibility(View.GONE);
        }
    }
}
