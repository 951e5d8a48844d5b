/*
 * Builds a rectification order for the checkpoint passed in the "IntentModel" extra. The user
 * picks a problem source and a category from two popups filled from local database tables, an end
 * time from a date-time picker, and a responsible person from the address book, whose details are
 * then fetched from the server. These choices are kept in fields until a button posts them. Save
 * needs only source and category, while send also needs end time and responsible user. A
 * successful post closes the screen.
 */
package com.valdanix.personnel_standards.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.valdanix.app.MyApplication;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.util.UUIDGenerator;
import com.valdanix.common.view.popup.CustomSecondPopupWindow;
import com.valdanix.common.view.popup.OnPopupViewOperationListener;
import com.valdanix.common.view.popup.PopupBaseInfo;
import com.valdanix.common.view.popup.PopupWindowView;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.entity.task.CheckPoint;
import com.valdanix.entity.task.ProblemCategory;
import com.valdanix.entity.task.ProblemResource;
import com.valdanix.manager.date.TimeSelectManager;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.addressbook.AddressBookActivity;
import com.valdanix.personnel_standards.fragment.SublimePickerFragment;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * 巡检任务 操作-整改界面
 */
public class OperationConfirmOrderActivity extends BaseActivity {
    /**
     * Display fields for the checkpoint's resource name, the chosen responsible person, the end
     * time, and the selected source and category.
     */
    private TextView tv_resource, tv_duty_name, tv_end_time, tv_problem_source, tv_problem_category;

    /**
     * Read from the intent in onCreate; its id and description are sent as formDetailId and
     * description by both save and send.
     */
    private CheckPoint mCheckPoint;
    /**
     * Generated once per screen in onCreate, so repeated save or send taps from the same screen
     * post the same problemId.
     */
    private String mProblemId;

    /**
     * Set by the popup listener for key 0 (source) and key 1 (category); while an id is empty,
     * save and send both refuse to post.
     */
    private String mSourceParamId;
    private String mSourceParamName;
    private String mCategoryParamId;
    private String mCategoryParamName;

    /**
     * The key passed to setListener (0 for source, 1 for category) is what
     * mOnPopupViewOperationListener switches on to tell the two popups apart.
     */
    private PopupWindowView mPopupProblemSourceView;
    private PopupWindowView mPopupProblemCategoryView;

    /**
     * Its callback writes mSelectEndTime, which reqSendOrder checks before anything else.
     */
    private SublimePickerFragment mSublimePickerFragment;

    @Override
    public int getContentViewById() {
        return R.layout.activity_operation_confirm_order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("整改单");

        // Must run before initViewData, which adds rows to the popups created here.
        initView();

        // With no checkpoint the screen cannot build any request, so it reports the error and
        // closes instead of filling data.
        mCheckPoint = (CheckPoint) getIntent().getSerializableExtra("IntentModel");
        if (mCheckPoint == null) {
            showToast("数据异常");
            finish();
        } else {
            mProblemId = UUIDGenerator.getUUID();
            initViewData();
        }
    }

    private void initView() {
        tv_resource = findViewById(R.id.tv_resource);
        tv_duty_name = findViewById(R.id.tv_duty_name);
        tv_end_time = findViewById(R.id.tv_end_time);
        tv_problem_source = findViewById(R.id.tv_problem_source);
        tv_problem_category = findViewById(R.id.tv_problem_category);

        findViewById(R.id.ll_duty_name).setOnClickListener(mOnClickListener);
        findViewById(R.id.ll_end_time).setOnClickListener(mOnClickListener);
        findViewById(R.id.ll_problem_source).setOnClickListener(mOnClickListener);
        findViewById(R.id.ll_problem_category).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_save).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_send).setOnClickListener(mOnClickListener);

        // Key 0 marks selections from this popup as problem source.
        mPopupProblemSourceView = new CustomSecondPopupWindow.PopupBuild(mContext).setListener(0, mOnPopupViewOperationListener).build();
        mPopupProblemSourceView.setWindowListener(this);

        // Key 1 marks selections from this popup as problem category.
        mPopupProblemCategoryView = new CustomSecondPopupWindow.PopupBuild(mContext).setListener(1, mOnPopupViewOperationListener).build();
        mPopupProblemCategoryView.setWindowListener(this);

        mSublimePickerFragment = new SublimePickerFragment();
        mSublimePickerFragment.setCallback(new SublimePickerFragment.Callback() {
            @Override
            public void onCancelled() {

            }

            @Override
            public void onDateTimeRecurrenceSet(SelectedDate selectedDate, int hourOfDay, int minute, SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule) {
                Calendar calendar = selectedDate.getFirstDate();
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                mSelectEndTime = calendar.getTime().getTime();
                tv_end_time.setText(DateUtils.formatTimeByMillisecond(mSelectEndTime, DateUtils.dateFormatYMDHMS));
            }
        });
    }

    /**
     * Loads every stored source and category row into the matching popup; a DbException is only
     * printed, leaving that popup without the rows.
     */
    private void initViewData() {
        tv_resource.setText(mCheckPoint.resourceName);
        try {
            mPopupProblemSourceView.addData(MyApplication.mDbManager.findAll(ProblemResource.class));
        } catch (DbException e) {
            e.printStackTrace();
        }

        try {
            mPopupProblemCategoryView.addData(MyApplication.mDbManager.findAll(ProblemCategory.class));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes taps on the four selector rows and the two buttons; the end-time row reuses the
     * single picker fragment created in initView.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_duty_name:
                    // Opens the address book with the CANNOTSELECT flag under request code 0; the
                    // chosen staff id comes back through onActivityResult.
                    Intent intent = new Intent(mContext, AddressBookActivity.class);
                    intent.putExtra("IntentModel", AddressBookActivity.CANNOTSELECT);
                    startActivityForResult(intent, 0);
                    break;
                case R.id.ll_end_time:
                    TimeSelectManager.showYmdHmsPageView(getSupportFragmentManager(), mSublimePickerFragment);
                    break;
                case R.id.ll_problem_source:
                    mPopupProblemSourceView.showAsDropDown(v);
                    break;
                case R.id.ll_problem_category:
                    mPopupProblemCategoryView.showAsDropDown(v);
                    break;
                case R.id.btn_save:
                    reqSaveOrder();
                    break;
                case R.id.btn_send:
                    reqSendOrder();
                    break;
            }
        }
    };

    /**
     * The request code is not checked; any OK result is treated as an address book pick whose
     * "IntentModel" extra holds a staff id, while a cancelled pick keeps the previous responsible
     * person.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            reqGetUserDetailInfo(data.getStringExtra("IntentModel"));
        }
    }

    private OnPopupViewOperationListener mOnPopupViewOperationListener = new OnPopupViewOperationListener() {
        @Override
        public void onClick(int key, boolean checked, int position, PopupBaseInfo popupBaseInfoBean, String showText) {
            switch (key) {
                case 0:
                    mSourceParamId = popupBaseInfoBean.popupId;
                    mSourceParamName = popupBaseInfoBean.popupContent;
                    tv_problem_source.setText(showText);
                    break;
                case 1:
                    mCategoryParamId = popupBaseInfoBean.popupId;
                    mCategoryParamName = popupBaseInfoBean.popupContent;
                    tv_problem_category.setText(showText);
                    break;
            }
        }

        @Override
        public void onError(int key, int failedCode) {
            switch (key) {
                case 0:
                    showToast("对不起，无问题来源数据");
                    break;
                case 1:
                    showToast("对不起，无问题分类数据");
                    break;
            }
        }
    };

    /**
     * Saving checks source before category and, unlike sending, requires no end time or
     * responsible person, so those are not posted.
     */
    private void reqSaveOrder() {
        if (StringUtils.isEmpty(mSourceParamId)) {
            showToast("请选择问题来源");
        } else if (StringUtils.isEmpty(mCategoryParamId)) {
            showToast("请选择问题分类");
        } else {
            Map<String, Object> params = new HashMap<>();

            params.put("categoryParamId", mCategoryParamId);
            params.put("categoryParamName", mCategoryParamName);
            params.put("sourceParamId", mSourceParamId);
            params.put("sourceParamName", mSourceParamName);

            params.put("formDetailId", mCheckPoint.id);
            params.put("description", mCheckPoint.description);
            params.put("problemId", mProblemId);

            // Only success is handled here: it confirms and closes the screen, so a later save
            // cannot reuse this problemId from this screen.
            HttpUtil.post(RequestUrlConfig.ADD_ORDER_URL, params, new MyRequestCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    showToast("提交整改单成功");
                    finish();
                }
            });
        }
    }

    /**
     * Filled only by reqGetUserDetailInfo after an address book pick; an empty responsibleUserId
     * blocks sending.
     */
    private String responsibleUserDeptName;
    private String responsibleUserDeptId;
    private String responsibleUserName;
    private String responsibleUserId;

    /**
     * Zero means no end time has been picked yet; reqSendOrder treats zero as missing.
     */
    private long mSelectEndTime;

    /**
     * Sending needs an end time, a source, a category and the responsible person, checked in that
     * order so only the first missing one is reported.
     */
    private void reqSendOrder() {
        if (mSelectEndTime == 0) {
            showToast("请选择截止时间");
        } else if (StringUtils.isEmpty(mSourceParamId)) {
            showToast("请选择问题来源");
        } else if (StringUtils.isEmpty(mCategoryParamId)) {
            showToast("请选择问题分类");
        } else if (StringUtils.isEmpty(responsibleUserId)) {
            showToast("请选择责任人！");
        } else {
            Map<String, Object> params = new HashMap<>();

            params.put("categoryParamId", mCategoryParamId);
            params.put("categoryParamName", mCategoryParamName);
            params.put("sourceParamId", mSourceParamId);
            params.put("sourceParamName", mSourceParamName);

            params.put("formDetailId", mCheckPoint.id);
            // Sent as epoch milliseconds, the same value built in the picker callback.
            params.put("endTime", mSelectEndTime);
            params.put("receiveUserId", responsibleUserId);
            params.put("receiveUserName", responsibleUserName);
            params.put("problemId", mProblemId);

            params.put("receiveDeptId", responsibleUserDeptId);
            params.put("receiveDeptName", responsibleUserDeptName);
            params.put("description", mCheckPoint.description);

            // On success the order is reported as dispatched and the screen closes.
            HttpUtil.post(RequestUrlConfig.SEND_ORDER_URL, params, new MyRequestCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    showToast("派发整改单成功");
                    finish();
                }
            });
        }
    }

    /**
     * Looks up the picked staff id on the server and copies the returned user and department into
     * the responsible-user fields used by reqSendOrder.
     */
    private void reqGetUserDetailInfo(String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("staffId", id);
        HttpUtil.post(RequestUrlConfig.GET_PERSONAL_DETAIL, params, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // Without a data object the pick is reported as failed and any earlier responsible
                // person stays set.
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    responsibleUserId = data.optString("userId");
                    responsibleUserName = data.optString("name");
                    // Prefers orgId and falls back to departmentId when orgId is empty or null;
                    // for example orgId "" with departmentId "D1" gives "D1". The department name
                    // is always read from orgName.
                    responsibleUserDeptId = StringUtils.isEmptyWithNull(data.optString("orgId")) ? data.optString("departmentId") : data.optString("orgId");
                    responsibleUserDeptName = data.optString("orgName");

                    tv_duty_name.setText(responsibleUserName);
                } else {
                    showToast("选择人员失败");
                }
            }

            @Override
            public void onFailed(int status, String message) {
                // Shows the server's message unchanged, and the responsible-user fields keep their
                // earlier values.
                showToast(message);
            }
        });
    }
}
