/*
 * Collects a leave request and posts it to the server. The user builds approver and CC lists
 * through AddressBookActivity, picks a leave type, start and end times, types a reason, and may
 * attach photos and one short voice note. The voice note is recorded while ll_speak is held. On
 * submit, uploadApprovalDate validates the form, then calls dealPhotoAndVoice to Base64 the
 * recording and tag the photos with a fresh uuid. It posts one request; on success it marks those
 * photos for upload, starts UploadService and closes the screen.
 */
package com.valdanix.personnel_standards.activity.approve;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.Constants;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.com.base.BasePhotoActivity;
import com.valdanix.common.entity.PhotoModel;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.util.UUIDGenerator;
import com.valdanix.common.util.VorLog;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.common.view.photo.PhotoLayout;
import com.valdanix.common.view.pop.CustomPopupWindow;
import com.valdanix.common.view.pop.IPopupOnItemClickCallback;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.manager.OnMediaRecordCallback;
import com.valdanix.manager.PlayerManager;
import com.valdanix.manager.RecordFileInfo;
import com.valdanix.manager.RecordManager;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.addressbook.AddressBookActivity;
import com.valdanix.personnel_standards.activity.approve.adapter.GroupLittleMemberAdapter;
import com.valdanix.personnel_standards.activity.approve.bean.GenerateApprovel;
import com.valdanix.service.UploadService;
import com.valdanix.util.SharePreferUtil;
import com.wg.viewandutils.AbsListView.Util.View.GeneralUtils;
import com.wg.viewandutils.DensityUtil;
import com.wg.viewandutils.treeNode.Node;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

import rongyun.com.rongyun.bean.Person.Person;

/**
 * Implements the adapters' callback interface so a tap on a grid's add cell arrives in doClick
 * with the grid's type.
 */
public class StartApprovalActivity extends BasePhotoActivity implements GroupLittleMemberAdapter.InvisitOtherClick {

    @Bind(R.id.pl_photo_view)
    PhotoLayout mPlPhotoView;
    @Bind(R.id.gridview_approve)
    GridView mGridviewApprove;
    @Bind(R.id.gridView_sendCopy)
    GridView mGridViewSendCopy;
    @Bind(R.id.ll_speak)
    LinearLayout mLlSpeak;
    @Bind(R.id.tv_voice)
    TextView mTvVoice;
    @Bind(R.id.tv_cancel)
    TextView mTvCancel;
    @Bind(R.id.tv_start_time)
    TextView mTvStartTime;
    @Bind(R.id.tv_end_time)
    TextView mTvEndTime;
    @Bind(R.id.btn_submit)
    Button mBtnSubmit;
    @Bind(R.id.tv_leave)
    TextView mTvLeave;
    @Bind(R.id.et_reson)
    EditText mEtReson;
    /**
     * Rebuilt on every time-row tap, so each picker opens on the currently stored date for that
     * row.
     */
    private TimePickerView mTimePickerView;
    /**
     * The approver grid's adapter is created with type 0 and the CC grid's adapter with type 1,
     * matching the branches in doClick.
     */
    GroupLittleMemberAdapter mGroupLittleMemberAdapter_approve;
    GroupLittleMemberAdapter mGroupLittleMemberAdapter_sendCopy;
    /**
     * Each list always ends with a placeholder Person whose tag is true. New people are inserted
     * before it, and the submit code skips that last element.
     */
    List<Person> mPersonsApprove = new ArrayList<>();
    List<Person> mPersonsSendCopy = new ArrayList<>();
    private RecordManager mRecordManager;
    private PlayerManager mPlayerManager;
    /**
     * Set only by a finished recording of at least one second; it stays null when nothing usable
     * has been recorded.
     */
    private RecordFileInfo mRecordInfo;
    /**
     * Shown on tv_voice after a good recording; the tv_voice click handler compares against this
     * exact text to decide whether playback is allowed.
     */
    String tryListen = "点击试听";
    /**
     * The leave-type labels offered by showPopWindow; init fills it with two entries.
     */
    List<String> mList = new ArrayList<>();
    /**
     * Start time in milliseconds of the last recording that began. It starts at 0, so the first
     * press always passes the one-second throttle.
     */
    long currentTimeMillis;
    /**
     * Passed to setPullLvHeight twice for each grid, once as the raw number and once converted
     * from dip to pixels.
     */
    int space = 5;
    /**
     * Both times default to the activity's creation moment, so they are equal or nearly so until
     * the user picks new values.
     */
    private Date mStartTime = new Date();
    private Date mEndTime = new Date();
    /**
     * Accumulates leaveType from the popup, and photoIds and voice from dealPhotoAndVoice, for the
     * submit payload.
     */
    GenerateApprovel mGenerateApprovel = new GenerateApprovel();


    @Override
    public int getContentViewById() {
        return R.layout.activity_start_approval;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init dereferences the bound view fields, so it runs only after super.onCreate.
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the recorder and player, which are created in init and may still be holding
        // resources.
        if (mRecordManager != null) {
            mRecordManager.onDestroy();
        }
        if (mPlayerManager != null) {
            mPlayerManager.onDestroy();
        }
    }

    @Override
    protected int initPhotoView() {
        return R.id.pl_photo_view;
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("发起申请");
    }

    /**
     * 初始化
     */

    void init() {
        mList.add("病假");
        mList.add("事假");
        //审批人
        mGroupLittleMemberAdapter_approve = new GroupLittleMemberAdapter(this, 0, this);
        mGridviewApprove.setAdapter(mGroupLittleMemberAdapter_approve);
        // The tagged placeholder becomes the grid's last cell; its presence is why a list of size
        // 1 means nobody has been chosen yet.
        Person mPerson = new Person();
        mPerson.tag = true;
        mPersonsApprove.add(mPerson);
        mGroupLittleMemberAdapter_approve.setDate(mPersonsApprove);
        GeneralUtils.setPullLvHeight(mGridviewApprove, space, DensityUtil.dip2px(space),
                mGroupLittleMemberAdapter_approve);
        //抄送人
        mGroupLittleMemberAdapter_sendCopy = new GroupLittleMemberAdapter(this, 1, this);
        mGridViewSendCopy.setAdapter(mGroupLittleMemberAdapter_sendCopy);
        Person mPersonSendCopy = new Person();
        mPersonSendCopy.tag = true;
        mPersonsSendCopy.add(mPersonSendCopy);
        mGroupLittleMemberAdapter_sendCopy.setDate(mPersonsSendCopy);
        GeneralUtils.setPullLvHeight(mGridViewSendCopy, space, DensityUtil.dip2px(space),
                mGroupLittleMemberAdapter_sendCopy);

        // tv_voice ignores clicks until a recording succeeds, because playback needs mRecordInfo.
        mTvVoice.setClickable(false);
        mLlSpeak.setOnTouchListener(myOnTouchListener);
        mRecordManager = new RecordManager();
        mRecordManager.setListener(new OnMediaRecordCallback() {
            @Override
            public void onError(String error) {
                showToast(error);
            }

            @Override
            public void onUpdateTime(long time) {
                VorLog.i("录制时间:" + (time / 1000));
                // Integer division caps the length: at 4999 ms time/1000 is 4, so recording
                // continues; at 5000 ms it is 5, and the recording is stopped.
                if (time / 1000 > 4) {
                    showToast(getResources().getString(R.string.voice_length_time, 4));
                    mRecordManager.stopRecording();
                }
            }

            @Override
            public void onRecording(int voiceLevel) {
                VorLog.i("音量等级:" + voiceLevel);
            }

            @Override
            public void onRecordFinished(RecordFileInfo info) {
                info.toString();
                mRecordInfo = info;
                // A recording shorter than one second is thrown away. For example, a start of 2000
                // and an end of 2800 ms gives 800, so mRecordInfo is reset to null.
                if (mRecordInfo.endTime - mRecordInfo.startTime < 1000) {
                    showToast("录制时间太短，请重新录制");
                    mRecordInfo = null;
                } else {
                    mTvCancel.setVisibility(View.VISIBLE);
                    mTvVoice.setText(tryListen);
                    mTvVoice.setClickable(true);
                    // Removing the touch listener stops a second press from recording over the
                    // kept file until the user cancels it.
                    mLlSpeak.setOnTouchListener(null);
                }
            }
        });
        mPlayerManager = new PlayerManager();
    }

    @Override
    public void doClick(int type) {
        Intent intent;
        // Request code 100 is used for approvers and 101 for CC; onActivityResult uses these codes
        // to decide which list receives the result.
        if (type == 0) {
            //审批人
            StringBuffer sb = new StringBuffer();
            // The ids, including the placeholder's, are joined with no separator and passed to
            // AddressBookActivity as hasexisit.
            for (Person mPerson : mPersonsApprove) {
                sb.append(mPerson.id);
            }
            intent = new Intent(StartApprovalActivity.this, AddressBookActivity.class)
                    .putExtra("workType", 0)
                    .putExtra("IntentModel", AddressBookActivity.CANSELECT)
                    .putExtra("hasexisit", sb.toString()
                    );
            startActivityForResult(intent, 100);
        } else if (type == 1) {
            //抄送人
            StringBuffer sb = new StringBuffer();
            for (Person person : mPersonsSendCopy) {
                sb.append(person.id);
            }
            intent = new Intent(StartApprovalActivity.this, AddressBookActivity.class)
                    .putExtra("workType", 0)
                    .putExtra("IntentModel", AddressBookActivity.CANSELECT)
                    .putExtra("hasexisit", sb.toString()
                    );
            startActivityForResult(intent, 101);
        }
    }

    /**
     * Press-and-hold recording: ACTION_DOWN starts it and ACTION_UP stops it.
     */
    View.OnTouchListener myOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press within 1000 ms of the last recording start is refused with a toast,
                    // and currentTimeMillis is left unchanged.
                    if (System.currentTimeMillis() - currentTimeMillis < 1000) {
                        showToast("请不要操作过快");
                    } else {
                        currentTimeMillis = System.currentTimeMillis();
                        mRecordManager.startRecording();
                        showToast("录制开始");
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mRecordManager.stopRecording();
                    break;

            }
            // Returning false leaves the event unconsumed, so the view's own touch handling, and
            // with it the click listener, still runs.
            return false;
        }
    };

    /**
     * 初始化时间选择控件
     */

    public void initTimePickerView(final int type, Calendar calendar) {
        // The callback checks type: 0 writes the start time and its label, and any other value
        // writes the end time.
        mTimePickerView = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (type == 0) {
                    mStartTime = date;
                    mTvStartTime.setText(DateUtils.formatTimeByMillisecond(mStartTime.getTime(), DateUtils.dateFormatYMDHM_CN));
                } else {
                    mEndTime = date;
                    mTvEndTime.setText(DateUtils.formatTimeByMillisecond(mEndTime.getTime(), DateUtils.dateFormatYMDHM_CN));
                }
            }
        })
                .setLabel("年", "月", "日", "时", "分", "")
                .isDialog(false)
                .setType(TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN)
                .setOutSideCancelable(true)
                .setDividerColor(Color.BLACK)
                .setContentSize(18)
                .setDate(calendar)
                .build();
        mTimePickerView.show();
    }

    /**
     * Opens the leave-type list 2 pixels below the given view; choosing an item sets both the
     * visible label and the leaveType value that is submitted.
     */
    private void showPopWindow(View view, List<String> list) {
        CustomPopupWindow.PopupBuild build = new CustomPopupWindow.PopupBuild(mContext)
                .setData(list)
                .setListener(new IPopupOnItemClickCallback() {
                    @Override
                    public void onClick(int position, String strName) {
                        mTvLeave.setText(strName);
                        mGenerateApprovel.leaveType=strName;
                    }
                });
        build.createPopup().showAsDropDown(view, 0, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, as when the picker is left without a result, changes nothing.
        if (data != null) {
            if (requestCode == 100) {
                Gson gson = null;
                java.lang.reflect.Type type = null;
                String json = null;
                if (resultCode == RESULT_OK) {
                    json = data.getStringExtra("invests");
                    gson = new Gson();
                    type = new TypeToken<ArrayList<Person>>() {
                    }.getType();
                    ArrayList<Person> mNodes = gson.fromJson(json, type);
                    if (mNodes != null && mNodes.size() > 0) {
                        // Inserting at size-1 keeps the placeholder last. For example,
                        // [placeholder] plus [a, b] becomes [a, b, placeholder]. This code does
                        // not filter duplicates.
                        mPersonsApprove.addAll(mPersonsApprove.size() - 1, mNodes);
                        mGroupLittleMemberAdapter_approve.setDate(mPersonsApprove);
                        mGroupLittleMemberAdapter_approve.notifyDataSetChanged();
                        GeneralUtils.setPullLvHeight(mGridviewApprove, space, DensityUtil.dip2px(space),
                                mGroupLittleMemberAdapter_approve);
                    }
                }
            } else if (requestCode == 101) {
                Gson gson = null;
                java.lang.reflect.Type type = null;
                String json = null;
                json = data.getStringExtra("invests");
                gson = new Gson();
                type = new TypeToken<ArrayList<Person>>() {
                }.getType();
                // For CC the JSON is parsed before the result code is checked, but the list
                // changes only when the result is RESULT_OK.
                ArrayList<Person> mNodes = gson.fromJson(json, type);
                if (resultCode == RESULT_OK) {
                    if (mNodes != null && mNodes.size() > 0) {
                        mPersonsSendCopy.addAll(mPersonsSendCopy.size() - 1, mNodes);
                        mGroupLittleMemberAdapter_sendCopy.setDate(mPersonsSendCopy);
                        mGroupLittleMemberAdapter_sendCopy.notifyDataSetChanged();
                        GeneralUtils.setPullLvHeight(mGridViewSendCopy, space, DensityUtil.dip2px(space),
                                mGroupLittleMemberAdapter_sendCopy);
                    }
                }
            }
        }
    }

    @OnClick({R.id.ll_speak, R.id.tv_cancel, R.id.rl_leave, R.id.rl_end_time, R.id.rl_start_time, R.id.tv_voice, R.id.btn_submit})
    public void onViewClicked(View view) {
        // Every id in the @OnClick list arrives here. ll_speak has no case, so its clicks do
        // nothing, and recording is driven by the touch listener instead.
        switch (view.getId()) {
            //提交审批
            case R.id.btn_submit:
                uploadApprovalDate();
                break;
            //请假类型
            case R.id.rl_leave:
                showPopWindow(mTvLeave,mList);
                break;
            //开始时间
            case R.id.rl_start_time:
                Calendar start = Calendar.getInstance();
                start.setTime(mStartTime);
                initTimePickerView(0, start);
                break;
            //结束时间
            case R.id.rl_end_time:
                Calendar end = Calendar.getInstance();
                end.setTime(mEndTime);
                initTimePickerView(1, end);
                break;
            //试听
            case R.id.tv_voice:
                // Playback is allowed only once a good recording has set tv_voice to the tryListen
                // text.
                if (mTvVoice.getText().equals(tryListen)) {
                    if (!TextUtils.isEmpty(mRecordInfo.filePath)) {
                        if (mPlayerManager.isPlaying()) {
                            // Stops any current playback before starting the file again from the
                            // beginning.
                            mPlayerManager.stopPlayer();
                        }
                        mPlayerManager.startPlay(mRecordInfo.filePath);
                    } else {
                        showToast("文件地址获取失败");
                    }
                }
                break;
           //取消添加语音
            case R.id.tv_cancel:
                // Deletes the recorded file and restores the initial state: cancel hidden,
                // tv_voice unclickable and the touch listener restored. If the file is already
                // gone, only a toast is shown.
                if (!TextUtils.isEmpty(mRecordInfo.filePath)) {
                    File file = new File(mRecordInfo.filePath);
                    if (file.exists()) {
                        file.delete();
                        mTvCancel.setVisibility(View.GONE);
                        mTvVoice.setText("按住说话");
                        mTvVoice.setClickable(false);
                        mLlSpeak.setOnTouchListener(myOnTouchListener);
                    } else {
                        showToast("文件地址获取失败");
                    }
                }
                break;
        }
    }

//     语音处理，图片处理

    String uuid;

    /**
     * Fills mGenerateApprovel.voice and photoIds. Any failure while reading the voice file is
     * caught, and voice is left empty so the submit still goes ahead.
     */
    void dealPhotoAndVoice(String uuid) {
        String voiceStr = "";
        if (mRecordInfo != null) {
            ByteArrayOutputStream out;
            FileInputStream fileInputStream;//文件流
            try {
                fileInputStream = new FileInputStream(new File(mRecordInfo.filePath));
                // Copies the file in 4096-byte chunks, writing only the read count of each chunk,
                // so a short final chunk adds no stray bytes.
                out = new ByteArrayOutputStream(4096);
                byte[] bytes = new byte[4096];
                int read;
                while ((read = fileInputStream.read(bytes)) != -1) {
                    out.write(bytes, 0, read);
                }
                out.flush();
                out.close();
                // NO_WRAP keeps the Base64 text on one line.
                voiceStr = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String photoIds = "";
        if (mPhotoLayout.mPhotoModels != null && mPhotoLayout.mPhotoModels.size() > 0) {
            for (PhotoModel mPhotoModel : mPhotoLayout.mPhotoModels) {
                // Each id is followed by a comma, and the trailing one is trimmed below. For
                // example, ids 7 and 9 give "7,9," and then "7,9".
                photoIds = photoIds + mPhotoModel.id + ",";
                try {
                    // Tagging each photo with the submit's uuid is what lets the success callback
                    // flag exactly these photos for upload.
                    mPhotoModel.resourceId = uuid;
                    mDbManager.saveOrUpdate(mPhotoModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!TextUtils.isEmpty(photoIds)) {
            photoIds = photoIds.substring(0, photoIds.length() - 1);
        }
        mGenerateApprovel.photoIds = photoIds;
        mGenerateApprovel.voice = voiceStr;
    }

    /**
     * 上传审批数据
     */

    void uploadApprovalDate() {
        // This list includes the trailing placeholder, so a size above 1 means at least one real
        // approver has been chosen.
        List<Person> mpersons = mGroupLittleMemberAdapter_approve.mPersons;
        if( mpersons != null && mpersons.size() > 1){
            // Equal times are rejected as well, so the end must be strictly later than the start.
            if (mStartTime.getTime() >= mEndTime.getTime()) {
                showToast("起始时间不能大于等于结束时间");
            } else if (StringUtils.isEmpty(mEtReson.getText().toString())) {
                showToast("请假理由不能为空");
            }else{
                showRequestView();
                // A new uuid per attempt: a retry after a failure re-tags the same photos with the
                // new id.
                uuid = UUIDGenerator.getUUID();
                dealPhotoAndVoice(uuid);
                // 审批人的
                List<Map<String, Object>> params = new ArrayList<>();
                // Stops before the last element to skip the placeholder; staffOrder takes the list
                // position, starting at 0.
                for (int i = 0; i < mpersons.size() - 1; i++) {
                    Person mPerson = mpersons.get(i);
                    Map<String, Object> param = new HashMap<>();
                    // When the person has no department name, it is looked up in the local Node
                    // table by deptId. If no row matches or the query fails, the name stays empty.
                    if (TextUtils.isEmpty(mPerson.mPersonAttributes.deptName)) {
                        Node depart = null;
                        try {
                            depart = mDbManager.selector(Node.class).where("id", "=", mPerson.mPersonAttributes.deptId).findFirst();
                            if (depart != null) {
                                mPerson.mPersonAttributes.deptName=depart.name;
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    param.put("deptId", mPerson.mPersonAttributes.deptId);
                    param.put("deptName", mPerson.mPersonAttributes.deptName);
                    param.put("staffId", mPerson.mPersonAttributes.id);
                    param.put("staffName", mPerson.mPersonAttributes.name);
                    param.put("staffOrder", i);
                    param.put("tenantId", Constants.TENANT_ID);
                    params.add(param);
                }
                // Top-level payload. The times are sent as epoch milliseconds, and the photo ids
                // as the comma-joined string.
                Map<String, Object> param2s = new HashMap<>();
                param2s.put("approvalReceivers", params);
                param2s.put("content", mEtReson.getText().toString());
                param2s.put("deptId", SharePreferUtil.getDeptId(this));
                param2s.put("deptName", SharePreferUtil.getDeptName(this));
                param2s.put("startTime", mStartTime.getTime());
                param2s.put("endTime", mEndTime.getTime());
                param2s.put("photoIds", mGenerateApprovel.photoIds);
                param2s.put("voice", mGenerateApprovel.voice);
                param2s.put("leaveTypeName", mGenerateApprovel.leaveType);
                param2s.put("staffId", SharePreferUtil.getStaffId(this));
                param2s.put("staffName", SharePreferUtil.getUserName(this));
                param2s.put("tenantId", Constants.TENANT_ID);
                HttpUtil.post(RequestUrlConfig.UPLOAD_APPROVEL_Date_URL, param2s, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        super.onSuccess(jsonObject);
                        hideRequestView();
                        showToast("发起申请成功");
                        // Marks every photo with this submit's uuid as upload=true before starting
                        // UploadService.
                        WhereBuilder b = WhereBuilder.b();
                        b.and("resourceId", "=", uuid);
                        KeyValue upload = new KeyValue("upload", true);
                        try {
                            mDbManager.update(PhotoModel.class, b, upload);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        startService(new Intent(StartApprovalActivity.this, UploadService.class));
                        finish();
                    }
                    @Override
                    public void onFailed(int code, String error) {
                        // On failure the form stays open with its data. The photos keep their
                        // resourceId, but their upload flag is not changed.
                        super.onFailed(code, error);
                        hideRequestView();
                        showToast("发起申请失败");
                    }
                });
            }
        }else{
            showToast("审批人不能为空");
        }
    }

    /**
     * Posts a single Base64 image with its file id and name, and reports the result by toast.
     */
    void uploadApprovelPhoto(String base64Str, String fileId, String fileName) {
        showRequestView();
        Map<String, Object> param2s = new HashMap<>();
        param2s.put("base64Str", base64Str);
        param2s.put("fileId", fileId);
        param2s.put("fileName", fileName);
        HttpUtil.post(RequestUrlConfig.UPLOAD_APPROVEL_iMAGE_URL, param2s, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                showToast("图片上传成功");
            }

            @Override
            public void onFailed(int code, String error) {
                super.onFailed(code, error);
                showToast("图片上传失败");
            }
        });
    }

}
