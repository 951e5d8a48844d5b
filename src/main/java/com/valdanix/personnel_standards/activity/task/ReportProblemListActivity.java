/*
 * Shows the upload records still waiting to be submitted for one Resource and lets the user submit
 * them all at once. onCreate reads the Resource from the "IntentModel" extra, builds the adapter
 * in initView, then fills it in initData with rows whose resourceId matches and whose isSubmit is
 * 0. The adapter calls back with image paths, which open a full-screen image pager popup. The send
 * button in the action bar asks for confirmation, flags the rows as submitted, starts
 * UploadDataService and reloads the list, and it finishes with RESULT_OK when the list is empty.
 */
package com.valdanix.personnel_standards.activity.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valdanix.adapter.task.ImagePagerAdapter;
import com.valdanix.adapter.task.ReportProblemAdapter;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.base.CnBaseActivity;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.entity.task.ReportProblemUpload;
import com.valdanix.entity.task.Resource;
import com.valdanix.personnel_standards.R;
import com.valdanix.service.UploadDataService;

import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;

public class ReportProblemListActivity extends BaseActivity {

    @ViewInject(R.id.list_report)
    private ListView list_report;

    private ReportProblemAdapter adapter;

    private Resource resource;

    protected PopupWindow mPicPopWindow; // 图片

    @Override
    public int getContentViewById() {
        return R.layout.activity_report_problem_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.inject(this);
        // The caller must put a Resource under "IntentModel", because initData and the submit
        // handler both read resource.id with no null check.
        resource = (Resource) getIntent().getSerializableExtra("IntentModel");
        initView();
        initData();
    }

    private void initView() {
        // The adapter decides when images are wanted and hands over a list of image paths, which
        // this callback turns into a popup.
        adapter = new ReportProblemAdapter(ReportProblemListActivity.this, new ReportProblemAdapter.ShowImageCallBack() {
            @Override
            public void showImages(List<String> images) {
                initPopWindow(images);
            }
        });
        list_report.setAdapter(adapter);
    }

    private void initData() {
        try {
            // Only rows with isSubmit 0 are listed, so rows flagged 1 by the submit handler drop
            // out of the query on the next load; a DbException leaves the adapter as it was.
            List<ReportProblemUpload> array = mDbManager.selector(ReportProblemUpload.class).where("resourceId", "=", resource.id).and("isSubmit", "=", 0).findAll();
            adapter.addAll(array);
        } catch (DbException e) {

        }
    }

    private void initPopWindow(List<String> images) {
        View view = View.inflate(mContext, R.layout.view_image_pop, null);
        TextView tv_back = (TextView) view.findViewById(R.id.tv_back);

        ViewPager imageVP = (ViewPager) view.findViewById(R.id.vp_image);// 图片浏览器
        imageVP.setAdapter(new ImagePagerAdapter(this, images));

        // Each call builds a new full-screen popup and replaces the earlier reference held in
        // mPicPopWindow.
        mPicPopWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The popup takes touches but not focus and ignores outside touches, so in this code it is
        // closed through tv_back's listener.
        mPicPopWindow.setFocusable(false);
        mPicPopWindow.setTouchable(true);
        mPicPopWindow.setOutsideTouchable(false);
        mPicPopWindow.setBackgroundDrawable(new ColorDrawable(0xFF000000));

        mPicPopWindow.setAnimationStyle(android.R.style.Animation_Toast);
        mPicPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        tv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPicPopWindow.dismiss();
            }
        });
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("问题上报");
        mActionBar.setRightBtnDrawable(R.mipmap.ic_send);
        mActionBar.setListener(new CnBaseActivity.DefaultActionBarListener() {
            @Override
            public void clickRight(View v) {
                show();
            }
        });
    }

    private void show() {
        new AlertDialog.Builder(mContext).setTitle("提示").setMessage("是否确认全部提交").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    // Flags every row of this resource as submitted, whatever its current isSubmit
                    // value; because the service start follows in the same try, it runs only if
                    // the update did not throw.
                    mDbManager.update(ReportProblemUpload.class, WhereBuilder.b("resourceId", "=", resource.id), new KeyValue("isSubmit", 1));
                    startService(new Intent(getApplicationContext(), UploadDataService.class));
                    initData();
                } catch (DbException e) {
                }
                // Finishing depends on the adapter count after the reload: when it is 0 the caller
                // receives RESULT_OK and this screen closes. The check also runs when the update
                // threw.
                if (adapter.getCount() == 0) {
                    showToast("数据已续传!");
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
