/*
 * Screen that searches resources on the server and hands the chosen one back to the caller as its
 * result. The search can use the typed name, a category picked from a popup grid filled from the
 * local database, and, when map search is switched on, coordinates passed in or picked on a map.
 * Each trigger calls reqGetResourceByLocation, which cancels any request still in flight and posts
 * the current filters. Its callback fills the list adapter and refreshes the empty and "more"
 * labels. The shared state is the filter fields and the single pending request handle.
 */
package com.valdanix.personnel_standards.activity.task;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.valdanix.adapter.task.CategoryZzhkAdapter;
import com.valdanix.adapter.task.ResourceListNewAdapter;
import com.valdanix.app.Constants;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.factory.CnDialogFactory;
import com.valdanix.common.listener.CnEditInputListener;
import com.valdanix.common.util.VorLog;
import com.valdanix.common.view.dialog.OnDialogClickListener;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.entity.task.Category;
import com.valdanix.entity.task.Resource;
import com.valdanix.personnel_standards.R;
import com.valdanix.common.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * description：搜索查询资源界面
 */
public class SearchResourceByMapActivity extends BaseActivity {

    @ViewInject(R.id.et_input_resource_name)
    private EditText et_input_resource_name;
    @ViewInject(R.id.tv_none_prompt)
    private TextView tv_none_prompt;
    @ViewInject(R.id.lv_resource_list)
    private ListView lv_resource_list;
    @ViewInject(R.id.tv_more)
    private TextView tv_more;

    /**
     * List adapter for search results; it also receives the reference coordinates used to show
     * each row.
     */
    private ResourceListNewAdapter mResourceListNewAdapter;
    private CategoryZzhkAdapter mCategoryAdapter;
    private PopupWindow categoryPop;                //资源类型筛选功能
    private TextView sortTextView;

    /**
     * Main-thread handler used only to delay searches triggered by typing.
     */
    private Handler mHandler = new Handler();
    /**
     * Reference point, read from the launching intent and replaced by a map pick; 0 means no point
     * was supplied.
     */
    private double mLatitude, mLongitude;
    private GridView categoryGridView;
    /**
     * Selected category filter, or null when the search covers every category; it is the only
     * category whose checked flag is set.
     */
    private Category currentCategory;
    List<Category> categories = new ArrayList<>();
    /**
     * Handle of the in-flight search request, guarded by synchronizing on this activity so a new
     * search can cancel the previous one.
     */
    private Callback.Cancelable request;
    private boolean isOpenMapSelect = false;  //是否利用地图经纬度选择

    @Override
    public int getContentViewById() {
        return R.layout.activity_search_resource_by_map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.inject(this);
        // ViewUtil.inject must run first, because it binds the @ViewInject fields that initView
        // uses.
        mActionBar.setVisibility(View.GONE);
        initView();
        initDataView();
    }

    private void initView() {
        // Without these extras both values default to 0, and the request treats 0 latitude as
        // having no location.
        mLatitude = getIntent().getDoubleExtra("latitude", 0);
        mLongitude = getIntent().getDoubleExtra("longitude", 0);

        mResourceListNewAdapter = new ResourceListNewAdapter(mContext);
        mResourceListNewAdapter.setSort(1);
        mResourceListNewAdapter.setLatitudeDone(mLatitude, mLongitude);
        lv_resource_list.setAdapter(mResourceListNewAdapter);

        et_input_resource_name.addTextChangedListener(new CnEditInputListener() {
            @Override
            public void afterTextChanged(final Editable s) {
                // Each edit posts a one-second delayed search. The first one to run removes every
                // other pending runnable, so edits made within that second end in a single
                // request.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.removeCallbacksAndMessages(null);
                        // Passing true marks the search as typing-driven, so its callback skips
                        // the base onStart handling.
                        reqGetResourceByLocation(true);
                    }
                }, 1000);
            }
        });
        lv_resource_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Resource resource = (Resource) mResourceListNewAdapter.getItem(position);
                // Returns the tapped Resource to the caller under the key "IntentModel" and then
                // closes the screen.
                setResult(RESULT_OK, new Intent().putExtra("IntentModel", resource));
                onBackPressed();
            }
        });

        // initPopParams must come before initCategoryList, since it builds the popup's grid and
        // count view and creates the category adapter that the list fills.
        initPopParams();
        initCategoryList();

        initDataView();
        // Runs the first search with the starting filters.
        reqGetResourceByLocation();
    }

    private void initPopParams() {
        initCategoryPop();
        mCategoryAdapter = new CategoryZzhkAdapter(mContext, 3);
        categoryGridView.setAdapter(mCategoryAdapter);
        categoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Category category = (Category) mCategoryAdapter.getItem(position);
                // Tapping the category that is already selected does nothing. Tapping a different
                // one clears the old one's checked flag, so only one stays marked.
                if (category != null && currentCategory != null) {
                    if (category.id.equals(currentCategory.id)) {
                        return;
                    } else {
                        currentCategory.checked = false;
                    }
                }
                currentCategory = category;
                if (currentCategory != null) {
                    currentCategory.checked = true;
                }
                // Re-runs the search with the new categoryId, then redraws the grid and closes the
                // popup.
                reqGetResourceByLocation(false);
                mCategoryAdapter.notifyDataSetChanged();
                categoryPop.dismiss();
            }
        });
    }

    private void initCategoryList() {
        currentCategory = null;
        mCategoryAdapter.clearData();
        try {
            // Loads every Category from the local database. If the query throws, the list loaded
            // earlier is kept.
            categories = mDbManager.selector(Category.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        mCategoryAdapter.addAllData(categories);
        // Shows the category count in the popup, for example "(7)" for seven rows, or "(0)" if the
        // query returned null.
        setCategoryNum(categories == null ? 0 : categories.size());
        mCategoryAdapter.notifyDataSetChanged();
    }

    private void setCategoryNum(int size) {
        sortTextView.setText("(" + size + ")");
    }

    @Event(value = {R.id.tv_left, R.id.iv_category, R.id.iv_select_point, R.id.iv_map_mark}, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                onBackPressed();
                break;
            case R.id.iv_category:
                // Drops the category popup below mActionBar, which onCreate has hidden.
                categoryPop.showAsDropDown(mActionBar);
                break;
            case R.id.iv_select_point:
                Intent intent = new Intent(mContext, MapPointSelectActivity.class);
                intent.putExtra("latitude", mLatitude);
                intent.putExtra("longitude", mLongitude);
                VorLog.i(TAG + " click() mLatitude:" + mLatitude + " mLongitude:" + mLongitude);
                // Request code 1; onActivityResult checks only the result code, so any OK result
                // is taken as a map pick.
                startActivityForResult(intent, 1);
                break;
            case R.id.iv_map_mark:
                String message;
                if (isOpenMapSelect) {
                    message = "确认取消定位搜索？";  //只剩搜索框输入
                } else {
                    message = "确认使用定位搜索？";  //当前地图定位接口
                }
                CnDialogFactory.createSimpleDialog(mContext, message,
                        new OnDialogClickListener() {
                            @Override
                            public void onConfirmClick(String edit) {
                                // The toggle happens only after confirmation. Turning it off stops
                                // the coordinates from being sent, while mLatitude and mLongitude
                                // keep their values.
                                isOpenMapSelect = !isOpenMapSelect;
                                reqGetResourceByLocation();

                            }
                        });
                break;
        }
    }

    private void initCategoryPop() {
        View popview = View.inflate(mContext, R.layout.pop_resource, null);
        categoryGridView = (GridView) popview.findViewById(R.id.gv_category);
        sortTextView = (TextView) popview.findViewById(R.id.tv_sort_num);
        categoryPop = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Outside touches and a background drawable let the popup close when the user taps outside
        // it, and a tap on the popup's own root view closes it too.
        categoryPop.setOutsideTouchable(true);
        categoryPop.setTouchable(true);
        // Semi-transparent black overlay that dims the screen behind the category grid.
        ColorDrawable dw = new ColorDrawable(0x70000000);
        categoryPop.setBackgroundDrawable(dw);
        categoryPop.setAnimationStyle(android.R.style.Animation_Toast);
        categoryPop.setFocusable(true);
        popview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryPop.dismiss();
            }
        });
    }

    private void initDataView() {
        // 50 matches the pageSize in the request: exactly 50 rows shows the "more" hint, while 49
        // rows hides it.
        tv_more.setVisibility(mResourceListNewAdapter.getCount() == 50 ? View.VISIBLE : View.GONE); //如果查到最大50条数据，该值显示为可见
        tv_none_prompt.setVisibility(mResourceListNewAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Searches without the typing flag, so the base onStart handling runs.
     */
    private void reqGetResourceByLocation() {
        reqGetResourceByLocation(false);
    }

    //mLatitude和mLongitude是通过地图选择传递过来
    private void reqGetResourceByLocation(final boolean isEditRequest) {
        // Only one search runs at a time. A pending request is cancelled before the new one is
        // built, so results from stale filters are not delivered.
        synchronized (this) {
            if (request != null) {
                request.cancel();
                request = null;
            }
        }
        Map<String, Object> params = new HashMap<>();
        // Coordinates are sent only when map search is on and a nonzero latitude is known. For
        // example, with latitude 0 from a missing extra, no location is sent even when the toggle
        // is on.
        if (mLatitude != 0 && isOpenMapSelect) {
            params.put("latitude", mLatitude);
            params.put("longitude", mLongitude);
        }
        // The radius and page size are fixed for every search. The name is always sent, trimmed,
        // and may be empty.
        params.put("radius", 5000);
        params.put("pageSize", 50);
        if (currentCategory != null) {
            params.put("categoryId", currentCategory.id);
        }
        params.put("name", et_input_resource_name.getText().toString().trim());
        params.put("tenantId", Constants.TENANT_ID);
        request = HttpUtil.post(RequestUrlConfig.GET_RESOURCE_LIST_URL, params, new MyRequestCallBack() {

            @Override
            public void onStart() {
                if (!isEditRequest) {
                    super.onStart();
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // Results are read from data.rows in the response and handed to the adapter, and
                // then the labels are refreshed.
                List<Resource> list = JsonUtils.fromJson(jsonObject.optJSONObject("data").optString("rows"),
                        new TypeToken<List<Resource>>() {
                        });
                mResourceListNewAdapter.addAllData(list);
                initDataView();
            }

            @Override
            public void onFailed(int reasonCode, String message) {
                showToast(message);
                // The retry runnable re-runs the search without the typing flag.
                showNetWorkErrorView(new Runnable() {
                    @Override
                    public void run() {
                        reqGetResourceByLocation();
                    }
                });
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Clears the handle once the request is done, under the same lock used for
                // cancelling.
                synchronized (SearchResourceByMapActivity.this) {
                    request = null;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On an OK pick, the new point becomes the reference for both the adapter and the request,
        // and map search is switched on without asking first.
        if (resultCode == RESULT_OK) {
            mLatitude = data.getDoubleExtra("latitude", 0);
            mLongitude = data.getDoubleExtra("longitude", 0);
            isOpenMapSelect = true;
            mResourceListNewAdapter.setLatitudeDone(mLatitude, mLongitude);
            reqGetResourceByLocation();
        }
    }

}
