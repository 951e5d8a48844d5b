/*
 * Collects a problem report about one resource (source, category, description, photos and device
 * location) and stores it through the xutils DbManager, either as a draft or marked for
 * submission, in which case UploadDataService is started. onCreate reads the "IntentModel" extra:
 * a ReportProblemUpload opens an existing report for editing, a Resource preselects the target,
 * and otherwise the user picks one in SearchResourceByMapActivity. initView builds two popup
 * pickers that share one listener, which writes the chosen ids into mReportProblem; initUpdateView
 * then fills the pickers from the ProblemResource and ProblemCategory tables and starts location
 * for new reports. Saving runs checkData, then doSave, then either finishes (editing) or resets
 * the form for another report.
 */
package com.valdanix.personnel_standards.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.adapter.task.ProblemCategoryAdapter;
import com.valdanix.adapter.task.ProblemTypeAdapter;
import com.valdanix.app.MyApplication;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.entity.PhotoModel;
import com.valdanix.common.util.ConvertUtil;
import com.valdanix.common.util.JsonUtils;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.common.view.photo.PhotoLayoutView;
import com.valdanix.common.view.popup.CustomSecondPopupWindow;
import com.valdanix.common.view.popup.OnPopupViewOperationListener;
import com.valdanix.common.view.popup.PopupBaseInfo;
import com.valdanix.common.view.popup.PopupWindowView;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.entity.task.PhotoLocalData;
import com.valdanix.entity.task.ProblemCategory;
import com.valdanix.entity.task.ProblemResource;
import com.valdanix.entity.task.ReportProblemPhotoUpload;
import com.valdanix.entity.task.ReportProblemUpload;
import com.valdanix.entity.task.Resource;
import com.valdanix.maps.bean.LocateType;
import com.valdanix.maps.bean.LocationInfo;
import com.valdanix.maps.controler.MapControler;
import com.valdanix.maps.listener.OnNewLocationListener;
import com.valdanix.personnel_standards.R;
import com.valdanix.service.UploadDataService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;

/**
 * this activity is used to report a problem for a selected resource, including the problem source,
 * the problem category, a description and photos.
 */
public class ReportProblemActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Matched in onActivityResult to recognise the result of SearchResourceByMapActivity.
     */
    private static final int Request_Code_Select_Resource = 3;
    @ViewInject(R.id.et_discription)
    private EditText et_discription;
    @ViewInject(R.id.ll_type)
    private LinearLayout ll_type;
    @ViewInject(R.id.tv_type)
    private TextView tv_type;
    @ViewInject(R.id.ll_category)
    private LinearLayout ll_category;
    @ViewInject(R.id.tv_category)
    private TextView tv_category;
    @ViewInject(R.id.tv_resource)
    private TextView tv_resource;
    @ViewInject(R.id.tv_resource_name)
    private TextView tv_resource_name;
    @ViewInject(R.id.btn_save)
    private Button btn_save;
    @ViewInject(R.id.pl_photo_view)
    private PhotoLayoutView mPhotoLayout;
    /**
     * When true, reLocation calls startLocation instead of reLocation; initUpdateView sets it to
     * true only when editing, because location was never started in that mode.
     */
    private boolean isInitMapLocation = false;
    private ListPopupWindow mCategoryPopWindow;
    private ProblemCategoryAdapter mProblemCategoryAdapter;
    private ListPopupWindow mTypePopWindow;
    private ProblemTypeAdapter mProblemTypeAdapter;
    /**
     * the data which is selected by user for uploading to server
     */
    private ReportProblemUpload mReportProblem;
    /**
     * True only when an existing ReportProblemUpload was passed in; it blocks changing the
     * resource, keeps the saved resource fields and makes a successful save finish the activity.
     */
    private boolean isUpdate = false;
    private MapControler mMapControl;
    /**
     * Both coordinates stay 0 until a successful fix; doSave treats a latitude of 0 as no fix, and
     * the resource search receives whatever values are held here.
     */
    private double mLatitude;
    private double mLongitude;
    @ViewInject(R.id.locrunning)
    private TextView locrunning;
    @ViewInject(R.id.pg_loadlocation)
    private ProgressBar pg_loadlocation;
    @ViewInject(R.id.iv_insertloc)
    private ImageView iv_insertloc;
    private Resource resource;
    /**
     * An errorCode of 0 counts as success: coordinates and address are stored at once, while view
     * changes are posted through runOnUiThread.
     */
    private OnNewLocationListener mLocation = new OnNewLocationListener() {

        @Override
        public void onReceiveLocation(int errorCode, LocateType locateType, final String address,
                                      LocationInfo locationInfo) {
            if (errorCode == 0) {
                mLatitude = locationInfo.latitude;
                mLongitude = locationInfo.longitude;
                mReportProblem.address = address;
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        iv_insertloc.setVisibility(View.VISIBLE);
                        pg_loadlocation.setVisibility(View.GONE);
                        // An empty address still counts as a fix, so a generic success text is
                        // shown instead.
                        if (StringUtils.isEmpty(address)) {
                            locrunning.setText("定位成功");
                        } else {
                            locrunning.setText(address);
                        }
                    }
                });
            } else {
                // On failure only the icon and progress bar are restored; earlier coordinates and
                // address are kept.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        iv_insertloc.setVisibility(View.VISIBLE);
                        pg_loadlocation.setVisibility(View.GONE);
                    }
                });

                showToast("定位失败");
            }
        }
    };
    /**
     * Both are created in initView; the source picker is popup type 0 and the category picker type
     * 1.
     */
    private PopupWindowView mPopupProblemCategoryView;
    private PopupWindowView mPopupProblemSourceView;


    @Override
    public int getContentViewById() {
        return R.layout.activity_report_problem;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.inject(this);
        // The same extra key carries either type, so the instanceof checks alone decide between
        // edit mode and a preselected resource.
        Serializable data = getIntent().getSerializableExtra("IntentModel");
        if (data != null && data instanceof ReportProblemUpload) {
            isUpdate = true;
            isInitMapLocation = true;
            mReportProblem = (ReportProblemUpload) data;
        } else if (data != null && data instanceof Resource) {
            resource = (Resource) getIntent().getSerializableExtra("IntentModel");
        }
        // The location and popup listeners write into mReportProblem, so a new report gets an
        // empty object here.
        if (mReportProblem == null) {
            mReportProblem = new ReportProblemUpload();
        }
        // initView must run first, since initUpdateView calls addData and setPosition on the
        // popups it creates.
        initView();
        initUpdateView();
    }

    private void initUpdateView() {
        // Created in every mode because reLocation and onDestroy both use it.
        mMapControl = new MapControler(this, false);
        if (!isUpdate) {
            mMapControl.startLocation(0, mLocation);
        } else {
            iv_insertloc.setVisibility(View.VISIBLE);
            pg_loadlocation.setVisibility(View.GONE);
        }
        // A new report has already started location, so later taps use reLocation; an edited
        // report starts location on the first tap.
        isInitMapLocation = isUpdate;
        if (isUpdate) {
            locrunning.setText(ConvertUtil.convertDefaultString(mReportProblem.address));
            et_discription.setText(mReportProblem.description);
            tv_resource.setText(mReportProblem.resourceName);
            tv_resource_name.setText(mReportProblem.categoryName);
            // photos holds the JSON list written by doSave; each entry's local path is shown again
            // in the photo layout.
            List<PhotoLocalData> photos = JsonUtils.fromJson(mReportProblem.photos,
                    new TypeToken<List<PhotoLocalData>>() {
                    });
            for (PhotoLocalData photo :
                    photos) {
                mPhotoLayout.addView(new PhotoModel(true, photo.localPath));
            }
        }
        // -1 means no entry is preselected, and for a new report it stays -1.
        List<ProblemResource> lists = null;
        int position = -1;
        // The finally block runs even when findAll throws, so a failed query leaves an empty list
        // and the lookup below still runs. Example: three stored sources, none matching the saved
        // id, gives the saved entry at index 3 and position 3.
        try {
            lists = MyApplication.mDbManager.findAll(ProblemResource.class);
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            if (lists == null) {
                lists = new ArrayList<>();
            }
            if (isUpdate) {
                for (int i = 0; i < lists.size(); i++) {
                    ProblemResource item = lists.get(i);
                    if (item.id.equals(mReportProblem.sourceParamId)) {
                        position = i;
                        break;
                    }
                }
                // When editing a report whose saved source id is no longer in the local table, the
                // saved id and name are appended as an entry so the picker can still show them.
                if (position == -1) {
                    lists.add(new ProblemResource(mReportProblem.sourceParamId, mReportProblem.sourceParamName));
                    position = lists.size() - 1;
                }
            }
        }
        mPopupProblemSourceView.addData(lists);
        mPopupProblemSourceView.setPosition(position);

        // Same lookup as for sources, against the ProblemCategory table and categoryParamId.
        List<ProblemCategory> categories = null;
        position = -1;
        try {
            categories = MyApplication.mDbManager.findAll(ProblemCategory.class);
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            if (categories == null) {
                categories = new ArrayList<>();
            }
            if (isUpdate) {
                for (int i = 0; i < categories.size(); i++) {
                    ProblemCategory item = categories.get(i);
                    if (item.id.equals(mReportProblem.categoryParamId)) {
                        position = i;
                        break;
                    }
                }
                // This works like the source lookup above: a saved category that is missing is
                // appended and selected.
                if (position == -1) {
                    categories.add(new ProblemCategory(mReportProblem.categoryParamId,
                            mReportProblem.categoryParamName));
                    position = categories.size() - 1;
                }
            }
        }
        mPopupProblemCategoryView.addData(categories);
        mPopupProblemCategoryView.setPosition(position);
    }

    /**
     * The locate icon is hidden and the progress bar shown until mLocation reports back.
     */
    private void reLocation() {
        iv_insertloc.setVisibility(View.GONE);
        pg_loadlocation.setVisibility(View.VISIBLE);
        locrunning.setText("正在定位，请等待……");
        if (isInitMapLocation) {
            mMapControl.startLocation(0, mLocation);
        } else {
            mMapControl.reLocation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * init the actionBar
     */
    @Override
    protected void initActionBar(CnActionBar bar) {
        super.initActionBar(bar);
        bar.setTitle("问题汇报");
    }

    /**
     * init the view
     */
    protected void initView() {
        // A Resource passed in fills the two labels straight away; otherwise they wait for
        // onActivityResult.
        if (resource != null) {
            tv_resource.setText(resource.name);
            tv_resource_name.setText(resource.categoryName);
        }
        ll_type.setOnClickListener(this);
        ll_category.setOnClickListener(this);
        btn_save.setOnClickListener(this);

        findViewById(R.id.ll_resource).setOnClickListener(this);
        findViewById(R.id.rlcheckLocation).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);

        // popup type 0: problem source
        mPopupProblemSourceView = new CustomSecondPopupWindow.PopupBuild(mContext).setListener
                (0, mOnPopupViewOperationListener).build();
        mPopupProblemSourceView.setWindowListener(this);

        // popup type 1: problem category
        mPopupProblemCategoryView = new CustomSecondPopupWindow.PopupBuild(mContext).setListener
                (1, mOnPopupViewOperationListener).build();
        mPopupProblemCategoryView.setWindowListener(this);

    }

    @Override
    public void hideKeyboard(View v) {
        // imm is the input method manager held by the base activity.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void showKeyboard(View v) {
        imm.showSoftInputFromInputMethod(v.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // btn_save stores a draft and btn_confirm submits; both need a resource unless an
            // existing report is being edited.
            case R.id.btn_save:
                if (resource == null && !isUpdate) {
                    showToast("请先选择考核对象");
                    return;
                }
                // A failed check or database write returns false, leaving the form as filled in.
                if (doSave(true)) {
                    if (isUpdate) {
                        finish();
                    } else {
                        initUIAfterDoSave();
                    }
                }
                break;
            case R.id.btn_confirm:
                if (resource == null && !isUpdate) {
                    showToast("请先选择考核对象");
                    return;
                }
                if (doSave(false)) {
                    if (isUpdate) {
                        finish();
                    } else {
                        initUIAfterDoSave();
                    }
                }
                break;
            // ll_type opens the problem source picker, not the category picker.
            case R.id.ll_type:
                mPopupProblemSourceView.showAsDropDown(v);
                break;
            case R.id.ll_category:
                mPopupProblemCategoryView.showAsDropDown(v);
                break;
            case R.id.rlcheckLocation:
                reLocation();
                break;
            case R.id.ll_resource:
                // The resource cannot be changed while editing; the search opens around the last
                // fix, or 0,0 before one.
                if (!isUpdate) {
                    Intent intent = new Intent(mContext, SearchResourceByMapActivity.class);
                    intent.putExtra("latitude", mLatitude);
                    intent.putExtra("longitude", mLongitude);
                    startActivityForResult(intent, Request_Code_Select_Resource);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检查问题来源、分类、备注和照片是否已填写
     */
    private boolean checkData() {
        // The description is copied in before any check, so it stays on the report even when
        // validation fails.
        mReportProblem.description = et_discription.getText().toString();
        // Checks run in order: source and category ids, then description, then at least one photo;
        // only the first failure shows a toast.
        if (StringUtils.isEmpty(mReportProblem.categoryParamId) || StringUtils.isEmpty(mReportProblem.sourceParamId)) {
            showToast("信息不全！");
        } else if (StringUtils.isEmpty(mReportProblem.description)) {
            showToast("请填写问题备注！");
        } else {
            if (mPhotoLayout.mPhotoModels == null || mPhotoLayout.mPhotoModels.size() == 0) {
                showToast("请拍照后再上传!");
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 保存
     *
     * @param isDraft true-保存 false提交
     */
    private boolean doSave(boolean isDraft) {
        // Nothing is written unless checkData passes.
        if (checkData()) {
            // A new report copies identity fields from the selected Resource; an edited report
            // keeps the ones it was saved with.
            if (!isUpdate) {
                mReportProblem.resourceId = resource.id;
                mReportProblem.categoryId = resource.categoryId;
                mReportProblem.categoryName = resource.categoryName;
                mReportProblem.resourceName = resource.name;
            }
            // The same fix fills both the plain and the "Done" coordinate pairs.
            if (mLatitude != 0) {
                mReportProblem.latitude = mLatitude;
                mReportProblem.latitudeDone = mLatitude;
                mReportProblem.longitude = mLongitude;
                mReportProblem.longitudeDone = mLongitude;
            }
            // isDraft true stores isSubmit 0, false stores 1.
            mReportProblem.isSubmit = isDraft ? 0 : 1;
            // Runs before the photo rows are built, which read mReportProblem.id.
            mReportProblem.createBaseData(this);
            try {
                // Photo rows of this report are deleted and written again, so a re-saved report
                // keeps only the photos now in the layout; a failed delete is only logged.
                mDbManager.delete(ReportProblemPhotoUpload.class, WhereBuilder.b
                        ("reportProblemId", "=", mReportProblem.id));
            } catch (DbException e) {
                e.printStackTrace();
            }
            List<ReportProblemPhotoUpload> listData = new ArrayList<>();
            List<PhotoLocalData> ids = new ArrayList<>();
            // Each photo model becomes one row and one PhotoLocalData entry; two photos give two
            // rows and a JSON array of two entries in photos.
            for (PhotoModel model :
                    mPhotoLayout.mPhotoModels) {
                ReportProblemPhotoUpload data = new ReportProblemPhotoUpload(model.imagePath);
                data.reportProblemId = mReportProblem.id;
                data.photoBase64 = model.imageBase64;
                ids.add(new PhotoLocalData(data.photoId, data.localPath));
                listData.add(data);
            }
            mReportProblem.photos = new Gson().toJson(ids);
            // The photo rows are written before the report that lists them. A DbException here is
            // logged and the method returns false, so the caller keeps the screen as it is.
            try {
                mDbManager.saveOrUpdate(listData);
                mDbManager.saveOrUpdate(mReportProblem);
                // A submission starts UploadDataService after both rows are stored; a draft only
                // shows a toast.
                if (!isDraft) {
                    showToast("数据已在后台提交");
                    startService(new Intent(mContext, UploadDataService.class));
                } else {
                    showToast("数据已保存");
                }
                // Reached only after both writes succeed, so the caller sees RESULT_OK only for
                // stored data.
                setResult(RESULT_OK);
            } catch (DbException e) {
                e.printStackTrace();
                showToast("保存失败");
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Starts a fresh report for the same resource: resource and coordinates are kept, the address
     * is carried over so the shown location text still matches, and both pickers return to their
     * first entry.
     */
    private void initUIAfterDoSave() {
        // 对data进行初始化
        String address = mReportProblem.address;
        mReportProblem = new ReportProblemUpload();
        mReportProblem.address = address;
        mPopupProblemSourceView.setPosition(0);
        mPopupProblemCategoryView.setPosition(0);
        et_discription.setText("");
        mPhotoLayout.removeAllImageView();
        mPhotoLayout.initAddView();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Request_Code_Select_Resource:
                if (resultCode == RESULT_OK) {
                    // Replaces the current target; if the result carries no Resource, the labels
                    // keep their old text but resource becomes null, so saving is refused until
                    // one is picked.
                    resource = (Resource) data.getSerializableExtra("IntentModel");
                    if (resource != null) {
                        tv_resource.setText(resource.name);
                        tv_resource_name.setText(resource.categoryName);
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy so the map controller created in initUpdateView is released
        // with the activity.
        mMapControl.onDestory();
    }

    /**
     * Shared by both pickers: type 0 sets the source fields and tv_type, type 1 the category
     * fields and tv_category, each from popupId and popupContent.
     */
    private OnPopupViewOperationListener mOnPopupViewOperationListener = new
            OnPopupViewOperationListener() {
                @Override
                public void onClick(int type, boolean isSelfList, int id, PopupBaseInfo popupView,
                                    String prompt) {
                    switch (type) {
                        case 0:
                            tv_type.setText(prompt);
                            mReportProblem.sourceParamId = popupView.popupId;
                            mReportProblem.sourceParamName = popupView.popupContent;
                            break;
                        case 1:
                            tv_category.setText(prompt);
                            mReportProblem.categoryParamId = popupView.popupId;
                            mReportProblem.categoryParamName = popupView.popupContent;
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onError(int type, int errCode) {
                    switch (type) {
                        case 0:
                            showToast("对不起，无问题来源数据");
                            break;
                        case 1:
                            showToast("对不起，无问题分类数据");
                            break;
                        default:
                            break;
                    }
                }
            };
}
