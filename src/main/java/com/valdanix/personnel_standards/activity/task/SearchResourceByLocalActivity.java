/*
 * Lets the user find a locally stored Resource by name, optionally narrowed to one Category, and
 * returns it as "IntentModel" with RESULT_OK. Typing restarts a 200 ms timer, after which
 * initBaseData queries at most 50 matching rows into the list adapter, showing a none prompt for
 * zero rows and a more hint for exactly 50. A popup grid lists all categories with their count;
 * picking one marks it checked, makes it the filter and reloads the list. onCreate must keep its
 * order, since initBaseData needs the adapter from initView and initCategoryList needs the grid
 * adapter and count label created in initPopParams.
 */
package com.valdanix.personnel_standards.activity.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valdanix.adapter.task.CategoryZzhkAdapter;
import com.valdanix.adapter.task.ResourceListNewAdapter;
import com.valdanix.app.MyApplication;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.listener.CnEditInputListener;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.entity.task.Category;
import com.valdanix.entity.task.Resource;
import com.valdanix.personnel_standards.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SearchResourceByLocalActivity extends BaseActivity {

    @ViewInject(R.id.et_input_resource_name)
    private EditText et_input_resource_name;

    @ViewInject(R.id.lv_resource_list)
    private ListView lv_resource_list;

    @ViewInject(R.id.tv_more)
    private TextView tv_more;

    @ViewInject(R.id.tv_none_prompt)
    private TextView tv_none_prompt;

    private ResourceListNewAdapter mResourceListNewAdapter;

    private double mLatitude;

    private double mLongitude;

    private PopupWindow categoryPop;

    private CategoryZzhkAdapter mCategoryAdapter;

    private GridView categoryGridView;

    private Handler mHandler;

    /**
     * Posted on mHandler, created in onCreate, so the query runs on the main thread once typing
     * pauses.
     */
    private Runnable mSelectRunnable = new Runnable() {
        public void run() {
            initBaseData();
        }
    };

    private Category currentCategory;

    private TextView sortTextView;

    @Override
    public int getContentViewById() {
        return R.layout.activity_search_resource_by_local;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.inject(this);
        initView();
        initBaseData();
        initPopParams();
        initCategoryList();
    }

    private void initView() {
        mHandler = new Handler();
        mActionBar.setVisibility(View.GONE);
        // The coordinates are 0 when the caller passes none; they are handed to the adapter.
        mLatitude = getIntent().getDoubleExtra("latitude", 0);
        mLongitude = getIntent().getDoubleExtra("longitude", 0);
        mResourceListNewAdapter = new ResourceListNewAdapter(mContext);
        mResourceListNewAdapter.setLatitudeDone(mLatitude, mLongitude);
        lv_resource_list.setAdapter(mResourceListNewAdapter);
        et_input_resource_name.addTextChangedListener(new CnEditInputListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Removing the pending runnable before posting makes each keystroke restart the
                // 200 ms delay, so typing "abc" quickly runs one query, 200 ms after the last
                // letter.
                mHandler.removeCallbacks(mSelectRunnable);
                mHandler.postDelayed(mSelectRunnable, 200);
            }
        });
        lv_resource_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Resource resource = (Resource) mResourceListNewAdapter.getItem(position);
                // The result is set before onBackPressed so it is delivered when the screen
                // closes.
                setResult(Activity.RESULT_OK, new Intent().putExtra("IntentModel", resource));
                onBackPressed();
            }
        });
    }

    @Event({R.id.tv_left, R.id.iv_category})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                onBackPressed();
                break;
            case R.id.iv_category:
                categoryPop.showAsDropDown(mActionBar);
                break;
        }
    }

    private void initPopParams() {
        initCategoryPop();
        mCategoryAdapter = new CategoryZzhkAdapter(mContext, 3);
        categoryGridView.setAdapter(mCategoryAdapter);
        categoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Category category = (Category) mCategoryAdapter.getItem(arg2);
                // Tapping the category already selected returns early and leaves the popup open; a
                // new choice first clears the old checked flag.
                if (category != null && currentCategory != null) {
                    if (category.id.equals(currentCategory.id)) {
                        return;
                    }
                    currentCategory.checked = false;
                }
                // On the first pick there is no previous category, so the new one is just marked
                // checked; the list is then requeried with the filter and the grid redrawn to show
                // the new check.
                currentCategory = category;
                if (currentCategory != null) {
                    currentCategory.checked = true;
                }
                initBaseData();
                mCategoryAdapter.notifyDataSetChanged();
                categoryPop.dismiss();
            }
        });
    }

    private void initCategoryPop() {
        View categoryView = View.inflate(mContext, R.layout.pop_resource, null);
        categoryGridView = (GridView) categoryView.findViewById(R.id.gv_category);
        sortTextView = (TextView) categoryView.findViewById(R.id.tv_sort_num);
        categoryPop = new PopupWindow(categoryView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Outside touches are allowed, and a tap on the popup's root view also dismisses it; the
        // semi-transparent background dims the screen behind.
        categoryPop.setOutsideTouchable(true);
        categoryPop.setTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x70000000);
        categoryPop.setBackgroundDrawable(dw);
        categoryPop.setAnimationStyle(android.R.style.Animation_Toast);
        categoryPop.setFocusable(true);
        categoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryPop.dismiss();
            }
        });
    }

    List<Category> categories = new ArrayList<Category>();

    private void initCategoryList() {
        // Clears any selected filter before reloading the grid; if the query throws, categories
        // keeps its previous list, empty at first.
        currentCategory = null;
        mCategoryAdapter.clearData();
        try {
            categories = mDbManager.selector(Category.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        mCategoryAdapter.addAllData(categories);
        // The label reads e.g. "(4)" for four categories, and "(0)" when the query returned null.
        setCategoryNum(categories == null ? 0 : categories.size());
        mCategoryAdapter.notifyDataSetChanged();
    }

    private void setCategoryNum(int num) {
        sortTextView.setText("(" + num + ")");
    }

    private void initBaseData() {
        List<Resource> resources = null;
        // The input is trimmed; empty text gives the pattern "%%", which matches every row with a
        // non-null name.
        String inputStr = et_input_resource_name.getText().toString().trim();
        try {
            if (currentCategory == null) {
                // Both branches cap the result at 50 rows from the start; the category branch also
                // requires categoryId to equal the selected category's id.
                resources = MyApplication.mDbManager.selector(Resource.class).where("name", "like", "%" + inputStr + "%")
                                                    .limit(50).offset(0).findAll();
            } else {
                resources = MyApplication.mDbManager.selector(Resource.class).where("name", "like", "%" + inputStr + "%")
                                                    .and("categoryId", "=", currentCategory.id).limit(50).offset(0).findAll();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // A failed or null query counts as no rows, so the adapter gets an empty list and the none
        // prompt shows.
        if (resources == null)
            resources = new ArrayList<Resource>();
        mResourceListNewAdapter.addAllData(resources);
        tv_none_prompt.setVisibility(resources.size() == 0 ? View.VISIBLE : View.GONE);
        // Exactly 50 rows means the cap was hit and more may exist, so the more hint shows; 49
        // rows hide it.
        tv_more.setVisibility(resources.size() == 50 ? View.VISIBLE : View.GONE);
    }
}
