/*
 * Records one scored check point against a single resource passed in the intent. The user picks a
 * standard type and a rule, both read from local StandardVersion, StandardType and StandardRule
 * tables, then enters deduction points and a memo, attaches photos and chooses a responsible user.
 * save writes the CheckPoint and its CheckPointPhoto rows through mDbManager. isSubmit 0 marks a
 * draft, and 1 marks a record left for UploadDataService, which save starts on submit. Drafts for
 * this resource and task are counted into an action-bar badge. Location updates fill the
 * coordinates used at save, and the screen can also post a delay request for the task.
 */
package com.valdanix.personnel_standards.activity.task;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jauker.widget.BadgeView;
import com.valdanix.adapter.task.StandardRuleAdapter;
import com.valdanix.adapter.task.StandardTypeAdapter;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.base.CnBaseActivity;
import com.valdanix.common.entity.PhotoModel;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.common.view.photo.PhotoLayoutView;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.entity.task.CheckFormDetail;
import com.valdanix.entity.task.CheckPoint;
import com.valdanix.entity.task.CheckPointPhoto;
import com.valdanix.entity.task.DelayRequest;
import com.valdanix.entity.task.PhotoLocalData;
import com.valdanix.entity.task.Resource;
import com.valdanix.entity.task.StandardRule;
import com.valdanix.entity.task.StandardType;
import com.valdanix.entity.task.StandardVersion;
import com.valdanix.maps.bean.LocateType;
import com.valdanix.maps.bean.LocationInfo;
import com.valdanix.maps.controler.MapControler;
import com.valdanix.maps.listener.OnNewLocationListener;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.addressbook.AddressBookActivity;
import com.valdanix.personnel_standards.activity.task.view.DelayEventViewHolder;
import com.valdanix.personnel_standards.fragment.RevokeDialogFragment;
import com.valdanix.service.UploadDataService;
import com.valdanix.util.SharePreferUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;

public class CheckPointActivity extends BaseActivity implements View.OnClickListener {

    private ListPopupWindow mItemPopWindow, mRulePopWindow;
    private PhotoLayoutView mPhotoLayout;//照片展示布局
    private LinearLayout ll_item, ll_rule, ll_delay, ll_save, ll_task;
    private TextView tv_resource, tv_item, tv_rule, tv_duty_name, tv_points, dialog_tv_time;
    private EditText et_points, et_memo;
    private TextView btn_save;
    private StandardTypeAdapter mTypeAdapter;
    private StandardRuleAdapter mRuleAdapter;

    private Resource resource;
    /**
     * Replaced by a new instance in clearData after every successful save, so each save starts
     * from an empty record.
     */
    private CheckPoint point = new CheckPoint();//检查点
    /**
     * Filled with user, resource and responsible-user values in onCreate and initview.
     */
    private CheckFormDetail checkForm = new CheckFormDetail();
    /**
     * Optional end time in DateUtils.dateFormatYMDHMS form, parsed by the ll_delay click and by
     * getEndTimeMillis; it may be null.
     */
    private String endTime;
    /**
     * Request codes that let onActivityResult tell the check form list apart from the address book
     * picker.
     */
    private static final int REQUEST_CODE_CHECK_FORM = 3;//检查表
    private static final int REQUEST_CODE_CHECK_BOOK = 4;//通讯录
    private BadgeView bv;
    /**
     * Set only by setRule: true when a rule is selected, false otherwise; checkData refuses to
     * save while it is false.
     */
    private boolean hasCommonData = false;//是否已有检查点基础数据
    /**
     * Starts as the resource's responsible user and is replaced by the address book result;
     * checkData rejects an empty id.
     */
    private String responsibleUserId;
    private String responsibleUserName;

    @Override
    public int getContentViewById() {
        return R.layout.activity_check_poing;
    }


    @Override
    public int getCoverContentViewById() {
        return R.layout.view_delay_layout;
    }


    /**
     * These views are filled by ViewUtil.inject in onCreate and are null before that call.
     */
    @ViewInject(R.id.iv_insertloc)
    private ImageView iv_insertloc;
    @ViewInject(R.id.pg_loadlocation)
    private ProgressBar pg_loadlocation;
    @ViewInject(R.id.locrunning)
    private TextView locrunning;


    private MapControler mMapControl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initview, DelayEventViewHolder and the location callback touch
        // the injected views.
        ViewUtil.inject(this);
        mPhotoLayout = (PhotoLayoutView) findViewById(R.id.pl_photo_view);
        Intent intent = getIntent();
        // The Resource extra is a precondition: its fields are read on the following lines, so a
        // missing extra throws a NullPointerException here.
        resource = (Resource) intent.getSerializableExtra("IntentModel");
        // Chooses between the task button row (ll_task) and the single save button further down.
        boolean isRWKH = intent.getBooleanExtra("isRWKH", false);
        checkForm.userId = SharePreferUtil.getUserId(mContext);
        checkForm.resourceId = resource.id;
        endTime = getIntent().getStringExtra("endTime");
        initview();

        // Binds the delay cover layout; its delay callback goes to delay(), which validates the
        // chosen time, and hide closes the cover view.
        new DelayEventViewHolder(mContext, ll_delay_layout, new DelayEventViewHolder.OnDelayListener() {

            @Override
            public void delay(String reason, long time) {
                CheckPointActivity.this.delay(reason, time);
            }

            @Override
            public void hide() {
                CheckPointActivity.this.hideCoverContentView();
            }
        });

        // Kept in separate fields so an address book pick can change the responsible user without
        // altering resource.
        responsibleUserId = resource.responsibleUserId;
        responsibleUserName = resource.responsibleUserName;

        if (isRWKH) {
            ll_task.setVisibility(View.VISIBLE);
            btn_save.setVisibility(View.GONE);
        } else {
            ll_task.setVisibility(View.GONE);
            btn_save.setVisibility(View.VISIBLE);
        }
        // Shows the badge for drafts already stored for this resource before the user does
        // anything.
        showCheckPointNum();

        // Location results arrive in mLocation, which stores the coordinates read by save.
        mMapControl = new MapControler(this, false);
        mMapControl.startLocation(0, mLocation);
    }

    /**
     * Shows the spinner in place of the location icon; mLocation swaps them back when a result
     * with code 0 arrives.
     */
    private void reLocation() {
        iv_insertloc.setVisibility(View.GONE);
        pg_loadlocation.setVisibility(View.VISIBLE);
        locrunning.setText("正在定位，请等待……");
        mMapControl.reLocation();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the map controller's location work together with the activity.
        mMapControl.onDestory();
    }

    /**
     * Zero means no fix has arrived yet; save writes coordinates only when mlatitude is non-zero.
     */
    private double                     mlatitude;
    private double                     mlongitude;
    private OnNewLocationListener mLocation = new OnNewLocationListener() {
        @Override
        public void onReceiveLocation(int i, LocateType locateType, final String s, LocationInfo locationInfo) {
            // Only code 0 is handled; for any other code the coordinates and the spinner are left
            // as they are.
            if (i == 0) {
                mlatitude = locationInfo.latitude;
                mlongitude = locationInfo.longitude;
                // View changes are posted with runOnUiThread because Android views may only be
                // touched on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iv_insertloc.setVisibility(View.VISIBLE);
                        pg_loadlocation.setVisibility(View.GONE);
                        // A non-empty message from the locator is shown as status text; otherwise
                        // a default success text is used.
                        if (StringUtils.isEmpty(s)) {
                            locrunning.setText("定位成功");
                        } else {
                            locrunning.setText(s);
                        }

                    }
                });

            }
        }
    };

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("考核表");
        actionBar.setRightBtnDrawable(R.mipmap.ic_menu);

        // Badge attached to the action bar, hidden until showCheckPointNum counts at least one
        // draft.
        bv = new BadgeView(mContext);
        bv.setTargetView(actionBar);
        bv.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
        bv.setBadgeCount(0);
        bv.setBadgeMargin(16);
        bv.setVisibility(View.GONE);
        actionBar.setListener(new CnBaseActivity.DefaultActionBarListener() {
            @Override
            public void clickRight(View v) {
                // Opens CheckFormActivity for this resource; a RESULT_OK reply refreshes the draft
                // count.
                Intent intent = new Intent(mContext, CheckFormActivity.class);
                intent.putExtra("IntentModel", resource);
                startActivityForResult(intent, REQUEST_CODE_CHECK_FORM);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are acted on; for the address book reply, data must carry the
        // chosen user.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHECK_FORM) {
                showCheckPointNum();
            } else if (requestCode == REQUEST_CODE_CHECK_BOOK) {
                // The address book returns the user id under "IntentModel" and the display name
                // under "name".
                String stufId = data.getStringExtra("IntentModel");
                responsibleUserId = stufId;
                responsibleUserName = data.getStringExtra("name");
                tv_duty_name.setText(responsibleUserName);

            }
        }

    }

    @ViewInject(R.id.ll_delay_layout)
    private View ll_delay_layout;

    private void initview() {
        ll_item = (LinearLayout) findViewById(R.id.ll_item);
        ll_rule = (LinearLayout) findViewById(R.id.ll_rule);
        ll_item.setOnClickListener(this);
        ll_rule.setOnClickListener(this);
        tv_resource = (TextView) findViewById(R.id.tv_resource);
        tv_item = (TextView) findViewById(R.id.tv_item);
        tv_rule = (TextView) findViewById(R.id.tv_rule);
        tv_points = (TextView) findViewById(R.id.tv_points);
        tv_duty_name = (TextView) findViewById(R.id.tv_duty_name);
        dialog_tv_time = (TextView) findViewById(R.id.dialog_tv_time);
        ll_delay = (LinearLayout) findViewById(R.id.ll_delay);
        ll_save = (LinearLayout) findViewById(R.id.ll_save);
        btn_save = (TextView) findViewById(R.id.tv_btn_save);
        ll_task = (LinearLayout) findViewById(R.id.ll_task);
        ll_delay.setOnClickListener(this);
        ll_save.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        dialog_tv_time.setOnClickListener(this);
        et_points = (EditText) findViewById(R.id.et_points);
        et_memo = (EditText) findViewById(R.id.et_memo);//备注
        findViewById(R.id.ll_duty).setOnClickListener(this);
        findViewById(R.id.ll_confirm).setOnClickListener(this);
        if (resource != null) {
            tv_resource.setText(resource.name);
            tv_duty_name.setText(resource.responsibleUserName);
            checkForm.responsibleUserId = resource.responsibleUserId;
            checkForm.responsibleUserName = resource.responsibleUserName;
        }
        initItemPop();
        initRulePop();
        initItemsList();
        setItem();
        initRuleList();
        setRule();
        findViewById(R.id.rlcheckLocation).setOnClickListener(this);

    }

    /**
     * Back goes through onfinish so pending drafts can be submitted or confirmed first.
     */
    @Override
    public void onBackPressed() {
        onfinish();
    }

    //保存数据
    private void save(boolean isSave) {
        if (checkData()) {
            try {
                // Removes photo rows already stored for this point id so a re-save does not keep
                // old photos; a failed delete is ignored.
                mDbManager.delete(CheckPointPhoto.class, WhereBuilder.b("checkPointId", "=", point.id));
            } catch (Exception e) {

            }
            try {
                point.checkReason = et_memo.getText().toString();//检查点自带的考核原因
                // The memo is stored both as the check reason and as the description.
                point.description = point.checkReason;
                point.resourceId = resource.id;
                point.time = DateUtils.getCurrTimeMillis();
                point.categoryId = resource.categoryId;
                point.resourceName = resource.name;
                point.responsibleUserId = responsibleUserId;
                // Example: the save buttons call save(true), giving 0, a draft counted by the
                // badge; ll_confirm calls save(false), giving 1.
                point.isSubmit = isSave ? 0 : 1;
                point.responsibleUserName = responsibleUserName;
                point.taskMainId = resource.taskMainId;
                // A latitude of exactly 0 is read as no fix, and then none of the four coordinate
                // fields are set.
                if (mlatitude != 0) {
                    point.latitude = String.valueOf(mlatitude);
                    point.longitude = String.valueOf(mlongitude);
                    point.latitudeDone = String.valueOf(mlatitude);
                    point.longitudeDone = String.valueOf(mlongitude);
                }

                if (mRuleAdapter.getCurrentItem() != null) {
                    point.ruleId = mRuleAdapter.getCurrentItem().id;
                }

                point.checkScore = et_points.getText().toString();
                // The photo rows built below copy point.id after createBaseData has run.
                point.createBaseData(this);

                List<CheckPointPhoto> list = new ArrayList<>();
                List<PhotoLocalData> locals = new ArrayList<>();
                // Each photo becomes a CheckPointPhoto row holding its base64 data. Its id and
                // local path are also paired in a PhotoLocalData entry, and that list is stored as
                // JSON in point.photos.
                for (PhotoModel model : mPhotoLayout.mPhotoModels) {
                    CheckPointPhoto photo = new CheckPointPhoto(model.imagePath);
                    photo.checkPointId = point.id;
                    photo.photoBase64 = model.imageBase64;
                    locals.add(new PhotoLocalData(photo.photoId, model.imagePath));
                    list.add(photo);
                }
                point.photos = new Gson().toJson(locals);
                // An empty photo list skips the batch write; the point itself is always saved.
                if (!list.isEmpty()) {

                    mDbManager.saveOrUpdate(list);
                }
                mDbManager.saveOrUpdate(point);
                hideKeyboard(et_memo);
                hideKeyboard(et_points);
                // The form is cleared only after both writes succeed, then the badge is recounted
                // so the new draft shows.
                clearData();
                showCheckPointNum();

                if (!isSave) {
                    showToast("数据已在后台提交");
                    startService(new Intent(mContext, UploadDataService.class));
                } else {
                    showToast("数据已保存");
                }
                // Tells the caller that data changed; the activity stays open for further entries.
                setResult(RESULT_OK);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("保存失败");
            }
        }
    }

    //检查数据是否合法
    private boolean checkData() {
        String inputStr = et_points.getText().toString();
        double et_points_double;
        try {
            // Empty input is parsed as "0" only so the format check passes; the empty case is
            // still rejected below. Input such as "1a" fails here.
            et_points_double = Double.parseDouble(StringUtils.isEmpty(inputStr) ? "0" : inputStr);
        } catch (NumberFormatException e) {
            showToast("扣分格式不正确");
            return false;
        }
        // tv_points shows "/score", so the slash is stripped to get the upper limit. For example
        // "/5" gives 5; empty text gives 0.
        String defaultStr = tv_points.getText().toString().replace("/", "").toString();
        if (StringUtils.isEmpty(defaultStr)) {
            defaultStr = "0";
        }
        double tv_points_double = Double.parseDouble(defaultStr);

        if (!hasCommonData) {
            showToast("基础数据有问题，请查询后台");
            return false;
        } else if (StringUtils.isEmpty(inputStr)) {
            showToast("扣分不能为空");
            return false;
        } else if (et_points_double < 0) {
            showToast("扣分不能小于0");
            return false;
        } else if (tv_points_double > 0 && et_points_double > tv_points_double) {
            showToast("扣分不能大于" + tv_points_double);
            return false;
        } else if (StringUtils.isEmpty(responsibleUserId)) {
            showToast("请选择责任人！");
            return false;
        } else if (StringUtils.isEmpty(et_memo.getText().toString())) {
            showToast("请填写备注！");
            return false;
        }

        return true;
    }

    //显示未提交的考核数量
    private void showCheckPointNum() {
        int checkPointNum = 0;
        try {
            if (StringUtils.isEmpty(resource.taskMainId)) {
                checkPointNum = (int) mDbManager.selector(CheckPoint.class)
                        .where("isSubmit", "=", 0)
                        .and(WhereBuilder.b("resourceId", "=", resource.id))
                        .and("taskMainId", "=", null)
                        .count();
            } else {
                checkPointNum = (int) mDbManager.selector(CheckPoint.class)
                        .where("isSubmit", "=", 0)
                        .and(WhereBuilder.b("resourceId", "=", resource.id))
                        .and("taskMainId", "=", resource.taskMainId)
                        .count();
            }

            // With zero drafts the right button is hidden, so CheckFormActivity can only be opened
            // while drafts exist.
            mActionBar.setRightBtnVisibility(checkPointNum > 0 ? true : false);
            bv.setText(String.valueOf(checkPointNum));
            bv.setVisibility(checkPointNum == 0 ? View.GONE : View.VISIBLE);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //获取指定类型的考核表数量
    private int getCheckPointNum(int isSubmit) {
        int checkPointNum = 0;
        try {
            if (StringUtils.isEmpty(resource.taskMainId)) {
                checkPointNum = (int) mDbManager.selector(CheckPoint.class)
                        .where("isSubmit", "=", isSubmit)
                        .and(WhereBuilder.b("resourceId", "=", resource.id))
                        .and("taskMainId", "=", null)
                        .count();
            } else {
                checkPointNum = (int) mDbManager.selector(CheckPoint.class)
                        .where("isSubmit", "=", isSubmit)
                        .and("resourceId", "=", resource.id)
                        .and("taskMainId", "=", resource.taskMainId)
                        .count();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return checkPointNum;
    }

    //清除数据
    private void clearData() {
        point = new CheckPoint();
        et_points.setText("");
        et_memo.setText("");
        mPhotoLayout.removeAllImageView();
        mPhotoLayout.initAddView();

        tv_item.setText("");
        tv_rule.setText("");
        initItemsList();
        setItem();
        initRuleList();
        setRule();
    }

    /**
     * With drafts pending, the user can leave without submitting, submit everything and leave, or
     * cancel; with no drafts the activity finishes at once.
     */
    protected void onfinish() {
        if (getCheckPointNum(0) > 0) {
            new AlertDialog.Builder(this).setTitle("提示")//设置对话框标题
                    .setMessage("考核数据尚未提交，是否退出？")//设置显示的内容
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            finish();
                        }

                    }).setNeutralButton("提交", new DialogInterface.OnClickListener() {//添加中立按钮

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {

                        // Sets isSubmit to 1 on every row for this resource and task, whatever its
                        // current value, then starts the upload service.
                        if (StringUtils.isEmpty(resource.taskMainId)) {
                            mDbManager.update(CheckPoint.class,
                                    WhereBuilder.b("resourceId", "=", resource.id).and("taskMainId", "=", null),
                                    new KeyValue("isSubmit", 1));
                        } else {
                            mDbManager.update(CheckPoint.class,
                                    WhereBuilder.b("resourceId", "=", resource.id).and("taskMainId", "=", resource.taskMainId),
                                    new KeyValue("isSubmit", 1));
                        }

                        startService(new Intent(mContext, UploadDataService.class));
                        showToast("提交成功！");
                    } catch (DbException e) {
                        showToast("提交失败，保存于本地！");
                        e.printStackTrace();
                    }
                    // The activity finishes whether or not the update succeeded; on failure the
                    // rows keep their draft state.
                    finish();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            }).show();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_item:
                // A second tap on the same row closes the open popup.
                if (!mItemPopWindow.isShowing()) {
                    mItemPopWindow.show();
                } else {
                    mItemPopWindow.dismiss();
                }
                break;
            case R.id.ll_rule:
                if (!mRulePopWindow.isShowing()) {
                    mRulePopWindow.show();
                } else {
                    mRulePopWindow.dismiss();
                }
                break;
            case R.id.ll_duty:
                //责任人选择，从通讯录选取
                getAllDepartFilter();
                break;
            case R.id.rlcheckLocation:
                reLocation();
                break;

            // Both save controls store a draft; only ll_confirm submits.
            case R.id.tv_btn_save:
            case R.id.ll_save:
                save(true);
                break;
            case R.id.ll_revoke:
                RevokeDialogFragment.newInstance(new RevokeDialogFragment.onRevokeLinstener() {
                    @Override
                    public void revoke(String reason) {

                    }
                }).show(getSupportFragmentManager(), RevokeDialogFragment.class.getSimpleName());
                break;
            case R.id.ll_delay:
                // Once the current time reaches endTime a delay is refused; if endTime cannot be
                // parsed the error is ignored and the cover opens.
                if (!StringUtils.isEmpty(endTime)) {
                    try {
                        if (System.currentTimeMillis()
                                >= DateUtils.getDateByFormat(endTime, DateUtils.dateFormatYMDHMS).getTime()) {
                            showToast("考核超时,不可延期");
                            // This break leaves the switch, so the delay cover is not shown.
                            break;
                        }
                    } catch (Exception e) {

                    }
                }
                showCoverContentView();
                break;
            case R.id.ll_confirm:
                save(false);
                break;
            default:
                break;
        }
    }

    /**
     * The new time must be in the future and not before the end time. Example: if endTime is
     * missing, getEndTimeMillis returns 0, so only the first check can fail.
     */
    public void delay(String reason, long delayTime) {
        if (delayTime < System.currentTimeMillis()) {
            showToast("延期时间不能早于当前时间！");
        } else if (getEndTimeMillis() > delayTime) {
            showToast("延期时间必须在工单结束时间之后！");
        } else {
            // The delay is requested against the task id with type "Task".
            reqDelayRequest(resource.taskMainId, "Task", reason, delayTime);
        }
    }


    /**
     * Returns 0 when endTime is null or cannot be parsed.
     */
    private long getEndTimeMillis() {
        try {
            return DateUtils.getDateByFormat(endTime, DateUtils.dateFormatYMDHMS).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private void reqDelayRequest(String mainId, String type, String reason, long delayTime) {
        DelayRequest req = new DelayRequest(mainId, type, reason, delayTime);
        req.createBaseData(this);
        // Success closes the screen; failure shows the server's error text.
        HttpUtil.postBean(RequestUrlConfig.DELAY_REFORM_PROBLEM_URL, req, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                showToast("申请延时成功，待后台审核！");
                finish();
            }

            @Override
            public void onFailed(int code, String error) {
                showToast(error);
            }
        });
    }

    /**
     * Uses the first StandardVersion found for the resource's category and loads its types. With
     * no version the adapter keeps its old contents; the first entry is selected in both cases.
     */
    private void initItemsList() {
        List<StandardVersion> versions = null;
        try {
            versions = mDbManager.selector(StandardVersion.class).where("categoryId", "=", resource.categoryId).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (versions != null && versions.size() > 0) {
            mTypeAdapter.clear();
            StandardVersion version = versions.get(0);
            List<StandardType> standardTypes = null;
            try {
                standardTypes = mDbManager.selector(StandardType.class).where("versionId", "=", version.id).findAll();
            } catch (DbException e) {
                e.printStackTrace();
            }
            mTypeAdapter.addAll(standardTypes);
        }
        mTypeAdapter.setCurrentindex(0);
    }

    //设置标准类别
    private void setItem() {
        StandardType standardType = mTypeAdapter.getCurrentItem();
        if (standardType != null) {
            tv_item.setText(standardType.name);
        } else {
            tv_item.setText("");
        }
    }


    //初始化标准
    private void initRuleList() {
        mRuleAdapter.clear();
        StandardType standardType = mTypeAdapter.getCurrentItem();
        if (standardType != null) {
            List<StandardRule> standardRules = null;
            try {

                standardRules = mDbManager.selector(StandardRule.class).where("contentTypeId", "=", standardType.id).findAll();
            } catch (DbException e) {
                e.printStackTrace();
            }
            mRuleAdapter.addAll(standardRules);
            mRuleAdapter.setCurrentindex(0);
        }
    }

    /**
     * The rule's score becomes both the default deduction and the "/score" limit that checkData
     * compares against.
     */
    private void setRule() {
        StandardRule standardRule = mRuleAdapter.getCurrentItem();
        if (standardRule != null) {
            tv_rule.setText(standardRule.name);
            et_points.setText(String.valueOf(standardRule.score));
            tv_points.setText("/" + String.valueOf(standardRule.score));
            hasCommonData = true;
        } else {
            tv_rule.setText("");
            et_points.setText("");
            tv_points.setText("");
            hasCommonData = false;
        }
    }

    /**
     * The type adapter is created here, so this must run before initItemsList fills it.
     */
    private void initItemPop() {
        mTypeAdapter = new StandardTypeAdapter(this, null);
        if (mItemPopWindow == null) {
            mItemPopWindow = new ListPopupWindow(this);
            mItemPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.c_fff4f4f4));
        }
        mItemPopWindow.setAnchorView(ll_item);
        mItemPopWindow.setAdapter(mTypeAdapter);
        mItemPopWindow.setModal(true);
        mItemPopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a different type reloads its rules and resets the rule to the first one;
                // picking the same type only closes the popup.
                if (mTypeAdapter.getCurrentindex() != position) {
                    mTypeAdapter.setCurrentindex(position);
                    setItem();
                    initRuleList();
                    setRule();
                }
                mItemPopWindow.dismiss();
            }
        });
    }

    /**
     * The rule adapter is created here, so this must run before initRuleList fills it.
     */
    private void initRulePop() {
        mRuleAdapter = new StandardRuleAdapter(this, null);
        if (mRulePopWindow == null) {
            mRulePopWindow = new ListPopupWindow(this);
            mRulePopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.c_fff4f4f4));
        }
        mRulePopWindow.setAnchorView(ll_rule);
        mRulePopWindow.setAdapter(mRuleAdapter);
        mRulePopWindow.setModal(true);
        mRulePopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a different rule refills the score fields; picking the same rule only
                // closes the popup.
                if (mRuleAdapter.getCurrentindex() != position) {
                    mRuleAdapter.setCurrentindex(position);
                    setRule();
                }
                mRulePopWindow.dismiss();
            }
        });
    }

    /**
     * 选择部门全选责任人
     */
    void getAllDepartFilter() {
        showRequestView();
        Map<String, Object> map = new HashMap<>();
        map.put("isControlPermission", "1");
        map.put("userId", SharePreferUtil.getUserId(this));
        HttpUtil.post(RequestUrlConfig.GET_ALL_DEPART_FILTER_URL, map, new RequestCallBack() {
            @Override
            public void onFailed(int code, String error) {
                super.onFailed(code, error);
                showToast("获取部门失败");
                // The loading view is hidden on both failure and success.
                hideRequestView();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                hideRequestView();
                JSONArray array = jsonObject.optJSONArray("data");
                // A reply without a "data" array is treated as no permission, and the picker is
                // not opened.
                if (array != null) {

                    Intent intent = new Intent(mContext, AddressBookActivity.class);
                    intent.putExtra("IntentModel", AddressBookActivity.CANNOTSELECT);
                    intent.putExtra("filter", array.toString());
                    startActivityForResult(intent, REQUEST_CODE_CHECK_BOOK);
                } else {
                    showToast("该用户没有查看权限");
                }
            }
        });
    }
}
