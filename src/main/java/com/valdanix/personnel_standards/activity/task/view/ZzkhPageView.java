/*
 * Lists locally stored resources, which can be filtered by a category picked from a popup grid,
 * and opens a check-point or problem-report screen for the chosen one depending on runType.
 * Construction builds the list and category popup, then loads categories and resources from the
 * local database. It also starts location updates that feed the adapter's distance sort and shows
 * the request overlay for two seconds. initResourceScore takes the resources in the current
 * selection, posts their ids to the server, writes each returned score into the database and
 * reloads the list; a time-tick receiver repeats this while the page is shown. onDestroy stops
 * location and unregisters the receiver.
 */
package com.valdanix.personnel_standards.activity.task.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.valdanix.adapter.task.CategoryZzhkAdapter;
import com.valdanix.adapter.task.ResourceListAdapter;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.common.listener.IActivityOperationCallback;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.entity.task.Category;
import com.valdanix.entity.task.CheckScore;
import com.valdanix.entity.task.Resource;
import com.valdanix.maps.bean.LocateType;
import com.valdanix.maps.bean.LocationInfo;
import com.valdanix.maps.controler.MapControler;
import com.valdanix.maps.listener.OnNewLocationListener;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.task.CheckPointActivity;
import com.valdanix.personnel_standards.activity.task.ReportProblemActivity;
import com.valdanix.personnel_standards.activity.task.SearchResourceActivity;
import com.valdanix.common.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class ZzkhPageView extends BaseMenuPage {
    private ListView mListView;
    private ResourceListAdapter mAdapter;
    private TextView mEmpty;
    private ImageView iv_category;
    private RelativeLayout layoutContainer;

    private View view_line_h;
    private GridView categoryGridView;
    private PopupWindow categoryPop;
    private TextView sortTextView;
    private CategoryZzhkAdapter mCategoryAdapter;

    List<Category> categories = new ArrayList<Category>();
    List<Resource> resources = new ArrayList<Resource>();
    List<Resource> searchList = new ArrayList<Resource>();
    String keywords = "";
    /**
     * Created on the constructing thread and used only to hide the request overlay after a delay.
     */
    private Handler mHandler = new Handler();
    /**
     * The selected category filter; null means every resource is listed.
     */
    private Category currentCategory;

    /**
     * Both coordinates stay 0 until the first successful fix, and the search click treats a
     * latitude of 0 as having no fix yet.
     */
    private double mlatitude;// 纬度
    private double mlongitude;// 经度

    public static final int View_Type = 1;
    public static final int REQUEST_CODE_QR_CODE = 1;
    public static final int REQUEST_CODE_SEARCH = 2;
    private TimeBroadcastReceiver mTimeBroadcastReceiver;

    private static final String TAG = "ZzkhPageView";

    /**
     * -1 routes item taps and search results to CheckPointActivity, any other value to
     * ReportProblemActivity; the value is also forwarded to the search screen.
     */
    private int runType = -1;
    private MapControler mMapControl;



    public ZzkhPageView(Activity context, int runControlType, IActivityOperationCallback operationCallback) {
        super(context, operationCallback);
        runType = runControlType;
        initView();
        mTimeBroadcastReceiver = new TimeBroadcastReceiver();
        // ACTION_TIME_TICK arrives once a minute, which sets the pace of the score refresh in
        // TimeBroadcastReceiver.
        mContext.registerReceiver(mTimeBroadcastReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        
        
        initListView();
        // 定位后按距离排序
        mMapControl = new MapControler(mContext, false);
        // Only errorNo 0 updates the coordinates, so a failed fix keeps the previous ones. The
        // adapter is updated through post so that the change runs on the list's thread.
        mMapControl.startLocation(0, new OnNewLocationListener() {
            @Override
            public void onReceiveLocation(int errorNo, LocateType locType, String locCode, final LocationInfo info) {
                if (errorNo == 0) {
                    mlatitude = info.latitude;
                    mlongitude = info.longitude;
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.setLatitudeDone(mlatitude, mlongitude);
                        }
                    });
                }
            }
        });
        // The overlay is hidden after a fixed 2000 ms, whether or not loading has finished by
        // then.
        mOperationCallback.showRequestView();
        mHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                mOperationCallback.hideRequestView();
            }
        }, 2*1000);
    }

    @Override
    public int getViewContent() {
        return R.layout.activity_zzkh;
    }

    @Override
    public void setShowStatus(boolean isShow) {
        super.setShowStatus(isShow);
        // Hiding the page resets the adapter to its first page and scrolls to the top, so the next
        // showing starts from the beginning.
        if(!isShow) {
            mAdapter.toFirstPage();
            mListView.setSelection(0);
        }
    }

    public void toFirstNo(){
    	mAdapter.toFirstPage();
    }
    
    private void initListView(){
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                     // Both checks run once scrolling stops. Stopping on the last row advances the
                     // adapter a page, and stopping with row 0 visible resets it. A list short
                     // enough to show its first and last rows together does both and ends on the
                     // first page.
                     case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if(mListView.getLastVisiblePosition() == mListView.getCount()-1) {
                            mAdapter.toNextPage();
                        }
                        if(mListView.getFirstVisiblePosition() == 0) {
                            mAdapter.toFirstPage();
                        }
                        break;
                }
                
            }
        });
        
    }
    

    private void initView() {
        layoutContainer = (RelativeLayout) getView().findViewById(R.id.layoutContainer);
        iv_category = (ImageView) getView().findViewById(R.id.iv_category);
        mListView = (ListView) getView().findViewById(R.id.mListView);
        mEmpty = (TextView) getView().findViewById(R.id.tv_empty);
        view_line_h = getView().findViewById(R.id.view_line_h);
        iv_category.setOnClickListener(mOnClickListener);
        layoutContainer.setOnClickListener(mOnClickListener);
        mAdapter = new ResourceListAdapter(mContext);
        mAdapter.setSort(View_Type);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This list has no header row, so the position indexes the adapter directly.
                Resource resource = (Resource) mAdapter.getItem(position);
                Intent intent;
            	if(runType == -1){
	                intent= new Intent(mContext, CheckPointActivity.class);
	                intent.putExtra("IntentModel", resource);
            	}else {
            		intent= new Intent(mContext, ReportProblemActivity.class);
            		intent.putExtra("IntentModel", resource);
				}
            	mContext.startActivity(intent);
            }
        });

        // Must come before initCategoryList, because it creates categoryGridView and sortTextView,
        // which that method and the adapter setup use.
        initCategoryPop();
        mCategoryAdapter = new CategoryZzhkAdapter(mContext, 3);
        categoryGridView.setAdapter(mCategoryAdapter);
        categoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Category category = (Category) mCategoryAdapter.getItem(position);
                // Tapping the category that is already selected returns early, leaving the popup
                // open and skipping the reload. Any other tap unchecks the old category, checks
                // the new one and redraws the grid.
                if(category == null || currentCategory == null || !category.id.equals(currentCategory.id)) {
                    if(category != null && currentCategory != null) {
                        currentCategory.checked = false;
                    }
                    currentCategory = category;
                    currentCategory.checked = true;
                    mCategoryAdapter.notifyDataSetChanged();
                } else {
                    return;
                }
                categoryPop.dismiss();
                // Reloads the list under the new filter and refreshes its scores.
                initResourceScore();
            } 
        });
        initCategoryList();
        initResourceScore();
    }

    private void initResourceScore() {
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                // Reads the database and posts the list to the UI in one call; the returned list
                // is reused here to build the id list.
                final List<Resource> resources = searchOnOption();
                // An empty selection sends no request.
                if(resources == null || resources.size() <=0) {
                    return;
                }
                StringBuffer sb = new StringBuffer();
                for(Resource r:resources) {
                    sb.append(r.id + ",");
                }
                String ids = sb.toString();
                // Ids are joined with trailing commas and the last one is cut off: for ids a and
                // b, "a,b," becomes "a,b".
                Map<String,Object> params = getRequestMap("resourceIds", ids.substring(0,ids.length()-1));
                HttpUtil.post(RequestUrlConfig.GET_RESOURCE_DATA_URL, params, new RequestCallBack() {
                    
                    @Override
                    public void onSuccess(final JSONObject result) {
                        // Parsing and database writes run on another new thread, off the thread
                        // that delivered the callback.
                        new Thread(new Runnable() {
                            
                            @Override
                            public void run() {
                                List<CheckScore> checkScores = JsonUtils.fromJson(result.optString("data"),
                                        new TypeToken<ArrayList<CheckScore>>() {});
                                if (checkScores != null && checkScores.size() > 0) {
                                    for (CheckScore checkScore : checkScores) {
                                        try {
                                            // Each score is written to the checkScore column of
                                            // the Resource row with the matching id; a failed
                                            // write is logged and the loop moves on.
                                            mDbManager.update(Resource.class, WhereBuilder.b("id","=",checkScore.resourceId), new KeyValue("checkScore",checkScore.checkScore));
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        }  
                                    }
                                }
                                // Called only to re-read the rows and push the updated scores to
                                // the list; its return value is not needed.
                                searchOnOption();
                            }
                        }).start();
                    }
                });
            }
        }).start();
    }

    private void initCategoryList() {
        // Clears the selection, so the following load shows every resource.
        currentCategory = null;
        mCategoryAdapter.clearData();
        try {
            // If this query throws, categories keeps its previous value; a null result is counted
            // as 0 below.
            categories = mDbManager.selector(Category.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        mCategoryAdapter.addAllData(categories);
        setCategoryNum(categories == null ? 0 : categories.size());
        mCategoryAdapter.notifyDataSetChanged();
    }

    private void initCategoryPop() {
        View view = View.inflate(mContext, R.layout.pop_resource, null);
        categoryGridView = (GridView) view.findViewById(R.id.gv_category);
        sortTextView = (TextView) view.findViewById(R.id.tv_sort_num);
        // A full-screen popup that is focusable and closes on outside touches; tapping its own
        // background also dismisses it, as set up below.
        categoryPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        categoryPop.setOutsideTouchable(true);
        categoryPop.setTouchable(true);
        ColorDrawable dw = new ColorDrawable(1879048192);
        categoryPop.setBackgroundDrawable(dw);
        categoryPop.setAnimationStyle(android.R.style.Animation_Toast);
        categoryPop.setFocusable(true);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                categoryPop.dismiss();
            }
        });
    }

    private void setCategoryNum(int num) {
        sortTextView.setText("(" + num + ")");
    }

    /**
     * Returns the resources of the current category, or all of them when none is selected, and an
     * empty list if the query fails. Each call also posts the result into the adapter and updates
     * the list's visibility and empty label.
     */
    private List<Resource> searchOnOption() {
        List<Resource> resources = new ArrayList<Resource>();
        try {
            if(currentCategory != null) {
                resources = mDbManager.selector(Resource.class).where("categoryId", "=", currentCategory.id).findAll();
            }else {
                resources = mDbManager.findAll(Resource.class);
            }
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A final copy so the posted runnable can read it.
        final List<Resource> resultList = resources;
        mListView.post(new Runnable() {

            @Override
            public void run() {
                mAdapter.addAllData(resultList);
                mAdapter.notifyDataSetChanged();
                mListView.setVisibility(View.VISIBLE);
                showEmptyIfNeed();
            }

        });
        return resources;
    }

    protected void showEmptyIfNeed() {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            mEmpty.setVisibility(View.VISIBLE);
        } else {
            mEmpty.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.iv_category:
                // Opens only when the popup is not already showing, anchored below view_line_h.
                if (categoryPop != null && !categoryPop.isShowing()) {
                    categoryPop.showAsDropDown(view_line_h);
                }
                break;
            case R.id.layoutContainer:
                Intent searchIntent = new Intent(mContext, SearchResourceActivity.class);
                searchIntent.putExtra("runType", runType);
                // Coordinates are sent only once a fix has set a non-zero latitude.
                if (mlatitude != 0) {
                    searchIntent.putExtra("mlatitude", mlatitude);
                    searchIntent.putExtra("mlongitude", mlongitude);
                }
                // Code 2 equals REQUEST_CODE_SEARCH, the code onActivityResult checks.
                mContext.startActivityForResult(searchIntent, 2);
                break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A resource picked in search opens the same screen a tap on the list would, chosen by
        // runType.
        if (REQUEST_CODE_SEARCH == requestCode && resultCode == Activity.RESULT_OK) {
            Resource resource = (Resource) data.getSerializableExtra("resource");
        	Intent intent;
        	if(runType == -1){
        		intent= new Intent(mContext, CheckPointActivity.class);
        		intent.putExtra("IntentModel", resource);
        	}else {
        		intent= new Intent(mContext, ReportProblemActivity.class);
        		intent.putExtra("IntentModel", resource);
        	}
        	mContext.startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapControl.onDestory();
        // Unregisters the time-tick receiver registered in the constructor.
        if (mTimeBroadcastReceiver != null) {
            mContext.unregisterReceiver(mTimeBroadcastReceiver);
        }
    }

    /**
     * Refreshes scores on each tick only while isShow is true, so a hidden page sends no requests.
     */
    public class TimeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isShow) {
                initResourceScore();
            }
        }
    }
}
