/*
 * Shows one leave approval and lets the signed-in staff member pass or reject it. onCreate either
 * fetches the approval by the ApprovalId extra and calls init from the response, or calls init
 * directly with the Approval extra. init fills the header views, prepends the applicant as the
 * first step, loads photos, finds the current user's step and decides whether the decision buttons
 * stay visible. A tap on agree or refuse then posts the chosen status for that step and closes the
 * screen on success. mApprove and approvalReceiver are shared state that init must set before a
 * decision is sent.
 */
package com.valdanix.personnel_standards.activity.approve;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.valdanix.adapter.task.ImagePagerAdapter;
import com.valdanix.app.Constants;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.com.base.BasePhotoActivity;
import com.valdanix.common.entity.PhotoModel;
import com.valdanix.common.factory.CnDialogFactory;
import com.valdanix.common.util.ConvertUtil;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.common.view.dialog.OnDialogClickListener;
import com.valdanix.common.view.photo.PhotoLayout;
import com.valdanix.common.xutil.BitmapUtils;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.approve.adapter.ApproveStepAdapter;
import com.valdanix.personnel_standards.activity.approve.bean.ApprovalReceiver;
import com.valdanix.personnel_standards.activity.approve.bean.Approve;
import com.valdanix.util.SharePreferUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 审批明细
 */
public class ApprovalActivity extends BasePhotoActivity {

    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_time)
    TextView mTvTime;
    @Bind(R.id.tv_no)
    TextView mTvNo;
    @Bind(R.id.tv_group)
    TextView mTvGroup;
    @Bind(R.id.tv_leaveType)
    TextView mTvLeaveType;
    @Bind(R.id.tv_startTime)
    TextView mTvStartTime;
    @Bind(R.id.tv_endTime_name)
    TextView mTvEndTimeName;
    @Bind(R.id.tv_endTime)
    TextView mTvEndTime;
    @Bind(R.id.tv_showOrhide)
    TextView mTvShowOrhide;
    @Bind(R.id.tv_voiceLength)
    TextView mTvVoiceLength;
    @Bind(R.id.pl_photo_view)
    PhotoLayout mPlPhotoView;
    @Bind(R.id.tv_picNum)
    TextView mTvPicNum;
    @Bind(R.id.tv_leaveReason)
    TextView mTvLeaveReason;
    @Bind(R.id.listView)
    ListView mListView;
    @Bind(R.id.ll_leave_reson)
    LinearLayout mLlLeaveReson;
    @Bind(R.id.btn_submit)
    LinearLayout mBtnSubmit;
    @Bind(R.id.ll_photo_check)
    LinearLayout mLlPhotoCheck;
    /**
     * Photo ids split from photoIds, in the order their thumbnails were added; the full-screen
     * viewer is given this list.
     */
    List<String> photos = new ArrayList<>();

    Approve mApprove;
    /**
     * Set to 1 when the step just before the current user's is still Pending; stays 0 otherwise,
     * including when the user is the first real approver.
     */
    int upPersonPass;
    /**
     * The current user's own step in the approval chain, or null when the user is not among the
     * receivers; agreeing and refusing send its id.
     */
    ApprovalReceiver approvalReceiver;

    @Override
    public int getContentViewById() {
        return R.layout.activity_approval;
    }

    /**
     * Supplies the base class with the id of the photo layout view.
     */
    @Override
    protected int initPhotoView() {
        return R.id.pl_photo_view;
    }
    ApproveStepAdapter mApproveStepAdapter;//适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ApprovalId wins when present: the fetched result replaces whatever came in the Approval
        // extra. With neither extra, init runs with null and shows only the empty detail state.
        mApprove = (Approve) getIntent().getSerializableExtra("Approval");
        String id = getIntent().getStringExtra("ApprovalId");
        if(id != null){
            getApprovelData(id);
        }else{
            init(mApprove);
        }

    }

    /**
     * Writes the bound views directly, so the layout and bindings must already be in place; it is
     * called either from onCreate or from the detail request's success callback.
     */
    void init(Approve mApprove) {
        if (mApprove != null) {
            mActionBar.setTitle(mApprove.staffName + "的申请");
            mTvTitle.setText(mApprove.staffName + "的请假");
            mTvNo.setText(mApprove.staffName + "的请假");
            mTvTime.setText(DateUtils.formatTimeByMillisecond(mApprove.applyTime, DateUtils.dateFormatYMD));
            mTvGroup.setText(mApprove.deptName);
            mTvStartTime.setText(DateUtils.formatTimeByMillisecond(mApprove.startTime, DateUtils.dateFormatYMD_HM_P));
            mTvEndTime.setText(DateUtils.formatTimeByMillisecond(mApprove.endTime, DateUtils.dateFormatYMD_HM_P));
            mTvLeaveReason.setText(ConvertUtil.convertDefaultString(mApprove.content));
            // Inserts the applicant at index 0 so the step list starts with the submission at
            // applyTime; real receivers shift to index 1 and later, which is why the search below
            // starts at 1.
            mApprove.approvalReceivers.add(0,new ApprovalReceiver("",mApprove.staffName,mApprove.applyTime,"发起申请",""));
            // photoIds is comma-separated; each id becomes a thumbnail whose URL is
            // APPROVEL_IMG_URL plus the id, so "a,b" yields two thumbnails, one ending in a and
            // one in b.
            if (!StringUtils.isEmpty(mApprove.photoIds)) {
                String[] urls = mApprove.photoIds.split(",");
                if (urls!=null&&urls.length>0) {
                    for (String urlId : urls) {
                        PhotoModel model = new PhotoModel(urlId, RequestUrlConfig.APPROVEL_IMG_URL + urlId);
                        model.isLocalImage = true;
                        photos.add(urlId);
                        mPhotoLayout.addView(model);
                    }
                }
            }
            String staffid = SharePreferUtil.getStaffId(this);
            // Finds the user's step by staff id and stops at the first match. Example: receivers
            // [applicant, A Pass, B Pending] with the user as B gives i = 2; A is not Pending, so
            // upPersonPass stays 0 and the buttons remain. Had A been Pending, upPersonPass would
            // be 1 and the buttons hidden. The i > 1 guard keeps the applicant entry from counting
            // as a previous approver.
            for (int i = 1; i < mApprove.approvalReceivers.size(); i++) {
                ApprovalReceiver mApprovalReceiver = mApprove.approvalReceivers.get(i);
                if (mApprovalReceiver.staffId.equals(staffid)) {
                    approvalReceiver = mApprovalReceiver;
                    if (i > 1) {
                        ApprovalReceiver upPerson = mApprove.approvalReceivers.get(i - 1);
                        if (upPerson.approvalStatusCode.equals("Pending"))
                            upPersonPass = 1;
                    }
                    break;
                }
            }
            // Buttons stay only when the user has a step, that step is still Pending, and the step
            // before it is not Pending.
            if (approvalReceiver == null || (!approvalReceiver.approvalStatusCode.equals("Pending")) || upPersonPass == 1)
                mBtnSubmit.setVisibility(View.GONE);
        } else {
            // Reached only when mApprove is null, so no staff name is available and there is
            // nothing to approve.
            mActionBar.setTitle("详情");
            mBtnSubmit.setVisibility(View.GONE);
        }


        // The step list is only built when there is an approval to show.
        if (mApprove != null) {
            mApproveStepAdapter = new ApproveStepAdapter(this,mApprove.approvalReceivers);
            mListView.setAdapter(mApproveStepAdapter);
        }

        // The add tile starts the base class's picture selection; tapping any thumbnail opens the
        // viewer on the whole photos list, since the tapped model is not used to pick a page.
        mPhotoLayout.setListener(new PhotoLayout.PhotoClickListener() {
            @Override
            public void onClickAdd() {
                selectPictureAction();
            }

            @Override
            public void onClickImage(PhotoModel model) {
                initPopWindow(photos,false);
            }

            @Override
            public void loadImage(PhotoModel model, ImageView iv) {
                BitmapUtils.display(iv, model.imagePath);
            }
        });
    }


    /**
     * Holds the most recently shown popup; its close listener dismisses whichever instance is
     * stored here at click time.
     */
    protected PopupWindow mPicPopWindow;

    private void initPopWindow(List<String> imagePaths, boolean isWeb) {
        View view = View.inflate(mContext, R.layout.cn_view_image_popup, null);
        CnActionBar cab_title = (CnActionBar) view.findViewById(R.id.cab_title);
        cab_title.setTitle("图片集");
        ViewPager imageVP = (ViewPager) view.findViewById(R.id.vp_image);
        imageVP.setAdapter(new ImagePagerAdapter(mContext, imagePaths, 0));

        // The popup is sized to the window's visible display frame, so it fills the area the
        // activity can currently draw in; it is rebuilt on every tap.
        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        mPicPopWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, outRect.height());
        mPicPopWindow.setFocusable(false);
        mPicPopWindow.setTouchable(true);
        mPicPopWindow.setOutsideTouchable(false);
        mPicPopWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        mPicPopWindow.setAnimationStyle(android.R.style.Animation_Toast);

        // Outside touches do not dismiss it, so the action bar's left area is the way to close it.
        mPicPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        cab_title.layout_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPicPopWindow.dismiss();
            }
        });
    }

    @OnClick({R.id.tv_showOrhide, R.id.btn_refuse, R.id.btn_agree, R.id.ll_playVoice})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_showOrhide:
                // The label text is the only expand/collapse state: 展开 means collapsed, so a tap
                // shows the photo and reason sections and flips the arrow and label; any other
                // text collapses them.
                if (mTvShowOrhide.getText().equals("展开")) {
                    mLlPhotoCheck.setVisibility(View.VISIBLE);
                    mLlLeaveReson.setVisibility(View.VISIBLE);
                    Drawable rightDrawable = getResources().getDrawable(R.mipmap.ic_date_up);
                    // setCompoundDrawables uses the drawable's bounds as given, so they are set to
                    // its minimum size first or it would not show.
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                    mTvShowOrhide.setCompoundDrawables(null, null, rightDrawable, null);
                    mTvShowOrhide.setText("收起");
                } else {
                    mTvShowOrhide.setText("展开");
                    mLlPhotoCheck.setVisibility(View.GONE);
                    mLlLeaveReson.setVisibility(View.GONE);
                    Drawable rightDrawable = getResources().getDrawable(R.mipmap.ic_date_down);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                    mTvShowOrhide.setCompoundDrawables(null, null, rightDrawable, null);
                }
                break;
            case R.id.btn_refuse:
                // Refusal asks for a message of up to 50 characters; only confirming the dialog
                // sends NoPass with the entered text, and cancelling sends nothing.
                CnDialogFactory.createEditDialog(mContext, "留言", "确认", "取消", "请填写留言内容（最大长度50个字符）", "", 50, "", 0, 0, new OnDialogClickListener() {
                    @Override
                    public void onCancelClick() {
                        super.onCancelClick();
                    }

                    @Override
                    public void onConfirmClick(String value) {
                        super.onConfirmClick(value);
                        agreeOrRefuseApprovelDate(value, "NoPass");
                    }
                });
                break;
            case R.id.btn_agree:
                // Agreeing sends Pass with an empty memo and shows no dialog.
                agreeOrRefuseApprovelDate("", "Pass");
                break;
            default:
                break;
        }
    }


    /**
     * 同意和拒绝
     */
    void agreeOrRefuseApprovelDate(String memo, String approvalStatus) {
        // Reads mApprove.id and approvalReceiver.id, so init must have set both; init hides
        // mBtnSubmit when approvalReceiver is null. The busy view shown here is hidden again in
        // both callbacks.
        showRequestView();
        Map<String, Object> params = new HashMap<>();
        params.put("approvalId", mApprove.id);
        params.put("approvalReceiverId", approvalReceiver.id);
        params.put("approvalStatus", approvalStatus);
        params.put("memo", memo);
        params.put("tenantId", Constants.TENANT_ID);
        HttpUtil.post(RequestUrlConfig.UPLOAD_APPROVEL_AGREE_REJECT_URL, params, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                hideRequestView();
                showToast("审批成功");
                // On success the screen closes; on failure it stays open so the user can try
                // again.
                finish();
            }

            @Override
            public void onFailed(int code, String error) {
                super.onFailed(code, error);
                hideRequestView();
                showToast("审批失败");
            }
        });
    }


    /**
     * Posts the id and, on success, parses the data object with Gson into Approve and hands it to
     * init. When data is absent, init is not called and the views keep their layout defaults;
     * parse errors are only printed.
     */
    void getApprovelData(String approvalId) {
        showRequestView();
        Map<String, Object> params = new HashMap<>();
        params.put("approvalId", approvalId);
        HttpUtil.post(RequestUrlConfig.GET_APPROVEL_DETAIL_URL, params, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                showToast("查询成功");
                hideRequestView();
                try {
                    JSONObject mJSONObject = jsonObject.optJSONObject("data");
                    if (mJSONObject != null) {
                        mApprove = new Gson().fromJson(mJSONObject.toString(), Approve.class);
                        init(mApprove);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(int code, String error) {
                super.onFailed(code, error);
                hideRequestView();
                showToast("审批失败");
            }
        });
    }
}
