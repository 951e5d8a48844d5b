/*
 * Lists problem reports in two tabs. The local tab shows ReportProblemUpload rows still stored
 * with isSubmit = 0, and the server tab shows records fetched twenty at a time from
 * GET_RECORD_WTHB_URL. A record is submitted by setting isSubmit to 1 in the local database and
 * starting UploadDataService, after which the local list is reloaded. The status filter, the
 * category filter and the date range are kept in fields that reqGetServiceRecord reads on every
 * request. The page number moves forward only after a page has loaded.
 */
package com.valdanix.personnel_standards.activity.task;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdanix.adapter.task.ImagePagerAdapter;
import com.valdanix.adapter.task.ReportProblemAdapter;
import com.valdanix.app.Constants;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.factory.CnDialogFactory;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.common.view.dialog.OnDialogClickListener;
import com.valdanix.common.view.popup.CustomSecondPopupWindow;
import com.valdanix.common.view.popup.OnPopupViewOperationListener;
import com.valdanix.common.view.popup.PopupBaseInfo;
import com.valdanix.common.view.popup.PopupWindowView;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.entity.task.ProblemCategory;
import com.valdanix.entity.task.RecordStatusEnum;
import com.valdanix.entity.task.ReportProblemUpload;
import com.valdanix.personnel_standards.R;
import com.valdanix.service.UploadDataService;
import com.valdanix.util.SharePreferUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 问题
 */
public class WthbActivity extends BaseActivity{
    @ViewInject(R.id.view_left)
    private View view_left;
    @ViewInject(R.id.view_right)
    private View view_right;
    @ViewInject(R.id.tv_unread_menu)
    private TextView tv_unread_menu;
    @ViewInject(R.id.tv_read_menu)
    private TextView tv_read_menu;
    @ViewInject(R.id.lv_record_view)
    private PullToRefreshListView lv_record_view;
    @ViewInject(R.id.lv_local_record_view)
    private ListView lv_local_record_view;

    @ViewInject(R.id.ll_record_view)
    private View ll_record_view;
    @ViewInject(R.id.tv_select_time)
    private TextView tv_select_time;

    /**
     * Tab ids passed to setMenuType: 0 is the local tab and 1 is the server tab.
     */
    public final int Select_Type_Menu_Local_Record=0;
    public final int Select_Type_Menu_Service_Local=1;

    /**
     * Starts at -1 so that the first setMenuType(0) in onCreate differs from it and initMenu runs.
     */
    private int mCurrentSelectMenu=-1;
    /**
     * Epoch-millisecond bounds of the server query; a start of 0 tells initSelectTime to fill in
     * the default range.
     */
    private long mSelectStartTime;
    private long mSelectEndTime;
    @ViewInject(R.id.tv_sp_status)
    private TextView tv_sp_status;
    @ViewInject(R.id.tv_sort_name)
    private TextView tv_sort_name;

    @ViewInject(R.id.iv_confirm)
    private ImageView iv_confirm;

    /**
     * Holds only the most recently shown image popup, because initPopWindow builds a new one on
     * each call.
     */
    protected PopupWindow mPicPopWindow;

    private PopupWindowView mStatusPopupView;
    private PopupWindowView mSortPopupView;

    /**
     * Each code is used both by a popup listener and in onActivityResult; the two paths are
     * dispatched separately, so sharing the value does not clash.
     */
    private static final int REQUEST_CODE_SELECT_OPERATION = 1;
    private static final int REQUEST_CODE_SELECT_TIME = 2;

    /**
     * Index 0 is the "all" entry of each popup and clears that filter. When isRefresh is true only
     * the label changes and no request is sent.
     */
    private OnPopupViewOperationListener mOnPopupViewOperationListener = new OnPopupViewOperationListener() {
        @Override
        public void onClick(int requestCode, boolean isRefresh, int index, PopupBaseInfo value, String content) {
            switch (requestCode) {

                case REQUEST_CODE_SELECT_OPERATION:
                    // Index 0 stores an empty id, and reqGetServiceRecord checks it with
                    // StringUtils.isEmpty before adding recordStatus.
                    mSpId = index == 0?"": RecordStatusEnum.getEnumId(index);
                    tv_sp_status.setText((index == 0) ? "状态" : RecordStatusEnum.getEnumMemo(index));

                    if (!isRefresh) {
                        reqGetServiceRecord(true);
                    }
                    break;

                case REQUEST_CODE_SELECT_TIME:
                    // Index 0 is the entry that initSortPop puts at the front, so picking it
                    // clears categoryParamId.
                    mSortTypeId = index == 0 ? null : value.popupId;
                    tv_sort_name.setText((index == 0) ? "分类" : value.popupContent);

                    if (!isRefresh) {
                        reqGetServiceRecord(true);
                    }
                    break;
            }
        }

        @Override
        public void onError(int requestCode, int status) {
            showToast("没有选择数据");
        }
    };

    @Override
    public int getContentViewById() {
        return R.layout.activity_wthb_new;
    }

    /**
     * Must run before initSortPop, which adds the categories to mSortPopupView.
     */
    private void initPopupView() {
        mStatusPopupView = new CustomSecondPopupWindow.PopupBuild(mContext)
                .setListener(REQUEST_CODE_SELECT_OPERATION, mOnPopupViewOperationListener)
                .build();
        mStatusPopupView.setWindowListener(this);
        mStatusPopupView.addData(RecordStatusEnum.getPopupData());

        mSortPopupView = new CustomSecondPopupWindow.PopupBuild(mContext)
                .setListener(REQUEST_CODE_SELECT_TIME, mOnPopupViewOperationListener)
                .build();
        mSortPopupView.setWindowListener(this);
    }
    private List<ProblemCategory> mCategoryList;

    /**
     * Loads the cached categories and puts an "all" entry at index 0. For example, three stored
     * categories give a popup of four entries. If the query throws DbException the list stays
     * null, and the popup then holds only the "all" entry.
     */
    private void initSortPop() {

        try {
            mCategoryList = mDbManager.selector(ProblemCategory.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        ProblemCategory item=new ProblemCategory();
        item.parmName="全部";
        if(mCategoryList!=null){
            mCategoryList.add(0,item);
        }else{
            mCategoryList=new ArrayList<>();
            mCategoryList.add(item);
        }

        mSortPopupView.addData(mCategoryList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, because every later step touches injected views. initView
        // also has to run before setMenuType, since initMenu reads both adapters.
        ViewUtil.inject(this);
        mActionBar.setTitle("问题上报");
        // Starting the service on open lets it pick up rows that were already marked as submitted.
        startService(new Intent(mContext, UploadDataService.class));

        initSelectTime();
        initView();
        setMenuType(0);
        initPopupView();
        initSortPop();
    }

    /**
     * 初始化时间数据
     */
    private void initSelectTime() {
        // The default range is set only while the start is still 0. It ends 1 ms before one day
        // after DateUtils.getMorningCurrentTime() and starts one calendar month before that
        // morning. Calendar is lenient, so January minus one gives December of the previous year,
        // and the 31st of March becomes a day in early March.
        if (mSelectStartTime == 0) {
            mSelectEndTime = DateUtils.getMorningCurrentTime() + 3600 * 24 * 1000 - 1;
            Calendar c = Calendar.getInstance();
            c.setTime(new Date(DateUtils.getMorningCurrentTime()));
            c.set(Calendar.MONTH, c.get(Calendar.MONTH) - 1);
            mSelectStartTime = c.getTimeInMillis();
        }
        tv_select_time.setText(DateUtils.formatTimeByMillisecond(mSelectStartTime, "MM/dd") +
                "~" + DateUtils.formatTimeByMillisecond(mSelectEndTime, "MM/dd"));
    }

    /**
     * mPointAdapter (mode 1) backs the local list and mServicePointAdapter (mode 2) backs the
     * server list.
     */
    private ReportProblemAdapter mPointAdapter;
    private ReportProblemAdapter mServicePointAdapter;
    private void initView()
    {
        // Local records show images with isWeb false and can be submitted one at a time or edited.
        mPointAdapter = new ReportProblemAdapter(mContext, 1, new ReportProblemAdapter.OnItemOperationCallBack() {
            @Override
            public void showImages(List<String> imagePaths) {
                initPopWindow(imagePaths, false);
            }

            @Override
            public void confirmPosition(int position) {
                CnDialogFactory.createSimpleConfirmDialog(mContext,mPointAdapter.getItem(position).description,null);
            }

            @Override
            public void confirmRecord(final int position) {
                CnDialogFactory.createSimpleDialog(mContext, "是否上报此条问题记录",
                        new OnDialogClickListener() {
                            @Override
                            public void onConfirmClick(String edit) {
                                try {
                                    try {
                                        // Only the row with this id is marked. Whether or not the
                                        // update throws DbException, initLocalRecord reloads the
                                        // list, and a marked row drops out because that query
                                        // keeps only isSubmit = 0.
                                        mDbManager.update(ReportProblemUpload.class, WhereBuilder.b("id", "=", mPointAdapter.getItem(position).id), new KeyValue("isSubmit", 1));
                                        startService(new Intent(mContext, UploadDataService.class));
                                        showToast("提交成功");
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                    initLocalRecord();
                                } catch (Exception e) {
                                    showToast("操作失败");
                                    e.printStackTrace();
                                }
                            }
                        });
            }

            @Override
            public void update(int position) {
                // A RESULT_OK from the edit screen reloads the local list in onActivityResult.
                Intent intent = new Intent(mContext, ReportProblemActivity.class);
                intent.putExtra("IntentModel", mPointAdapter.getItem(position));
                startActivityForResult(intent, REQUEST_CODE_SELECT_OPERATION);
            }
        });
        lv_local_record_view.setAdapter(mPointAdapter);

        // Server records load images with isWeb true, and their submit and edit callbacks do
        // nothing.
        mServicePointAdapter = new ReportProblemAdapter(mContext, 2, new ReportProblemAdapter.OnItemOperationCallBack() {
            @Override
            public void showImages(List<String> imagePaths) {
                initPopWindow(imagePaths,true);
            }

            @Override
            public void confirmPosition(int position) {
                CnDialogFactory.createSimpleConfirmDialog(mContext,mServicePointAdapter.getItem(position).description,null);
            }

            @Override
            public void confirmRecord(int position) {

            }

            @Override
            public void update(int position) {

            }
        });
        // The list starts with pull-down only, and onSuccess turns on pull-up once a full page
        // arrives.
        lv_record_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_record_view.setAdapter(mServicePointAdapter);

        lv_record_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉
                reqGetServiceRecord(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉
                reqGetServiceRecord(false);
            }
        });

        initLocalRecord();
    }

    private int mPageNo = 1;
    private String mSpId;
    private String mSortTypeId;

    /**
     * With refresh true the request asks for page 1; otherwise it asks for mPageNo + 1. pageNo is
     * captured as final and stored only on success, so a failed load-more retries the same page.
     * For example, with mPageNo = 3 a pull-up requests page 4, and mPageNo becomes 4 only when
     * that page loads.
     */
    private void reqGetServiceRecord(final boolean refresh) {
        final Map<String, Object> params = new HashMap<>();
        params.put("tenantId", Constants.TENANT_ID);
        params.put("startTime", mSelectStartTime);
        params.put("endTime", mSelectEndTime);
        final int pageNo = refresh ? 1 : (mPageNo + 1);
        params.put("pageNo", pageNo);
        if (!StringUtils.isEmpty(mSortTypeId)){
            params.put("categoryParamId", mSortTypeId);
        }
        if (!StringUtils.isEmpty(mSpId)) {
            params.put("recordStatus", mSpId);
        }
        // 20 must match the full-page check in onSuccess.
        params.put("pageSize", 20);
        params.put("userId", SharePreferUtil.getUserId(mContext));
        HttpUtil.post(RequestUrlConfig.GET_RECORD_WTHB_URL, params, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                List<ReportProblemUpload> list =new ArrayList<>();
                JSONArray array=jsonObject.optJSONObject("data").optJSONArray("rows");
                // A missing rows array leaves the list empty; it is still passed to the adapter
                // and the refresh is completed.
                for (int i=0;array!=null&&i<array.length();i++){
                    JSONObject item=array.optJSONObject(i);
                    ReportProblemUpload point=new ReportProblemUpload();
                    point.id=item.optString("id");
                    // saveTime is parsed with DateUtils.dateFormatYMDHMS and stored in epoch
                    // milliseconds.
                    point.time=DateUtils.getDateByFormat(item.optString("saveTime"),DateUtils.dateFormatYMDHMS).getTime();
                    point.description=item.optString("description");
                    point.resourceName=item.optString("resourceName");
                    point.photos=item.optString("photos");
                    list.add(point);
                }

                // !refresh is true only for load-more calls. The page number is committed after
                // the adapter has taken the rows.
                mServicePointAdapter.addAll(list, !refresh);
                mPageNo = pageNo;
                // Exactly 20 rows allows pull-up, because more may follow; fewer rows means the
                // last page. For example, 7 rows switch pull-up off. When the total is a multiple
                // of 20, the last pull-up returns an empty page.
                lv_record_view.setMode((list.size() == 20) ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                lv_record_view.onRefreshComplete();
            }

            @Override
            public void onFailed(int code, String msg) {
                super.onFailed(code, msg);
                showToast(msg);
                // The refresh indicator is stopped on the UI thread, so the list leaves its
                // loading state after a failure too.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lv_record_view.onRefreshComplete();
                    }
                });
            }
        });
    }

    /**
     * Reloads every unsubmitted row, with no filter on user. The submit-all button is shown only
     * when at least one row is left.
     */
    private void initLocalRecord() {
        List<ReportProblemUpload> localList = null;
        try {
            localList = mDbManager.selector(ReportProblemUpload.class).where("isSubmit", "=", 0).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        mPointAdapter.addAll(localList);
        iv_confirm.setVisibility(mPointAdapter.getCount() == 0 ? View.GONE : View.VISIBLE);
    }

    @Event({R.id.tv_select_time, R.id.iv_add, R.id.tv_unread_menu, R.id.tv_read_menu, R.id.tv_sp_status, R.id.tv_sort_name,
            R.id.iv_confirm})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_time:
                startActivityForResult(DateIntervalSelectActivity.class, REQUEST_CODE_SELECT_TIME);
                break;
            case R.id.iv_add:
                startActivityForResult(ReportProblemActivity.class, REQUEST_CODE_SELECT_OPERATION);
                break;

            case R.id.tv_unread_menu:
                setMenuType(Select_Type_Menu_Local_Record);
                break;

            case R.id.tv_read_menu:
                setMenuType(Select_Type_Menu_Service_Local);
                break;
            case R.id.tv_sp_status:
                mStatusPopupView.showAsDropDown(v);
                break;
            case R.id.tv_sort_name:
                mSortPopupView.showAsDropDown(v);
                break;
            case R.id.iv_confirm:
                // Marks every row whose saveUserId equals the current user id, then starts the
                // upload service and reloads the local list.
                mAlertDialog = CnDialogFactory.createSimpleDialog(mContext, "确认数据全部提交？", new OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(String edit) {
                        super.onConfirmClick(edit);
                        try {
                            try {
                                mDbManager.update(ReportProblemUpload.class, WhereBuilder.b("saveUserId", "=", SharePreferUtil.getUserId(mContext)), new KeyValue("isSubmit", 1));
                                startService(new Intent(mContext, UploadDataService.class));
                                showToast("后台正在提交");
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            initLocalRecord();
                        } catch (Exception e) {
                            showToast("操作失败");
                            e.printStackTrace();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Results other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_SELECT_OPERATION:
                initLocalRecord();
                break;
            case REQUEST_CODE_SELECT_TIME:
                mSelectStartTime = data.getLongExtra("begin_time_key", 0);
                // Adds 86,400,000 ms minus 1 to the chosen end value so that the whole end day is
                // included. 3600 * 24 * 1000 stays below the int maximum before it is widened to
                // long.
                mSelectEndTime = data.getLongExtra("end_time_key", 0) + 3600 * 24 * 1000 - 1;
                // If begin_time_key came back as 0, initSelectTime replaces both bounds with the
                // default one-month range.
                initSelectTime();
                reqGetServiceRecord(true);
                break;
            default:
                break;
        }
    }

    /**
     * 根据不同的菜单初始化控件
     */
    private void setMenuType(int selectType) {
        // Tapping the tab that is already selected does nothing.
        if (mCurrentSelectMenu != selectType) {
            mCurrentSelectMenu = selectType;
            initMenu();
        }
    }

    private void initMenu() {
        if (mCurrentSelectMenu == Select_Type_Menu_Local_Record) {
            tv_unread_menu.setTextColor(getResources().getColor(R.color.blue));
            tv_read_menu.setTextColor(getResources().getColor(R.color.text_color_333));

            view_left.setVisibility(View.VISIBLE);
            view_right.setVisibility(View.INVISIBLE);

            ll_record_view.setVisibility(View.GONE);
            lv_local_record_view.setVisibility(View.VISIBLE);
        } else {
            tv_read_menu.setTextColor(getResources().getColor(R.color.blue));
            tv_unread_menu.setTextColor(getResources().getColor(R.color.text_color_333));

            view_left.setVisibility(View.INVISIBLE);
            view_right.setVisibility(View.VISIBLE);

            lv_local_record_view.setVisibility(View.GONE);
            ll_record_view.setVisibility(View.VISIBLE);
            // The server list is fetched only while it is empty, so switching back to this tab
            // keeps the pages already loaded.
            if (mServicePointAdapter.getCount() == 0) {
                reqGetServiceRecord(true);
            }
        }
        // The submit-all button appears only on the local tab when it has rows.
        iv_confirm.setVisibility((mCurrentSelectMenu != Select_Type_Menu_Local_Record || mPointAdapter.getCount() == 0)
                ? View.GONE : View.VISIBLE);
    }

    /**
     * 展示图片popup
     *
     * @param imagePaths
     */
    private void initPopWindow(List<String> imagePaths,boolean isWeb) {
        // Builds a full-width image pager whose height is the visible window height. The popup is
        // left non-focusable, and it is closed through the left area of its title bar.
        View view = View.inflate(mContext, R.layout.cn_view_image_popup, null);

        CnActionBar cab_title = (CnActionBar) view.findViewById(R.id.cab_title);
        cab_title.setTitle("图片集");

        ViewPager imageVP = (ViewPager) view.findViewById(R.id.vp_image);
        imageVP.setAdapter(new ImagePagerAdapter(mContext, imagePaths,isWeb));

        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        mPicPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, outRect.height());
        mPicPopWindow.setFocusable(false);
        mPicPopWindow.setTouchable(true);
        mPicPopWindow.setOutsideTouchable(false);
        mPicPopWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        mPicPopWindow.setAnimationStyle(android.R.style.Animation_Toast);
        mPicPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        cab_title.layout_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPicPopWindow.dismiss();
            }
        });
    }
}
