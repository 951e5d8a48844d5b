/*
 * Shows one rectification task passed in the launching intent, lets the user photograph and
 * describe the fix, and then save it, withdraw it or request a deadline extension. onCreate reads
 * the task, fills the header text and reference photos, and starts location; the location listener
 * fills mlatitude and mlongitude, which doSave later copies into the record. In onClick, save,
 * withdraw and extension are refused once the device clock passes the task's end time, while
 * relocating is always allowed. Saving writes the record and its photos to the local database and
 * starts UploadDataService. Withdrawal and extension are posted directly to the server and leave
 * the screen on success.
 */
package com.valdanix.personnel_standards.activity.task;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdanix.adapter.task.ImagePagerAdapter;
import com.valdanix.adapter.task.ReformProblemPhotoUpload;
import com.valdanix.adapter.task.ReformProblemUpload;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.entity.PhotoModel;
import com.valdanix.common.factory.CnDialogFactory;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.util.VorLog;
import com.valdanix.common.view.dialog.OnDialogClickListener;
import com.valdanix.common.view.photo.PhotoLayoutView;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.entity.task.DelayRequest;
import com.valdanix.entity.task.PhotoLocalData;
import com.valdanix.entity.task.ReformProblemRecheck;
import com.valdanix.maps.bean.LocateType;
import com.valdanix.maps.bean.LocationInfo;
import com.valdanix.maps.controler.MapControler;
import com.valdanix.maps.listener.OnNewLocationListener;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.task.view.DelayEventViewHolder;
import com.valdanix.personnel_standards.fragment.BackDialogFragment;
import com.valdanix.service.UploadDataService;
import com.valdanix.util.DataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;

/**
 * 整改任务
 *
 */
public class ReformProblemDetailActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ll_save) private LinearLayout ll_save;

    @ViewInject(R.id.tv_start_time) private TextView tv_start_time;
    @ViewInject(R.id.tv_end_time) private TextView tv_end_time;
    @ViewInject(R.id.tv_resource) private TextView tv_resource;
    @ViewInject(R.id.tv_category) private TextView tv_category;
    
    @ViewInject(R.id.et_memo) private EditText et_memo;
    @ViewInject(R.id.view_pl_photo) private PhotoLayoutView mPhotoLayout;
    @ViewInject(R.id.view_pl_photo_default) private PhotoLayoutView view_pl_photo_default;
    @ViewInject(R.id.iv_insertloc) private ImageView iv_insertloc;
	@ViewInject(R.id.pg_loadlocation) private ProgressBar pg_loadlocation;
	@ViewInject(R.id.rlcheckLocation) private RelativeLayout rlcheckLocation;
	@ViewInject(R.id.locrunning) private TextView locrunning;
	@ViewInject(R.id.ll_delay) private LinearLayout ll_delay;
	@ViewInject(R.id.ll_revoke) private LinearLayout ll_revoke;

    /**
     * Full-screen image viewer built by initPopWindow; its close button dismisses this same
     * instance.
     */
    private PopupWindow mPicPopWindow; 
    /**
     * Both coordinates stay 0 until the first successful fix, and doSave copies them either way,
     * so saving before a fix records 0,0.
     */
    private double mlatitude;
    private double mlongitude;
    /**
     * Task read from the "IntentModel" extra in onCreate; initView, onClick and the actions
     * dereference it without a null check, so the extra must be present.
     */
    private ReformProblemRecheck detail;

    /**
     * Layout for the cover view that the ll_delay click shows and the delay holder's hide callback
     * hides.
     */
    @Override
    public int getCoverContentViewById() {
        return R.layout.view_delay_layout;
    }

    @Override
    public int getContentViewById() {
        return R.layout.activity_reform_problem_detail;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run first, since every @ViewInject field is null until then and
        // initView uses them straight away.
        ViewUtil.inject(this);
        // Read before initView and initImageView, which both dereference detail.
        detail = (ReformProblemRecheck) getIntent().getSerializableExtra("IntentModel");
        mActionBar.setTitle("整改任务");
        initView();
        initImageView();
        // Created here and released in onDestroy through onDestory, so the controller lives
        // exactly as long as the activity.
        mMapControl = new MapControler(this, false);
        // mLocation is a field initialised when the activity is constructed, so it is already
        // non-null when passed here.
        mMapControl.startLocation(0, mLocation);
		// The delay callback hands the entered reason and the chosen time in milliseconds to
		// doDelay, which validates them before posting.
		new DelayEventViewHolder(mContext, findViewById(R.id.ll_delay_layout), new DelayEventViewHolder.OnDelayListener() {
		    @Override
		    public void hide() {
		        hideCoverContentView();
		    }
		    
		    @Override
		    public void delay(String reason , long time) {
		    	doDelay(reason,time);
		    }
		});
    }

    protected void initView() {
        et_memo = (EditText) findViewById(R.id.et_memo);

        rlcheckLocation.setOnClickListener(this);
        ll_save.setOnClickListener(this);
        ll_revoke.setOnClickListener(this);
        ll_delay.setOnClickListener(this);
        // Header values are shown as the raw strings carried by the task; endTime in the same
        // string form is parsed again in onClick and doDelay.
        tv_start_time.setText(detail.startTime);
        tv_end_time.setText(detail.endTime);
        tv_resource.setText(detail.resourceName);
        tv_category.setText(detail.categoryName);
    }

    private void initImageView() {
        // detail.photos is a JSON array of objects whose "id" becomes a web image URL; for
        // [{"id":"a"},{"id":"b"}] two remote PhotoModels are added to the reference layout.
        if (!StringUtils.isEmpty(detail.photos)) {
            JSONArray ja = null;
            try {
                ja = new JSONArray(detail.photos);
            } catch (JSONException e) {}
            // Malformed JSON is swallowed above and leaves ja null, so the reference area simply
            // stays empty.
            if (ja != null && ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                	JSONObject json = ja.optJSONObject(i);
                    String url = json.optString("id");
                    VorLog.i("RequestUrlConfig.getWebImageUrl(url):"
                            + RequestUrlConfig.getWebImageUrl(url));
                    view_pl_photo_default.addView(new PhotoModel(false, RequestUrlConfig.getWebImageUrl(url)));
                }
            }
        }
    }
    
	@Override
    public void onClick(View v) {
		// Defaults to true, so if endTime cannot be parsed the actions stay allowed; otherwise one
		// millisecond past the end time already blocks them.
		boolean canKH = true;
		try {
			canKH = System.currentTimeMillis() < DateUtils.getDateByFormat(detail.endTime, DateUtils.dateFormatYMDHMS).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
        switch (v.getId()) {
            case R.id.rlcheckLocation:
	        	reLocation();
                break;
            case R.id.ll_save:
            	if(!canKH){
            		showToast("超过考核时间，不可考核，请核实手机时间！");
            		return;
            	}
            	doSave();
                break;
            case R.id.ll_revoke:
            	if(!canKH){
            		showToast("超过考核时间，不可撤回，请核实手机时间！");
            		return;
            	}
                doBack();
                break;
            case R.id.ll_delay:
            	if(!canKH){
            		showToast("超过考核时间，不可申请延期，请核实手机时间！");
            		return;
            	}
                showCoverContentView();
            	break;
            default:
                break;
        }
	}
    /**
     * Shows the spinner and a waiting message; only a successful fix in mLocation hides the
     * spinner again, so after a failed attempt it keeps spinning.
     */
    private void reLocation() {
        iv_insertloc.setVisibility(View.GONE);
        pg_loadlocation.setVisibility(View.VISIBLE);
        locrunning.setText("正在定位，请等待……");
        mMapControl.reLocation();
    }
    private MapControler mMapControl;
    /**
     * Coordinates are stored on the calling thread, but the view updates are posted with
     * runOnUiThread because the callback may arrive off the main thread.
     */
    private OnNewLocationListener mLocation = new OnNewLocationListener() {
        @Override
        public void onReceiveLocation(int nType, LocateType source,
                                      final String description, LocationInfo info) {
            // 0 means the location was obtained successfully
            if (nType == 0) {
                mlatitude = info.latitude;
                mlongitude = info.longitude;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iv_insertloc.setVisibility(View.VISIBLE);
                        pg_loadlocation.setVisibility(View.GONE);
                        // An empty provider description falls back to a generic success message.
                        if (StringUtils.isEmpty(description)) {
                            locrunning.setText("定位成功");
                        } else {
                            locrunning.setText(description);
                        }
                    }
                });
            }
        };
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapControl.onDestory();
    }
    
    /**
     * Returns false whatever the base result; when the base check passes, the screen closes only
     * if the user confirms the unsaved-changes dialog.
     */
    @Override
    public boolean onExitAction() {
    	if(super.onExitAction()){
    		CnDialogFactory.createSimpleDialog(mContext, "尚未保存，是否退出？", new OnDialogClickListener() {
				@Override
				public void onConfirmClick(String content) {					
					finish();
				}
			});    		
    	} 		
        return false;
    }
    
    /**
     * Saves locally and queues for upload instead of posting directly; if the database write
     * fails, the screen stays open and no upload is started.
     */
    private void doSave() {
    	// A non-empty note and at least one new photo are both required before anything is stored.
    	String feedback = et_memo.getText().toString();
    	if(StringUtils.isEmpty(feedback)){
    		showToast("信息不全");
    		return;
    	}else if(mPhotoLayout.mPhotoModels.size() == 0){
            showToast("请拍摄照片");
            return;
    	}
    	ReformProblemUpload reformProblemData = new ReformProblemUpload();
    	reformProblemData.feedback = feedback;//考核备注
    	reformProblemData.reformProblemId = detail.id;//整改单ID
    	reformProblemData.recordStatus = detail.recordStatus;//整改单状态
    	// The plain and the Done coordinate fields both receive the same current fix.
    	reformProblemData.latitude = mlatitude;
    	reformProblemData.latitudeDone = mlatitude;
    	reformProblemData.longitude = mlongitude;
    	reformProblemData.longitudeDone = mlongitude;
    	// createBaseData runs before the photo loop, which copies reformProblemData.id into each
    	// photo row to link it to this record.
    	reformProblemData.createBaseData(mContext);
    	
    	// 照片列表
    	List<PhotoLocalData> photo = new ArrayList<>();
    	List<ReformProblemPhotoUpload> reformProblemPhotoList = new ArrayList<>();
    	for(PhotoModel mPhoto : mPhotoLayout.mPhotoModels){
    		ReformProblemPhotoUpload item = new ReformProblemPhotoUpload(mPhoto.imagePath);
    		item.reformProblemId = reformProblemData.id;
    		item.photoBase64 = mPhoto.imageBase64;
    		// The record's photos field keeps only each photo's id and local path as JSON; the
    		// Base64 content lives on the separate photo rows.
    		photo.add(new PhotoLocalData(item.photoId, item.localPath));
    		reformProblemPhotoList.add(item);
    	}
    	// 拼接照片字符串
    	reformProblemData.photos = DataUtils.getJsonStrByList(photo);
    	
        // Photo rows are written before the record; if either write throws, the method returns
        // before the upload service starts and the screen stays open for another try.
        try {
            if (!reformProblemPhotoList.isEmpty()) {
                mDbManager.saveOrUpdate(reformProblemPhotoList);
            }
            mDbManager.saveOrUpdate(reformProblemData);
        } catch (DbException e) {
            e.printStackTrace();
            showToast("数据保存失败");
            return;
        }
    	
        // 启动服务上传数据
        startService(new Intent(this, UploadDataService.class));
    	hideKeyboard(et_memo);
    	showToast("数据保存成功，已在后台续传队列中");
    	finish();
	}

    private void doDelay(String reason, long time) {
		// Two checks: the new time may not be in the past, nor earlier than the current end. With
		// end 18:00 and now 10:00, choosing 17:00 passes the first check and fails the second.
		if(time < System.currentTimeMillis()){
			showToast("延期时间不能早于当前时间！");
			return;
		}else{
			// If endTime fails to parse it stays 0, so only the check against the current time
			// applies.
			long endTime = 0;
			try {
				endTime = DateUtils.getDateByFormat(detail.endTime, DateUtils.dateFormatYMDHMS).getTime();
			} catch (Exception e1) {
			}
			if(time < endTime){
				showToast("延期时间不能早于结束时间！");
				return;
			}
		}
		// The request carries the task id, the fixed type "Problem", the reason and the new time
		// in milliseconds.
		DelayRequest delayRequest = new DelayRequest(detail.id,"Problem",reason,time);
		delayRequest.createBaseData(this);
		String url = RequestUrlConfig.DELAY_REFORM_PROBLEM_URL;
		// Success closes the screen via onBackPressed; failure only shows the server's message and
		// keeps the form.
		HttpUtil.postBean(url, delayRequest, new MyRequestCallBack() {
			@Override
			public void onSuccess(JSONObject rootObject) {
				super.onSuccess(rootObject);
				showToast("申请延时成功");
				onBackPressed();
			}
			@Override
			public void onFailed(int errorCode, String errorMsg) {
				showToast(errorMsg);
			}
		});		
	}
    
    private void doBack() {
        // The dialog's check rejects an empty reason, so onConfirm only ever receives non-empty
        // text.
        BackDialogFragment.newInstance(new BackDialogFragment.DiaglogCallBack() {
            @Override
            public void onConfirm(String content) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("reason", content);
                params.put("reformProblemId", detail.id);
                // Posts the reason and task id; on success the caller gets RESULT_OK with the task
                // in "IntentModel" before the screen closes.
                HttpUtil.post(RequestUrlConfig.BACK_REFORM_PROBLEM_URL, params,
                        new MyRequestCallBack() {

                    @Override
                    public void onSuccess(JSONObject rootObject) {
                        Intent intent = new Intent();
                        intent.putExtra("IntentModel", detail);
                        setResult(RESULT_OK, intent);
                        onBackPressed();
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        // Failures are left to the shared callback's default handling.
                        super.onFailed(errorCode, errorMsg);
                    }
                });
            }

            @Override
            public boolean check(String content) {
                if (StringUtils.isEmpty(content)) {
                    showToast("退回理由不能为空!");
                    return false;
                }
                return true;
            }

            @Override
            public void onCancel() {
            }
        }).show(getSupportFragmentManager(), "doBack");
        
        
    }
    
    /**
     * Builds a full-screen black popup that pages through data with ImagePagerAdapter; isWebImage
     * tells the adapter whether the entries are remote URLs or local paths.
     */
    private void initPopWindow(List<String> data, boolean isWebImage) {
        View popView = View.inflate(mContext, R.layout.view_image_pop, null);
        TextView tv_back = (TextView) popView.findViewById(R.id.tv_back);
        ViewPager vp_image = (ViewPager) popView.findViewById(R.id.vp_image);
        vp_image.setAdapter(new ImagePagerAdapter(mContext, data, isWebImage));

        mPicPopWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Not focusable, so key events such as Back go to the activity rather than the popup; the
        // tv_back text is the popup's own close control.
        mPicPopWindow.setFocusable(false);
        mPicPopWindow.setTouchable(true);
        mPicPopWindow.setOutsideTouchable(false);
        mPicPopWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        mPicPopWindow.setAnimationStyle(android.R.style.Animation_Toast);
        mPicPopWindow.showAtLocation(popView, Gravity.CENTER, 0, 0);

        tv_back.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPicPopWindow.dismiss();
            }
        });
    }
}
