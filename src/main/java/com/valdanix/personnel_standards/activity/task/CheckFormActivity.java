/*
 * Shows the check points stored locally for one Resource that are not yet submitted, lets the user
 * open their photos in a full-screen pager, and on confirmation marks them submitted and starts
 * UploadDataService. onCreate reads the Resource, and initView builds the adapter and calls
 * initData, which queries unsubmitted CheckPoint rows and attaches each one's photos as a JSON
 * string. The action bar's right button opens a confirm dialog that calls save. save updates the
 * rows, starts the service and reloads through initData. It leaves the screen once nothing
 * unsubmitted remains.
 */
package com.valdanix.personnel_standards.activity.task;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valdanix.adapter.task.ImagePagerAdapter;
import com.valdanix.adapter.task.PointAdapter;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.base.CnBaseActivity;
import com.valdanix.common.factory.CnDialogFactory;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.common.view.dialog.OnDialogClickListener;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.entity.task.CheckPoint;
import com.valdanix.entity.task.CheckPointPhoto;
import com.valdanix.entity.task.Resource;
import com.valdanix.personnel_standards.R;
import com.valdanix.service.UploadDataService;
import com.valdanix.util.DataUtils;

import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;

public class CheckFormActivity extends BaseActivity {

    /**
     * The launching intent must carry a Resource under the "IntentModel" extra; its id and
     * taskMainId scope every query and update here, and initData dereferences it straight away.
     */
    private Resource resource;
    @ViewInject(R.id.list)
    private ListView mListView;
    private PointAdapter mAdapter;
    /**
     * Set only after the submit update completes without a DbException.
     */
    private boolean isSubmit;
    /**
     * Holds the most recently opened image popup so onBackPressed can close it before leaving the
     * screen.
     */
    protected PopupWindow mPicPopWindow;

    @Override
    public int getContentViewById() {
        return R.layout.activity_check_form;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because mListView is only filled in by this injection.
        ViewUtil.inject(this);
        resource = (Resource) getIntent().getSerializableExtra("IntentModel");
        initView();
    }

    private void initView() {
        // Of the callbacks, showImages opens the photo pager with isWeb false, so its paths are
        // handled as local images.
        mAdapter = new PointAdapter(mContext, 4, new PointAdapter.OnItemOperationCallBack() {
            @Override
            public void showImages(List<String> imagePaths) {
                initPopWindow(imagePaths, false);
            }

            @Override
            public void confirmPosition(int position) {

            }

            @Override
            public void update(int position) {

            }

            @Override
            public void confirmRecord(int position) {
            }

            @Override
            public void zgd(int position) {
            }
        });
        mListView.setAdapter(mAdapter);
        initData();
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("考核表");
        actionBar.setRightBtnDrawable(R.mipmap.ic_send);
        // save runs only when the user confirms the dialog, not on the button press itself.
        actionBar.setListener(new CnBaseActivity.DefaultActionBarListener() {
            @Override
            public void clickRight(View v) {
                mAlertDialog = CnDialogFactory.createSimpleDialog(mContext, "是否确认全部提交！", new OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(String edit) {
                        save();
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (isSubmit) {
            setResult(RESULT_OK);
        }
        // A visible image popup takes the first back press and the screen stays open; otherwise
        // the activity finishes with RESULT_OK.
        if (mPicPopWindow != null && mPicPopWindow.isShowing()) {
            mPicPopWindow.dismiss();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void save() {
        try {
            // An empty taskMainId selects rows stored with a null taskMainId. This is the same
            // split initData uses, so the rows marked here are exactly the rows shown. Example: a
            // resource with id 7 and an empty taskMainId marks every row with resourceId 7 and a
            // null taskMainId as submitted.
            if (StringUtils.isEmpty(resource.taskMainId)) {
                mDbManager.update(CheckPoint.class, WhereBuilder.b("resourceId", "=", resource.id).and("taskMainId", "=", null), new KeyValue("isSubmit", 1));
            } else {
                mDbManager.update(CheckPoint.class, WhereBuilder.b("resourceId", "=", resource.id).and("taskMainId", "=", resource.taskMainId), new KeyValue("isSubmit", 1));
            }
            isSubmit = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Started even when the update threw, so the service runs on every confirmed submit.
        startService(new Intent(getApplicationContext(), UploadDataService.class));
        // initData replaces the adapter's rows with the unsubmitted ones, so after a submit the
        // count drops to what is still waiting.
        initData();
        // A count of zero means every row for this resource is now submitted, so the screen
        // confirms with a toast and closes with RESULT_OK.
        if (mAdapter.getCount() == 0) {
            showToast("数据已续传!");
            setResult(RESULT_OK);
            finish();
        }
    }

    private void initData() {
        List<CheckPoint> checkPoints;
        try {
            if (StringUtils.isEmpty(resource.taskMainId)) {
                // Only rows with isSubmit 0 are loaded, which is why rows marked by save drop out
                // of the list on reload.
                checkPoints = mDbManager.selector(CheckPoint.class).where("isSubmit", "=", 0).and("resourceId", "=", resource.id).and("taskMainId", "=", null).findAll();
            } else {
                checkPoints = mDbManager.selector(CheckPoint.class).where("isSubmit", "=", 0).and("resourceId", "=", resource.id).and("taskMainId", "=", resource.taskMainId).findAll();
            }
            if (checkPoints != null) {
                for (CheckPoint checkPoint : checkPoints) {
                    try {
                        // 添加图片
                        List<CheckPointPhoto> checkPointPhotos = mDbManager.selector(CheckPointPhoto.class).where("checkPointId", "=", checkPoint.id).findAll();
                        if (checkPointPhotos != null) {
                            // The photo rows are turned into a single JSON string by DataUtils and
                            // stored on the check point's photos field.
                            checkPoint.photos = DataUtils.getPhotosJsonStrByPhotoList(checkPointPhotos);
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
            mAdapter.addAll(checkPoints);
        } catch (DbException e1) {
            e1.printStackTrace();
        }
    }

    private void initPopWindow(List<String> imagePaths) {
        View view = View.inflate(mContext, R.layout.view_image_pop, null);
        TextView tv_back = (TextView) view.findViewById(R.id.tv_back);
        ViewPager imageVP = (ViewPager) view.findViewById(R.id.vp_image);
        imageVP.setAdapter(new ImagePagerAdapter(this, imagePaths));
        mPicPopWindow = new PopupWindow(view, -1, -1);
        mPicPopWindow.setFocusable(false);
        mPicPopWindow.setTouchable(true);
        mPicPopWindow.setOutsideTouchable(false);
        mPicPopWindow.setBackgroundDrawable(new ColorDrawable(0xff000000));
        mPicPopWindow.setAnimationStyle(android.R.style.Animation_Toast);
        mPicPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPicPopWindow.dismiss();
            }
        });
    }

    private void initPopWindow(List<String> imagePaths, boolean isWeb) {
        View view = View.inflate(mContext, R.layout.cn_view_image_popup, null);
        CnActionBar cab_title = (CnActionBar) view.findViewById(R.id.cab_title);
        cab_title.setTitle("图片集");
        ViewPager imageVP = (ViewPager) view.findViewById(R.id.vp_image);
        imageVP.setAdapter(new ImagePagerAdapter(mContext, imagePaths, isWeb));
        // 将 Activity 窗口可视区域的高度作为 PopupWindow 的高度
        Rect outRect = new Rect();
        // Bottom gravity with the visible frame's height leaves the area above that frame
        // uncovered. Example: a 1920 px screen with a 72 px status bar gives a 1848 px popup
        // filling everything below the bar.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        mPicPopWindow = new PopupWindow(view, -1, outRect.height());
        // A non-focusable popup does not take key events, so the back key still reaches
        // onBackPressed, which dismisses it.
        mPicPopWindow.setFocusable(false);
        mPicPopWindow.setTouchable(true);
        mPicPopWindow.setOutsideTouchable(false);
        mPicPopWindow.setBackgroundDrawable(new ColorDrawable(0xff000000));
        mPicPopWindow.setAnimationStyle(android.R.style.Animation_Toast);
        mPicPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // The left area of the popup's own action bar is the tap target that closes the pager.
        cab_title.layout_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPicPopWindow.dismiss();
            }
        });
    }
}
