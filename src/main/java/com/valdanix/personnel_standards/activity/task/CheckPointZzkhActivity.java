/*
 * Creates or edits one check-point record. The user picks a resource, a standard type and a rule,
 * then enters a deducted score, a memo, a responsible person, a location and photos. The record
 * and its photo rows are written to the local database, and the upload service can be started
 * afterwards. A CheckPoint passed in the intent switches on update mode, which prefills the form
 * from it and skips automatic location. Otherwise location starts at once and the resource comes
 * back from a picker through onActivityResult. initResourceInfo builds both popup adapters and the
 * type and rule lists, and setRule decides hasCommonData, which checkData requires before any
 * save.
 */
package com.valdanix.personnel_standards.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.adapter.task.StandardRuleAdapter;
import com.valdanix.adapter.task.StandardTypeAdapter;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.entity.PhotoModel;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.util.JsonUtils;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.util.VorLog;
import com.valdanix.common.view.photo.PhotoLayoutView;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.entity.task.CheckPoint;
import com.valdanix.entity.task.CheckPointPhoto;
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
import com.valdanix.service.UploadDataService;
import com.valdanix.util.SharePreferUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;

/**
 * The activity is the click listener for every clickable row and button, and onClick decides which
 * clicks need a chosen resource first.
 */
public class CheckPointZzkhActivity extends BaseActivity implements View.OnClickListener
{

	private LinearLayout ll_item;
	private LinearLayout ll_rule;
	private TextView tv_resource;
	private TextView tv_duty_name;
	private TextView tv_item;
	private TextView tv_rule;
	private TextView tv_points;
	private EditText et_points;
	private EditText et_memo;
	
	@ViewInject(R.id.pl_photo_view)
	private PhotoLayoutView mPhotoLayout;
	
	private ListPopupWindow mItemPopWindow;
	private ListPopupWindow mRulePopWindow;
	
	private StandardTypeAdapter mTypeAdapter;
	private StandardRuleAdapter mRuleAdapter;
	
	private Resource mResource;
	private String responsibleUserId;
	private String responsibleUserName;
	
	private CheckPoint point = new CheckPoint();
	/**
	 * True only while a rule is selected, because setRule sets it from the current rule. checkData
	 * refuses to save while it is false.
	 */
	private boolean hasCommonData = false;
	
	@ViewInject(R.id.iv_insertloc)
	private ImageView iv_insertloc; // 插入位置按钮
	@ViewInject(R.id.locrunning)
	private TextView locrunning; // 位置信息
	@ViewInject(R.id.pg_loadlocation)
	private ProgressBar pg_loadlocation; // 定位进度条
	private double mLatitude; // 纬度
	private double mLongitude; // 经度
	private MapControler mMapControl; // 地图对象

	@Override
	public int getContentViewById()
	{
		return R.layout.activity_check_point_zzkh;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This must run before initUpdateView, which uses the injected mPhotoLayout, iv_insertloc,
		// locrunning and pg_loadlocation.
		ViewUtil.inject(this);
		mActionBar.setTitle("考核表");
		initView();
		initUpdateView();
	}
	
	/**
	 * True when the intent carried a CheckPoint. In that case resource data is read from point,
	 * the resource picker is disabled, and a save finishes the activity instead of clearing the
	 * form.
	 */
	private boolean isUpdate;
	private void initUpdateView()
	{
		Serializable object = getIntent().getSerializableExtra("IntentModel");
	    // An absent extra or any other type leaves create mode and the empty CheckPoint.
	    if(object != null && object instanceof CheckPoint)
	    {
	        point = (CheckPoint)object;
	        isUpdate = true;
	    }
	    
	    if(isUpdate)//更新初始化
	    {
	        // mResource is still null here, so initResourceInfo takes the resource and responsible
	        // user from point. It also calls setRule, which fills et_points with the rule's score,
	        // so the saved checkScore has to be written after it.
	        initResourceInfo();
	        et_points.setText(point.checkScore);
	        et_memo.setText(point.checkReason);
	        
	        try {
	            // A null or non-numeric stored value throws, is caught, and leaves the coordinate
	            // at 0, which saveRecord treats as having no position.
	            mLatitude = Double.valueOf(point.latitude);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        
	        try {
                mLongitude = Double.valueOf(point.longitude);
            } catch (Exception e) {
                e.printStackTrace();
            }
	        
	        locrunning.setText(point.locationAddress);
	        
	        List<PhotoModel> photos = new ArrayList<>();
	        
	        if(!StringUtils.isEmpty(point.photos)){
	        	// point.photos holds the JSON list of PhotoLocalData that saveRecord writes, and
	        	// each localPath becomes one PhotoModel in the layout.
	        	List<PhotoLocalData> localDatas = JsonUtils.fromJson(point.photos,  new TypeToken<List<PhotoLocalData>>(){});
	        	if(localDatas != null && localDatas.size() > 0)
	        	{
	        		for (PhotoLocalData photoLocalData : localDatas)
					{
	        			PhotoModel photoModel = new PhotoModel(true, photoLocalData.localPath);
	        			photos.add(photoModel);
					}
	        	}
	        }
	        mPhotoLayout.addAllView(photos);
	    }
	   
	    // The controller is created in both modes because reLocation and onDestroy use it.
	    mMapControl = new MapControler(this, false);
	    if (!isUpdate)// 更新时候不启动定位
	    {
            mMapControl.startLocation(0, mLocation);
        }else{
        	// No location is requested in update mode, so the view shows the finished state, with
        	// the icon visible and the progress bar hidden.
        	iv_insertloc.setVisibility(View.VISIBLE);
			pg_loadlocation.setVisibility(View.GONE);
        }
	    
	    // When true, reLocation calls startLocation with mLocation, because no request was started
	    // in update mode. Otherwise it asks the controller to repeat the request started here.
	    this.isInitMapLocation = isUpdate;
	}
	
	private boolean isInitMapLocation = false;
	
	private void initView()
	{
		ll_item = (LinearLayout) findViewById(R.id.ll_item);
		ll_rule = (LinearLayout) findViewById(R.id.ll_rule);
		
		ll_item.setOnClickListener(this);
		ll_rule.setOnClickListener(this);
		
		tv_resource = (TextView) findViewById(R.id.tv_resource);
		
		tv_item = (TextView) findViewById(R.id.tv_item);
		tv_rule = (TextView) findViewById(R.id.tv_rule);
		tv_points = (TextView) findViewById(R.id.tv_points);
		tv_duty_name = (TextView) findViewById(R.id.tv_duty_name);
		
		findViewById(R.id.tv_btn_save).setOnClickListener(this);
		findViewById(R.id.ll_resource).setOnClickListener(this);
		findViewById(R.id.ll_duty).setOnClickListener(this);
		findViewById(R.id.tv_btn_confirm).setOnClickListener(this);
		
		et_points = (EditText)findViewById(R.id.et_points);
		et_memo = (EditText)findViewById(R.id.et_memo);
		findViewById(R.id.rlcheckLocation).setOnClickListener(this);
	}
	
	/**
	 * 选择资源后初始化资源相关球数
	 */
	private void initResourceInfo()
	{
		// A picked resource supplies the default responsible user, which the address book can
		// later replace.
		if (mResource != null)
		{
		    responsibleUserId = mResource.responsibleUserId;
	        responsibleUserName = mResource.responsibleUserName;
			tv_resource.setText(mResource.name);
	        tv_duty_name.setText(mResource.responsibleUserName);
		}
		
		// In update mode, values from the stored point win over those of any newly picked
		// resource.
		if(isUpdate)
		{
		    responsibleUserId = point.responsibleUserId;
	        responsibleUserName = point.responsibleUserName;
            tv_resource.setText(point.resourceName);
            tv_duty_name.setText(point.responsibleUserName);
        }
		
		// Reset before the lists are rebuilt. setRule sets it back to true only if a rule ends up
		// selected.
		hasCommonData = false;
		// Each call makes new adapters. The popups are created once and then pointed at the new
		// adapters.
		initItemPop();
		initRulePop();
		// The order matters: types are loaded first, then the type label, then the rules of the
		// selected type, then the rule label and score.
		initItemsList();
		setItem();
		initRuleList();
		setRule();
	}
	
	/**
	 * 点击重新定位返回事件
	 */
	private OnNewLocationListener mLocation = new OnNewLocationListener() {

		@Override
		public void onReceiveLocation(int errCode, LocateType locType, final String bdLocation, final LocationInfo info)
		{
			// Only errCode 0 updates coordinates and views. Any other code just shows a toast,
			// leaving the progress bar that reLocation made visible.
			if (errCode == 0)
			{
				mLatitude = info.latitude;// 纬度
				mLongitude = info.longitude;// 经度
				VorLog.i("Location:mLatitude:" + mLatitude + " mLongitude:" + mLongitude);
		
				// The coordinates are stored at once, while the labels and point.locationAddress
				// are updated on the UI thread.
				runOnUiThread(new Runnable() {
					public void run()
					{
						iv_insertloc.setVisibility(View.VISIBLE);
						pg_loadlocation.setVisibility(View.GONE);
						if (StringUtils.isEmpty(bdLocation))
						{
							locrunning.setText("定位成功");
						}
						else
						// （定位进度条隐藏）把位置信息显示出来
						{
							locrunning.setText(bdLocation);
						}
						// The empty-address case still shows "定位成功" on screen, but the empty
						// address is stored on the point.
						point.locationAddress = bdLocation;
					}
				});
			}
			else
			{
				showToast("定位失败");
			}
		}
	};
	
	/**
	 * 重新定位
	 */
	private void reLocation()
	{
		// The icon is swapped for the progress bar until mLocation reports back.
		iv_insertloc.setVisibility(View.GONE);
		pg_loadlocation.setVisibility(View.VISIBLE);
		locrunning.setText("正在定位，请等待……");
		if(isInitMapLocation)
		{
			mMapControl.startLocation(0, mLocation);
		}else{
			mMapControl.reLocation();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Releases the map controller created in initUpdateView.
		mMapControl.onDestory();
	}
	
	/**
	 * 检查是否选择被考核资源
	 */
	private boolean checkResourceIsChoose()
	{
	   // This checks mResource only. In update mode it stays null unless a resource was picked,
	   // which is why onClick also checks isUpdate.
	   if(mResource == null)
	   {
	       return false;
	   }
	   
	   return true;
	}
	
	@Override
	public void onClick(View v)
	{
		int viewId = v.getId();
		// Marks the clicks, relocation and resource picking, that are allowed before any resource
		// is chosen.
		boolean isCommonEvent = false;
		switch (viewId)
		{
			case R.id.rlcheckLocation:
			{
				isCommonEvent = true;
				reLocation();
				break;
			}
			case R.id.ll_resource:
			{
				isCommonEvent = true;
				// In update mode the resource is fixed, so the click returns without doing
				// anything.
				if(!isUpdate)
				{
					// Users with a common login pick the resource on a map, and others pick from a
					// local list. Both get the current coordinates and the same request code.
					if(SharePreferUtil.isCommonLogin(mContext))
					{
						Intent intent = new Intent(mContext, SearchResourceByMapActivity.class);
						intent.putExtra("latitude", mLatitude);
	        		    intent.putExtra("longitude", mLongitude);
	        		    startActivityForResult(intent, Request_Code_Select_Resource);
	        		}else{
	        			Intent intent = new Intent(mContext, SearchResourceByLocalActivity.class);
						intent.putExtra("latitude", mLatitude);
	        		    intent.putExtra("longitude", mLongitude);
	        			startActivityForResult(intent, Request_Code_Select_Resource);
	        		}
				}else{
					return;
				}
				break;
			}
		default:
			break;
		}
		// In create mode, the item, rule, duty, save and confirm clicks need a chosen resource.
		// This also keeps the popups, which only initResourceInfo creates, from being touched
		// while still null. Common events reach the second switch but match no case in it.
		if(!isCommonEvent && !checkResourceIsChoose() && !isUpdate)
		{
			showToast("请选择考核对象");
			return;
		}
		switch (viewId)
		{
			case R.id.ll_item:
			        if (!mItemPopWindow.isShowing())
	                {
	                    mItemPopWindow.show();
	                }
	                else
	                {
	                    mItemPopWindow.dismiss();
	                }
				break;
			case R.id.ll_rule:
			{
	                if (!mRulePopWindow.isShowing())
	                {
	                    mRulePopWindow.show();
	                }
	                else
	                {
	                    mRulePopWindow.dismiss();
	                }
			
				break;
			}
			case R.id.ll_duty:
			{
			        getAllDepartFilter();
				
				break;
			}
			case R.id.tv_btn_save:
			{
				    // true only writes to the database, and false also starts the upload service.
				    saveRecord(true);
				break;
			}
			case R.id.tv_btn_confirm:
			{
			        saveRecord(false);
				break;
			}
		default:
			break;
		}
	}
	
	/**
	 * These codes tell onActivityResult which picker returned.
	 */
	private static final int Request_Code_Select_Resource = 0x3; // 选择资源并定位请求码
    private static final int Request_Code_Select_Duty = 0x4;// 选择责任人请求码
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the earlier choices stay in place.
        if(resultCode == RESULT_OK)
        {
            if (requestCode == Request_Code_Select_Resource)
            {
                // A new resource rebuilds the type and rule lists and resets the responsible user
                // to that resource's user.
                mResource = (Resource) data.getSerializableExtra("IntentModel");
                initResourceInfo();
            }
            else if(requestCode == Request_Code_Select_Duty)
            {
                // The address book returns the user id under "IntentModel" and the display name
                // under "name".
                responsibleUserId = data.getStringExtra("IntentModel");
                responsibleUserName = data.getStringExtra("name");
                tv_duty_name.setText(responsibleUserName);
            }
        }
    }
	
	/***
	 * 保存数据
	 * @param isSave 是否只是保存数据，true：直接存储数据库，false：上传数据到服务器
	 */
	private void saveRecord(boolean isSave)
	{
		// On failure, checkData has already shown its own toast.
		if(checkData())
		{
		    try
            {
                // Photo rows already stored for this point id are removed first, so only the
                // photos now in the layout are written back. Any error from this delete is
                // swallowed.
                mDbManager.delete(CheckPointPhoto.class, WhereBuilder.b("checkPointId", "=", point.id));
            } catch (Exception e)
            {
                
            }
		    
			try
			{
			    point.checkReason = et_memo.getText().toString();// 考核内容
			    point.description = point.checkReason;
	            // Resource fields are copied only in create mode. Update mode keeps the ones
	            // loaded with the point.
	            if(!isUpdate)
	            {
	                point.resourceId = mResource.id;
	                point.categoryId = mResource.categoryId;
	                point.taskMainId = mResource.taskMainId;
	                point.resourceName = mResource.name;
	            }
	            
			    // isSubmit 0 marks a record that is only saved, and 1 marks one sent to the upload
			    // service.
			    point.isSubmit = isSave? 0 : 1;
			    point.responsibleUserId = responsibleUserId;
			    point.responsibleUserName = responsibleUserName;
			    point.time = DateUtils.getCurrTimeMillis();//时间戳
	            
			    // A latitude of exactly 0 counts as no fix, so the point keeps whatever
			    // coordinates it already had.
			    if(mLatitude != 0)
			    {//如果正在定位不保存经纬度
			        point.latitude = String.valueOf(mLatitude);// 纬度
	                point.longitude = String.valueOf(mLongitude);// 经度
	                point.latitudeDone = String.valueOf(mLatitude);// 纬度
	                point.longitudeDone = String.valueOf(mLongitude);// 经度
			    }
			  
			    // With nothing selected, the point keeps its previous rule id, and likewise below
			    // for the type id.
			    if(mRuleAdapter.getCurrentItem() != null)
			    {
			        point.ruleId = mRuleAdapter.getCurrentItem().id;// 规则id
			    }
			    
			    if(mTypeAdapter.getCurrentItem() != null)
                {
                    point.standardTypeId = mTypeAdapter.getCurrentItem().id;// 内容类型id
                }
			    
			    point.checkScore = et_points.getText().toString();// 考核扣分
			    // This runs before the photo loop, which copies point.id into each photo row.
			    point.createBaseData(this);
			    
			    List<CheckPointPhoto> photos = new ArrayList<CheckPointPhoto>();
			    List<PhotoLocalData> photoLocals = new ArrayList<PhotoLocalData>();
			    // Each photo yields one database row and one (photoId, path) pair. The pairs are
			    // serialized into point.photos, which initUpdateView reads back.
			    for (PhotoModel model : mPhotoLayout.mPhotoModels)
			    {
			        CheckPointPhoto photo = new CheckPointPhoto(model.imagePath);
		            photo.checkPointId = point.id;
		            photo.photoBase64 = model.imageBase64;
		            PhotoLocalData photoLocal = new PhotoLocalData(photo.photoId, model.imagePath);
		            photoLocals.add(photoLocal);
		            photos.add(photo);
			    }
			    
			    String jsonStr = new Gson().toJson(photoLocals);
			    point.photos = jsonStr;
			    
			    if(!photos.isEmpty())
			    {
			        mDbManager.saveOrUpdate(photos);
			    }
			    
				// The point is written after its photo rows, and the upload service below starts
				// only after this returns.
				mDbManager.saveOrUpdate(point);

				hideKeyboard(et_memo);
				hideKeyboard(et_points);
				
				if (!isSave)
				{
				    showToast("数据已在后台提交");
	                startService(new Intent(mContext, UploadDataService.class));
				}
				else
				{
				    showToast("数据已保存");
				}
				// RESULT_OK is set in both modes. Clearing keeps the resource, responsible user
				// and coordinates for the next record.
				setResult(RESULT_OK);
				if(isUpdate == true)
	            {
	                finish();
	            }
	            else
	            {
	                clearData();
	            }
			}
			catch (Exception e)
			{
				e.printStackTrace();
				showToast("保存失败");
			}
		}
	}
	
	/**
	 * 校验输入数据
	 */
	private boolean checkData()
	{
		String etPointsStr = et_points.getText().toString();
		// An empty score is parsed as "0" only so the comparisons below don't throw. The empty
		// case is still rejected by its own check. Text that is not a number is rejected here.
		double et_points;
		try
		{
			et_points = Double.parseDouble(StringUtils.isEmpty(etPointsStr) ? "0" : etPointsStr);
		}
		catch (NumberFormatException e)
		{
			showToast("扣分格式不正确");
			return false;
		}
		
		// tv_points shows the rule's maximum as "/score", so stripping the slash gives the limit.
		// For example, "/5" becomes 5. An empty label becomes 0, which disables the upper-limit
		// check.
		String tvPointsStr = tv_points.getText().toString().replace("/", "").toString();
		
		tvPointsStr = StringUtils.isEmpty(tvPointsStr) ? "0" : tvPointsStr;
		double tv_points = Double.parseDouble(tvPointsStr);
		
		boolean isCheck = true;
		
		// Checks run in order and only the first failure shows a toast. For example, a score of 6
		// against "/5" passes the first three checks and fails with "扣分不能大于5.0".
		if(!hasCommonData)
		{
			showToast("基础数据有问题，请查询后台");
			isCheck = false;
		}else if(StringUtils.isEmpty(etPointsStr))
		{
			showToast("扣分不能为空");
			isCheck = false;
		}else if(et_points < 0)
		{
			showToast("扣分不能小于0");
			isCheck = false;
		}else if(tv_points > 0 && et_points > tv_points)
		{
			showToast("扣分不能大于" + tv_points);
			isCheck = false;
		}else if(StringUtils.isEmpty(responsibleUserId))
        {
            showToast("请选择责任人！");
            isCheck = false;
        }else if(StringUtils.isEmpty(et_memo.getText().toString()))
        {
            showToast("请填写备注！");
            isCheck = false;
        }
		
		return isCheck;
	}
	
	/**
	 * 清除数据
	 */
	private void clearData()
	{
		// A fresh point is created while the resource, responsible user and coordinates stay.
		// Reloading the lists selects index 0 again and refills the score from that rule.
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
	 * 初始化数据列表
	 */
	private void initItemsList()
	{
		List<StandardVersion> versionList = null;
		try
		{
			// The category comes from the stored point in update mode and from the picked resource
			// otherwise. Only the first matching StandardVersion is used.
			versionList = mDbManager.selector(StandardVersion.class).where("categoryId", "=", (isUpdate ? point.categoryId : mResource.categoryId)).findAll();
		}
		catch (DbException e)
		{
			e.printStackTrace();
		}
		if(versionList != null && versionList.size() > 0)
		{
			mTypeAdapter.clear();
			StandardVersion version = versionList.get(0);
			List<StandardType> list = null;
			try
			{
				list = mDbManager.selector(StandardType.class).where("versionId", "=", version.id).findAll();
			}
			catch (DbException e)
			{
				e.printStackTrace();
			}
			mTypeAdapter.addAll(list);
		}
		
		// Update mode passes the saved standardTypeId to setCurrentindex, and create mode passes
		// index 0.
		if(isUpdate)
		{
			mTypeAdapter.setCurrentindex(point.standardTypeId);
		}else{
			mTypeAdapter.setCurrentindex(0);
		}
	}
	
	private void setItem()
	{
		StandardType type = mTypeAdapter.getCurrentItem();
		if(type != null)
		{
			tv_item.setText(type.name);
		}else{
			tv_item.setText("");
		}
	}
	
	private void initRuleList()
	{
		// The rules are cleared first. With no selected type the list stays empty, so setRule
		// clears the score and sets hasCommonData to false.
		mRuleAdapter.clear();
		StandardType stType = mTypeAdapter.getCurrentItem();
		if(stType != null)
		{
			List<StandardRule> rules = null;
			try
			{
				// Rules are linked to a type through contentTypeId, which is matched against the
				// type id.
				rules = mDbManager.selector(StandardRule.class).where("contentTypeId", "=", stType.id).findAll();
			}
			catch (DbException e)
			{
				e.printStackTrace();
			}
			mRuleAdapter.addAll(rules);
			if(isUpdate)
			{
				mRuleAdapter.setCurrentindex(point.ruleId);
			}else{
				mRuleAdapter.setCurrentindex(0);
			}
		}
	}
	
	/**
	 * For a rule whose score prints as 5, et_points gets "5" and tv_points gets "/5". checkData
	 * later parses that back as the maximum.
	 */
	private void setRule()
	{
		StandardRule rule = mRuleAdapter.getCurrentItem();
		if(rule != null)
		{
			tv_rule.setText(rule.name);
			et_points.setText(String.valueOf(rule.score));
			tv_points.setText("/" + String.valueOf(rule.score));
			hasCommonData = true;
		}else{
			tv_rule.setText("");
			et_points.setText("");
			tv_points.setText("");
			hasCommonData = false;
		}
	}
	
	private void initItemPop()
	{
		mTypeAdapter = new StandardTypeAdapter(this, null);
		
		if (mItemPopWindow == null)
		{
			mItemPopWindow = new ListPopupWindow(this);
			mItemPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.c_fff4f4f4));
		}
		mItemPopWindow.setAnchorView(ll_item);
		mItemPopWindow.setAdapter(mTypeAdapter);
		mItemPopWindow.setModal(true);
		mItemPopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Picking the current row only closes the popup. A different type reloads its
				// rules and resets the score to the first rule.
				if(mTypeAdapter.getCurrentindex() != position)
				{
					mTypeAdapter.setCurrentindex(position);
					setItem();
					initRuleList();
					setRule();
				}
				mItemPopWindow.dismiss();
			}

		});
	}
	
	private void initRulePop()
	{
		mRuleAdapter = new StandardRuleAdapter(this, null);
		if (mRulePopWindow == null)
        {
			mRulePopWindow = new ListPopupWindow(this);
			mRulePopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.c_fff4f4f4));
        }
		mRulePopWindow.setAnchorView(ll_rule);
		mRulePopWindow.setAdapter(mRuleAdapter);
		mRulePopWindow.setModal(true);
		mRulePopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// A different rule overwrites any score the user typed with that rule's default
				// score.
				if(mRuleAdapter.getCurrentindex() != position)
				{
					mRuleAdapter.setCurrentindex(position);
					setRule();
				}
				mRulePopWindow.dismiss();
			}
		});
	}

    /**
     * 获取筛选后的所有部门树
     */
    void getAllDepartFilter()
    {
        // The department tree is requested with permission control for the current user. A "data"
        // array opens the address book with it as a filter, and a missing array means the user has
        // no permission. Both callbacks hide the request view.
        showRequestView();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("isControlPermission", "1");
        params.put("userId",SharePreferUtil.getUserId(this));
        HttpUtil.post(RequestUrlConfig.GET_ALL_DEPART_FILTER_URL, params, new RequestCallBack()
        {
            @Override
            public void onFailed(int errCode, String errInfo)
            {
                super.onFailed(errCode, errInfo);
                showToast("获取部门失败");
                hideRequestView();
            }

            @Override
            public void onSuccess(JSONObject result)
            {
                super.onSuccess(result);
                hideRequestView();
                JSONArray filter = result.optJSONArray("data");
                if (filter != null)
                {
                    Intent intent = new Intent(mContext, AddressBookActivity.class);
                    intent.putExtra("IntentModel", AddressBookActivity.CANNOTSELECT);
                    intent.putExtra("filter", filter.toString());
                    startActivityForResult(intent, Request_Code_Select_Duty);
                }
                else
                {
                    showToast("该用户没有查看权限");
                }
            }
        });
    }
    
}
