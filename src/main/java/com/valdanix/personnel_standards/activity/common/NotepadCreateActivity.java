/*
 * Screen for writing, viewing and forwarding a notepad entry made of text, attached photos and a
 * voice clip. The mode field decides which controls initPageView shows. Saving from the action bar
 * stores the Notepad in the local database and switches the page to check mode. Forwarding opens a
 * contact picker, whose result stores the recipients and send type in fields. sendRemindToOther
 * then caches photo Base64 data, uoloadImage uploads the photos and counts down completions, and
 * sendMessage posts a rich-content message to each chosen person or to one group. The record and
 * player managers are created in onCreate and released in onDestroy.
 */
package com.valdanix.personnel_standards.activity.common;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.adapter.task.ImagePagerAdapter;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.base.CnBaseActivity;
import com.valdanix.common.entity.PhotoModel;
import com.valdanix.common.factory.CnDialogFactory;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.util.FileUtils;
import com.valdanix.common.util.JsonUtils;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.util.VorLog;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.common.view.dialog.OnDialogClickListener;
import com.valdanix.common.view.photo.PhotoLayoutView;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.entity.common.Notepad;
import com.valdanix.entity.remind.NotepadPhoto;
import com.valdanix.manager.OnMediaPlayCallback;
import com.valdanix.manager.OnMediaRecordCallback;
import com.valdanix.manager.PlayerManager;
import com.valdanix.manager.RecordFileInfo;
import com.valdanix.manager.RecordManager;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.copysend.CopyAndSendActivity;
import com.valdanix.personnel_standards.activity.msg.entity.BaseMessage;
import com.valdanix.util.SharePreferUtil;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rongyun.com.rongyun.SendMethod.SendMethod;
import rongyun.com.rongyun.bean.Person.Person;

/**
 * Function: 记事本
 */
public class NotepadCreateActivity extends BaseActivity {
    /**
     * Request code for the contact picker started by the send button; onActivityResult only
     * handles results carrying this code.
     */
    private static final int Request_Code_Address_Book = 10;
    public static final int PAGE_TYPE_CHECK = 0;//检查页面
    public static final int PAGE_TYPE_EDIT = 1;//编辑页面
    public static final int PAGE_TYPE_REMIND = 2;//来自其它人的记事本

    private Notepad mNotepad;
    /**
     * Starts as edit mode, and onCreate overwrites it before the first initPageView. After that,
     * saveNotepad and the right action-bar button move the page between check and edit.
     */
    private int mCurrentType = PAGE_TYPE_EDIT;//记录当前页面

    @ViewInject(R.id.cn_et_content)
    private EditText cn_et_content;

    @ViewInject(R.id.pl_photo_view)
    private PhotoLayoutView pl_photo_view;

    @ViewInject(R.id.ll_photo_layout)
    private View ll_photo_layout;

    @ViewInject(R.id.ll_record_layout)
    private View ll_record_layout;

    @ViewInject(R.id.tv_play_record)
    private TextView tv_play_record;

    @ViewInject(R.id.tv_record)
    private TextView tv_record;

    @ViewInject(R.id.tv_delete)
    private TextView tv_delete;

    @ViewInject(R.id.btn_send)
    private View btn_send;

    @ViewInject(R.id.tv_prompt1)
    private View tv_prompt1;

    @ViewInject(R.id.tv_prompt2)
    private View tv_prompt2;

    @ViewInject(R.id.tv_prompt3)
    private View tv_prompt3;

    /**
     * The player plays the file path held in mNotepad.voiceId, and the recorder's finish callback
     * writes that path.
     */
    private PlayerManager mPlayerManager;
    private RecordManager mRecordManager;

    public static final boolean IsPassRecord = true;

    /**
     * 绑定布局
     */
    @Override
    public int getContentViewById() {
        return R.layout.activity_notepad_create;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before any @ViewInject field is read, and initPageView below reads
        // them.
        ViewUtil.inject(this);

        // The source of the page decides its mode. A Notepad extra opens it read-only (check
        // mode). Otherwise a notepad reminder (BaseMessage) or a RichContentMessage opens a notepad
        // received from someone else (remind mode). With none, a new notepad is created for the
        // current user.
        RichContentMessage richContentMessage = getIntent().getParcelableExtra("RichContentMessage");

        Serializable serializable = getIntent().getSerializableExtra("IntentModel");

        // instanceof is already false for null, so this branch runs only for a Notepad extra.
        if (serializable != null && serializable instanceof Notepad) {
            mNotepad = (Notepad) serializable;
        }

        if (mNotepad != null) {
            mCurrentType = PAGE_TYPE_CHECK;
        } else if (serializable instanceof BaseMessage) {
            // A notepad reminder (the push and the reminder list) carries the note as its JSON.
            mCurrentType = PAGE_TYPE_REMIND;
            // Remind mode reads only the title, note and photoIds of this parsed notepad, so the
            // JSON must carry those fields.
            mNotepad = JsonUtils.fromJson(((BaseMessage) serializable).notificationJson, Notepad.class);
        } else if (richContentMessage != null) {
            mCurrentType = PAGE_TYPE_REMIND;
            mNotepad = new Notepad();
            // The message extra holds the comma-separated photo ids, which remind mode turns into
            // web image URLs.
            mNotepad.photoIds = richContentMessage.getExtra();
            mNotepad.note = richContentMessage.getContent();
            mNotepad.title = richContentMessage.getTitle();
        } else {
            mNotepad = new Notepad();
            // A new notepad gets only its owner here; checkData and the title dialog fill in the
            // note, photos and title before it is saved.
            mNotepad.userId = SharePreferUtil.getUserId(mContext);
        }

        initPageView();
        initRecord();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A recording still running is stopped when the screen leaves the foreground, so it does
        // not keep capturing in the background.
        if (mRecordManager != null && mRecordManager.isRecording()) {
            mRecordManager.stopRecording();
        }
        VorLog.i("onPause()");
    }

    private void initRecord() {
        mRecordManager = new RecordManager();
        mRecordManager.setListener(tv_record, new OnMediaRecordCallback() {
            @Override
            public void onError(String msg) {
                showToast(msg);
            }

            @Override
            public void onUpdateTime(long mSecond) {
                // mSecond is in milliseconds, and integer division truncates it, so 2500 logs as
                // 2.
                VorLog.i("录制时间:" + mSecond/1000);
            }

            @Override
            public void onRecording(int volumeLevel) {
                VorLog.i("音量等级:" + volumeLevel);

            }

            @Override
            public void onRecordFinished(RecordFileInfo mRecordFile) {
                // Storing the finished file path and redrawing replaces the record button with the
                // play and delete buttons in edit mode.
                mNotepad.voiceId = mRecordFile.filePath;
                initPageView();
            }
        });
        mPlayerManager = new PlayerManager();
        mPlayerManager.setListener(new OnMediaPlayCallback() {
            @Override
            public void onError(String msg) {
                showToast(msg);
            }

            @Override
            public void onUpdateTime(long mSecond) {

            }
        });
    }

    /**
     * 初始化titleBar
     */
    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("新建记事本");
        actionBar.setRightText("保存");

        actionBar.setListener(new CnBaseActivity.DefaultActionBarListener() {

            @Override
            public void clickRight(View v) {
                // In check mode the right button reads 修改 and only unlocks editing. Otherwise it
                // validates the input, asks the user to confirm the title, then saves. In remind
                // mode the button is hidden.
                if (mCurrentType == PAGE_TYPE_CHECK) {
                    mCurrentType = PAGE_TYPE_EDIT;
                    initPageView();
                } else if (checkData()) {
                    // checkData returns true only when a title already exists, so this dialog is
                    // prefilled with that title for confirmation.
                    CnDialogFactory.createEditDialog(mContext, "确认记事本标题", "确认", "取消", "请输入记事本名称", mNotepad.title, 8, "提示", 0, 0, new OnDialogClickListener() {
                        public void onConfirmClick(String edit) {
                            mNotepad.title = edit;
                            // isSend is cleared so that, after an edit, the next forward uploads
                            // the photos again before sending.
                            mNotepad.isSend = false;
                            saveNotepad();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Request_Code_Address_Book:
                    if (data != null) {
                        // The picker returns the chosen people as JSON for a Person list, plus
                        // sendType and groupId. sendMessage reads all three later from fields.
                        String listModel = data.getStringExtra("IntentModel");
                        sendType  = data.getIntExtra("sendType",0);
                        groupId  = data.getStringExtra("groupId");
                        listPersons = new Gson().fromJson(listModel, new TypeToken<ArrayList<Person>>() {}.getType());
                        sendRemindToOther();
                    }
                    break;
            }
        }
    }

    /**
     * Shows the images in a pager at full width and at the height of the visible window frame
     * taken from the decor view. The window neither takes focus nor closes on outside touches, so
     * only the title bar's left area dismisses it.
     */
    private void initPopWindow(List<String> imagePaths, boolean isWeb) {
        View view = View.inflate(mContext, R.layout.cn_view_image_popup, null);
        CnActionBar cab_title = (CnActionBar) view.findViewById(R.id.cab_title);
        cab_title.setTitle("图片集");

        ViewPager imageVP = (ViewPager) view.findViewById(R.id.vp_image);
        ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(mContext, imagePaths, isWeb);
        imageVP.setAdapter(imagePagerAdapter);

        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        final PopupWindow mPicPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                outRect.height());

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
    /**
     * Recipients from the last picker result; sendMessage iterates over them when sendType is 0.
     */
    ArrayList<Person> listPersons;
    private void sendRemindToOther(){
        // Pairs each local photo path with the photo id at the same index; checkData built both
        // lists in the same order, so the positions match. For example, localPhotoIds
        // "a.jpg,b.jpg" with photoIds "7,9" give records with ids 7 and 9. Empty paths are
        // skipped.
        List<NotepadPhoto> notepadPhotoList = new ArrayList<>();
        if (!StringUtils.isEmpty(mNotepad.localPhotoIds)) {
            String[] photos = mNotepad.photoIds.split(",");
            String[] localPhotos = mNotepad.localPhotoIds.split(",");

            NotepadPhoto notepadPhoto;
            for (int i = 0; i < localPhotos.length; i++) {
                if (!StringUtils.isEmpty(localPhotos[i])) {
                    notepadPhoto = new NotepadPhoto();
                    notepadPhoto.id = photos[i];
                    notepadPhoto.base64Img = FileUtils.getImageBase64Str(localPhotos[i]);
                    notepadPhotoList.add(notepadPhoto);
                }
            }
            //保存
            if (notepadPhotoList.size()>0){
                try {
                    // Photos are stored in the database before uploading, and each row is deleted
                    // once its own upload succeeds. A storage failure shows a toast and stops the
                    // forward.
                    mDbManager.saveOrUpdate(notepadPhotoList);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("图片保存失败");
                    return;
                }
            }

        }

        // With no local photos the list stays empty, and uoloadImage goes straight to sending.
        uoloadImage(notepadPhotoList);
    }
    /**
     * 上传图片
     *
     * @param notepadPhotoList notepad
     */
    void uoloadImage(final List<NotepadPhoto> notepadPhotoList) {
        // Starts one upload per photo and sends the message only when the last success brings
        // count to zero. A failed upload leaves count above zero, so no message follows in that
        // round.
        try {
            if (notepadPhotoList!=null&&notepadPhotoList.size()>0) {
                   count=notepadPhotoList.size();
                // When isSend is already true, the photos were uploaded in an earlier round, so
                // the message goes out at once.
                if(mNotepad.isSend)
                sendMessage(notepadPhotoList);
                else
                    for (final NotepadPhoto notepadPhoto : notepadPhotoList) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("base64Str", notepadPhoto.base64Img);
                        params.put("fileId", notepadPhoto.id);
                        params.put("fileName", "jpg");
                        HttpUtil.post(RequestUrlConfig.UPLOAD_APPROVEL_iMAGE_URL, params, new RequestCallBack() {
                            @Override
                            public void onSuccess(JSONObject data) {
                                try {
                                    mDbManager.delete(notepadPhoto);
                                    count--;
                                    if(count==0) {
                                        // The sent flag is written both to the stored row matching
                                        // the id and to the in-memory notepad, so a later forward
                                        // skips the upload.
                                        mDbManager.update(Notepad.class, WhereBuilder.b("id", "=", mNotepad.id), new KeyValue("isSend", true));
                                        mNotepad.isSend=true;
                                        sendMessage(notepadPhotoList);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                super.onFailed(code, msg);
                            }
                        });
                    }

            } else {
                sendMessage(notepadPhotoList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Number of uploads still pending in the current round. uoloadImage sets it to the list size,
     * and each upload success decrements it.
     */
    int count=0;
    /**
     * 0 selects one private message per person; any other value selects a single message to
     * groupId.
     */
    int sendType=0;
    String groupId="";

    void sendMessage(List<NotepadPhoto> notepadPhotoList) {
        // Joins the photo ids into a comma list and drops the trailing comma, so ids 7 and 9 give
        // "7,9". The first id, appended to the image base URL, becomes the message's thumbnail.
        StringBuilder mStringBuilder = new StringBuilder();
        if (notepadPhotoList != null) {
            for (NotepadPhoto notepadPhoto : notepadPhotoList) {
                mStringBuilder.append(notepadPhoto.id).append(",");
            }
            if (!StringUtils.isEmpty(mStringBuilder.toString())) {
                mStringBuilder.deleteCharAt(mStringBuilder.lastIndexOf(","));
            }
        }


        String title_img="";
        if (!StringUtils.isEmpty(mStringBuilder.toString())){
            title_img= RequestUrlConfig.APPROVEL_IMG_URL+mStringBuilder.toString().split(",")[0];
        }
        // Private sending shows one toast per person, so two recipients produce two success or
        // failure toasts.
        if(sendType ==0) {
            for (Person node:listPersons) {
                SendMethod.sendRichContentMessage(node.id, Conversation.ConversationType.PRIVATE, mNotepad.title, mNotepad.note, title_img, mStringBuilder.toString(), new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {
                        showToast("转发成功");
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        showToast("转发失败");
                    }
                });
            }
        }else{
            SendMethod.sendRichContentMessage(groupId, Conversation.ConversationType.GROUP, mNotepad.title, mNotepad.note, title_img, mStringBuilder.toString(), new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message message) {

                }

                @Override
                public void onSuccess(Message message) {
                    showToast("转发成功");
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    showToast("转发失败");
                }
            });
        }
    }

    //检查数据
    private boolean checkData() {
        // Copies the editor text, the current time and the photo lists into mNotepad. It returns
        // true only when a title already exists. With no title, it asks for one and saves
        // directly, then returns false so the caller does not open a second dialog. Empty text
        // only shows a toast.
        boolean isSave = false;
        String prompt = cn_et_content.getText().toString().trim();

        if (StringUtils.isEmpty(prompt)) {
            showToast("请填写日志");
        } else {
            mNotepad.note = prompt;
            mNotepad.lastChangedTime = DateUtils.getCurrTimeMillis();
            //保存图片

            if (pl_photo_view.mPhotoModels.size() > 0) {
                StringBuilder photoPaths = new StringBuilder();
                StringBuilder ids = new StringBuilder();
                // Builds the path and id lists in the same order with no trailing comma; three
                // photos give "p1,p2,p3" and "i1,i2,i3".
                for (int i = 0; i < pl_photo_view.mPhotoModels.size(); i++) {

                    photoPaths.append(pl_photo_view.mPhotoModels.get(i).imagePath);
                    ids.append(pl_photo_view.mPhotoModels.get(i).id);
                    if (i != pl_photo_view.mPhotoModels.size() - 1) {
                        photoPaths.append(",");
                        ids.append(",");
                    }
                }
                mNotepad.localPhotoIds=photoPaths.toString();
                mNotepad.photoIds=ids.toString();
            } else {
                mNotepad.localPhotoIds = "";
                mNotepad.photoIds = "";
            }

            if (StringUtils.isEmpty(mNotepad.title)) {
                CnDialogFactory.createEditDialog(mContext, "记事本", "确认", "取消", "请输入日志名称", "", 8, "提示", 0, 0, new OnDialogClickListener() {
                    public void onConfirmClick(String edit) {
                        mNotepad.title = edit;
                        saveNotepad();
                    }
                });
            } else {
                isSave = true;
            }
        }
        return isSave;
    }


    @Event({R.id.tv_play_record,
            R.id.tv_delete,
            R.id.btn_send})
    private void onClick(View view) {

        switch (view.getId()) {


            case R.id.tv_play_record:
                // Tapping the play button toggles playback of the saved voice file.
                if (mPlayerManager.isPlaying()) {
                    mPlayerManager.stopPlayer();
                } else {
                    mPlayerManager.startPlay(mNotepad.voiceId);
                }

                break;

            case R.id.tv_delete:
                CnDialogFactory.createSimpleDialog(mContext, "确认删除这段语音？", new OnDialogClickListener() {

                    @Override
                    public void onConfirmClick(String msg) {
                        super.onConfirmClick(msg);
                        // Clearing voiceId and redrawing brings back the record button in edit
                        // mode.
                        mNotepad.voiceId = "";
                        if (mPlayerManager.isPlaying()) {
                            mPlayerManager.stopPlayer();
                        }
                        initPageView();
                    }
                });
                break;

            case R.id.btn_send:
                // The picker's result arrives in onActivityResult under Request_Code_Address_Book.
                Intent pickIntent= new Intent(mContext, CopyAndSendActivity.class);
                startActivityForResult(pickIntent, Request_Code_Address_Book);
                break;

            default:
                break;
        }
    }

    /**
     * Rebuilds the visibility and content of the page for mCurrentType. It runs again after every
     * mode change, finished recording and voice deletion.
     */
    private void initPageView() {
        if (mCurrentType == PAGE_TYPE_REMIND) {
            mActionBar.setRightBtnVisibility(false);
            btn_send.setVisibility(View.GONE);

            ll_record_layout.setVisibility(View.GONE);

            cn_et_content.setText(mNotepad.note);
            cn_et_content.setEnabled(false);

            mActionBar.setTitle(mNotepad.title);
            // Remind mode shows photos from their ids turned into web URLs. Check mode below uses
            // the local paths in localPhotoIds instead.
            ll_photo_layout.setVisibility(!StringUtils.isEmpty(mNotepad.photoIds) ? View.VISIBLE : View.GONE);
            if (! StringUtils.isEmpty(mNotepad.photoIds)) {
                pl_photo_view.setShowModel(true);
                List<PhotoModel> photoModels = new ArrayList<>();
                String[] photoPaths = mNotepad.photoIds.split(",");

                for (String path: photoPaths) {
                    photoModels.add(new PhotoModel(false, RequestUrlConfig.getWebImageUrl(path)));
                }
                pl_photo_view.addAllView(photoModels);
            }

        }

        if (mCurrentType == PAGE_TYPE_CHECK) {
            mActionBar.setTitle(mNotepad.title);
            mActionBar.setRightText("修改");

            cn_et_content.setText(mNotepad.note);
            cn_et_content.setEnabled(false);

            ll_photo_layout.setVisibility(!StringUtils.isEmpty(mNotepad.localPhotoIds) ? View.VISIBLE : View.GONE);
            ll_record_layout.setVisibility(!StringUtils.isEmpty(mNotepad.voiceId) ? View.VISIBLE : View.GONE);

            tv_delete.setVisibility(View.GONE);
            btn_send.setVisibility(View.VISIBLE);

            tv_play_record.setVisibility(View.VISIBLE);
            tv_record.setVisibility(View.GONE);

            if (! StringUtils.isEmpty(mNotepad.localPhotoIds)) {
                pl_photo_view.setShowModel(true);
                List<PhotoModel> photoModels = new ArrayList<>();
                String[] photoPaths = mNotepad.localPhotoIds.split(",");

                for (String path: photoPaths) {
                    photoModels.add(new PhotoModel(true, path));
                }
                // Clearing first stops repeated calls, such as the one after each save, from
                // stacking duplicate thumbnails.
                pl_photo_view.removeAllImageView();
                pl_photo_view.addAllView(photoModels);
            }

        } else if (mCurrentType == PAGE_TYPE_EDIT) {
            mActionBar.setRightText("保存");

            cn_et_content.setEnabled(true);
            btn_send.setVisibility(View.GONE);
            ll_photo_layout.setVisibility(View.VISIBLE);

            ll_record_layout.setVisibility(View.VISIBLE);

            // Edit mode turns show mode off; check and remind modes turn it on.
            pl_photo_view.setShowModel(false);

            if (StringUtils.isEmpty(mNotepad.voiceId)) {
                tv_play_record.setVisibility(View.GONE);
                tv_record.setVisibility(View.VISIBLE);
                tv_delete.setVisibility(View.GONE);

            } else {
                tv_delete.setVisibility(View.VISIBLE);
                tv_play_record.setVisibility(View.VISIBLE);
                tv_record.setVisibility(View.GONE);
            }
        }


        // After the per-mode setup, the record layout is hidden in every mode, so the visibility
        // set for it above never shows.
        ll_record_layout.setVisibility(View.GONE);
        
        // The three prompts appear only while editing.
        tv_prompt3.setVisibility(mCurrentType == PAGE_TYPE_EDIT ? View.VISIBLE : View.GONE);
        tv_prompt2.setVisibility(mCurrentType == PAGE_TYPE_EDIT ? View.VISIBLE : View.GONE);
        tv_prompt1.setVisibility(mCurrentType == PAGE_TYPE_EDIT ? View.VISIBLE : View.GONE);
    }

    /**
     * saveOrUpdate inserts the notepad or updates it by id. A database error is only logged; the
     * result is still set to OK and the page switches to check mode.
     */
    private void saveNotepad() {
        try {
            mDbManager.saveOrUpdate(mNotepad);
        } catch (DbException e) {
            e.printStackTrace();
        }
        setResult(RESULT_OK);
        mCurrentType = PAGE_TYPE_CHECK;
        initPageView();
    }

    @Override
    protected void onDestroy() {
        // Both managers are released here, while onPause only stops an active recording.
        super.onDestroy();

        if (mRecordManager != null) {
            mRecordManager.onDestroy();
        }

        if (mPlayerManager != null) {
            mPlayerManager.onDestroy();
        }
    }
}
