/*
 * Screen for dispatching a task to one receiver as text, a short voice clip, or both. init wires
 * the inputs: holding iv_speak drives RecordManager, whose callbacks enforce length and size
 * limits and switch the panel into review mode through showOrHide. onViewClicked handles deleting,
 * replaying and sending the clip. Sending posts text and voice as separate HTTP requests through
 * sendText and sendVoice; each success appends a Message row to the list adapter and resets its
 * input. mRecordInfo is the shared state that carries the current clip from recording to sending,
 * and it is cleared when the clip is discarded, rejected as too short, or sent.
 */
package com.valdanix.personnel_standards.activity.monitor.task;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.valdanix.app.Constants;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.util.SharePreferUtil;
import com.valdanix.common.util.VorLog;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.manager.OnMediaRecordCallback;
import com.valdanix.manager.PlayerManager;
import com.valdanix.manager.RecordFileInfo;
import com.valdanix.manager.RecordManager;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.monitor.task.adapater.SendTaskAdapter;
import com.valdanix.personnel_standards.activity.monitor.task.bean.Message;
import com.wg.viewandutils.AbsListView.Util.View.CharacterStringFormt;
import com.wg.viewandutils.AbsListView.Util.View.GeneralUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 任务派发
 */

public class ReleaseTaskActivity extends BaseActivity {

    @Bind(R.id.tv_receive)
    TextView            mTvReceive;
    @Bind(R.id.ll_title)
    LinearLayout        mLlTitle;
    @Bind(R.id.listview)
    ListView            mListview;
    @Bind(R.id.iv_voice)
    ImageView           mIvVoice;
    @Bind(R.id.et_context)
    EditText            mEtContext;
    @Bind(R.id.activity_release_task)
    RelativeLayout      mActivityReleaseTask;
    @Bind(R.id.tv_tip)
    TextView            mTvTip;
    @Bind(R.id.iv_speak)
    ImageView           mIvSpeak;
    @Bind(R.id.iv_delete)
    ImageView           mIvDelete;
    @Bind(R.id.iv_listen)
    ImageView           mIvlisten;
    @Bind(R.id.rl_speak)
    RelativeLayout      mRlSpeak;
    @Bind(R.id.tv_time)
    TextView            tv_time;

    ListView listview;

    private PlayerManager  mPlayerManager;
    private RecordManager  mRecordManager;
    private RecordFileInfo mRecordInfo;
    SendTaskAdapter        mSendTaskAdapter;
    /**
     * Handed to the adapter in init; sent messages are appended through mSendTaskAdapter.add,
     * followed by notifyDataSetChanged.
     */
    List<Message> mlist = new ArrayList<>();

    @Override
    public int getContentViewById() {
        return R.layout.activity_release_task;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init dereferences the bound view fields, so they must already be bound when it runs.
        init();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both managers are created in init; the null checks cover a destroy that happens before
        // init has created them.
        if (mRecordManager != null) {
            mRecordManager.onDestroy();
        }
        if (mPlayerManager != null) {
            mPlayerManager.onDestroy();
        }
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("任务派发");
    }

    String receiverIds;
    String staffName;

    void init() {
        // The receiver comes from the "staffId" extra and is sent as receiverIds on every request;
        // a missing extra leaves it null.
        receiverIds = getIntent().getStringExtra("staffId");
        staffName = getIntent().getStringExtra("staffName");
        mTvReceive.setText(staffName);
        mSendTaskAdapter = new SendTaskAdapter(this, mlist);
        mListview.setAdapter(mSendTaskAdapter);
        CharacterStringFormt.setEtFilter(mEtContext);
        // Touching the text box abandons voice mode: it hides the speak panel, drops the clip
        // reference while the file itself stays on disk, and restores the idle prompt. Returning
        // false lets the EditText still handle the touch for focus and cursor placement.
        mEtContext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mRlSpeak.setVisibility(View.GONE);
                showOrHide(false);
                mRecordInfo = null;
                tv_time.setVisibility(View.INVISIBLE);
                mTvTip.setText("按住说话");
                return false;
            }

        });
        mIvSpeak.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Presses within 1000 ms of the last accepted start are refused.
                        // currentTimeMillis starts at 0, so the first press always passes.
                        // Example: with a start accepted at t, a press at t+800 shows the warning
                        // and starts nothing, but its ACTION_UP still calls stopRecording.
                        if (System.currentTimeMillis() - currentTimeMillis < 1000) {
                            showToast("请不要操作过快");
                        }else{
                            currentTimeMillis = System.currentTimeMillis();
                            mRecordManager.startRecording();
                            mTvTip.setText("松开试听");
                            tv_time.setVisibility(View.VISIBLE);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        mRecordManager.stopRecording();
                        break;
                    default:
                        break;
                }
                // Returning false keeps the view's normal touch handling, so the click forwarded
                // by the binder still fires after the press.
                return false;
            }
        });
        // The manager is created after the touch listener is attached, which works because the
        // listener only uses it when a touch arrives after init has returned.
        mRecordManager = new RecordManager();
        mRecordManager.setListener(new OnMediaRecordCallback() {

            @Override
            public void onError(String msg) {
                showToast(msg);
            }

            @Override
            public void onUpdateTime(long second) {
                VorLog.i("录制时间:" + second / 1000);
                if (second / 1000 > 4) {
                    showToast(getResources().getString(R.string.voice_length_time, 4));
                    mRecordManager.stopRecording();
                } else {
                    tv_time.setText(GeneralUtils.starttime(second/1000));
                }
            }

            @Override
            public void onRecording(int level) {
                VorLog.i("音量等级:" + level);
            }

            @Override
            public void onRecordFinished(RecordFileInfo recordFileInfo) {
                mRecordInfo = recordFileInfo;
                if (mRecordInfo != null) {
                    // Clips shorter than 1000 ms from start to end are rejected and the reference
                    // dropped, which leaves the panel in record mode.
                    if (mRecordInfo.endTime - mRecordInfo.startTime < 1000) {
                        showToast("录制时间太短，请重新录制");
                        mRecordInfo = null;
                        return;
                    } else {
                        File mFile = new File(recordFileInfo.filePath);
                        // Size is measured in whole KiB against 10240 KiB. For example, 10,486,784
                        // bytes is 10241 KiB and gets deleted, while anything up to 10,486,783
                        // bytes still counts as 10240 KiB and moves on to review mode.
                        if (mFile.length() / 1024 > 1024 * 10) {
                            VorLog.d("+mFile.length()=" + mFile.length());
                            mFile.delete();
                            showToast("文件大小超过10K,请重新录制");
                        } else {
                            showOrHide(true);
                            mTvTip.setText("点击试听");
                        }
                    }
                }
            }
        });
        mPlayerManager = new PlayerManager();
    }
    long currentTimeMillis;
    /**
     * true switches to review mode: listen and delete are shown, and the speak button becomes
     * INVISIBLE so the layout keeps its space. false returns to record mode with both review
     * buttons GONE.
     */
    void showOrHide(boolean isShow) {
        if (isShow) {
            mIvSpeak.setVisibility(View.INVISIBLE);
            mIvlisten.setVisibility(View.VISIBLE);
            mIvDelete.setVisibility(View.VISIBLE);
        } else {
            mIvSpeak.setVisibility(View.VISIBLE);
            mIvlisten.setVisibility(View.GONE);
            mIvDelete.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.tv_tip, R.id.iv_speak, R.id.iv_delete, R.id.iv_listen, R.id.iv_voice, R
            .id.iv_to_position})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_delete:
                // Deletes the clip file if it still exists. A failure to delete is ignored, and
                // the UI is reset regardless.
                showOrHide(false);
                if (mRecordInfo != null) {
                    try {
                        File mFile = new File(mRecordInfo.filePath);
                        if (mFile.exists()) {
                            mFile.delete();
                        }
                    } catch (Exception e) {

                    }
                }
                mRecordInfo = null;
                tv_time.setVisibility(View.INVISIBLE);
                mTvTip.setText("按住说话");

                break;
            case R.id.iv_voice:
                if (mRlSpeak.getVisibility() == View.VISIBLE) {
                    mRlSpeak.setVisibility(View.GONE);
                } else {
                    mRlSpeak.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_to_position:
                // Validation runs in order: first nothing to send at all, then text longer than
                // 100 characters. A valid voice clip paired with over-long text is therefore still
                // refused.
                if (TextUtils.isEmpty(mEtContext.getText().toString()) && mRecordInfo == null) {
                    showToast("请输入发送的内容");
                }else if(!TextUtils.isEmpty(mEtContext.getText().toString())&&mEtContext.getText().toString().length()>100) {
                    showToast("最大输入100个字符");
                }else{
                    // Text and voice go out as two independent requests in one tap. Whichever
                    // callback returns first calls hideRequestView, so the progress view can close
                    // while the other request is still pending.
                    showRequestView();
                    if (!TextUtils.isEmpty(mEtContext.getText().toString())) {
                        sendText(mEtContext.getText().toString());
                    }
                    if (mRecordInfo != null) {
                        try {
                            // The whole clip is read into memory in 4096-byte chunks and
                            // Base64-encoded with NO_WRAP, so the string carries no line breaks
                            // inside the request field.
                            FileInputStream mFileInputStream = new FileInputStream(new File
                                    (mRecordInfo.filePath));
                            ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
                            byte[] buffer = new byte[4096];
                            int n = 0;
                            while ((n = mFileInputStream.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                            }
                            out.flush();
                            out.close();
                            String b64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
                            sendVoice(b64, mRecordInfo.fileName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                break;
            case R.id.iv_listen:
                // Expects mRecordInfo to be set: the listen button is only shown by
                // showOrHide(true), which runs right after a clip passes both checks.
                if (!TextUtils.isEmpty(mRecordInfo.filePath)) {
                    if (mPlayerManager.isPlaying()) {
                        mPlayerManager.stopPlayer();
                        mIvlisten.setImageResource(R.mipmap.ic_listen);
                    } else {
                        mIvlisten.setImageResource(R.mipmap.ic_stop);
                        mPlayerManager.startPlay(mRecordInfo.filePath);
                        // The completion listener is attached after startPlay, so it relies on
                        // getMediaPlayer returning the player that startPlay just started. On a
                        // natural end it restores the listen icon; a manual stop resets the icon
                        // in the branch above.
                        mPlayerManager.getMediaPlayer()
                                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        mIvlisten.setImageResource(R.mipmap.ic_listen);
                                    }
                                });
                    }
                } else {
                    showToast("文件地址获取失败");
                }
                break;

        }
    }

    /**
     * Message type 0 marks a text row. The row text is read from mEtContext when the response
     * arrives, not from msg, and the box is cleared only on success, so a failed send keeps the
     * typed text.
     */
    void sendText(String msg) {
        Map<String, Object> map = new HashMap<>();
        map.put("tenantId", Constants.TENANT_ID);
        map.put("receiverIds", receiverIds);
        map.put("senderId", SharePreferUtil.getStaffId(this));
        map.put("senderName", SharePreferUtil.getUserName(this));
        map.put("text", msg);
        HttpUtil.post(RequestUrlConfig.UPLOAD_TEXT_URL, map, new RequestCallBack() {
            @Override
            public void onFailed(int code, String msg) {
                super.onFailed(code, msg);
                hideRequestView();
                showToast("文本内容发送失败");
            }

            @Override
            public void onSuccess(JSONObject obj) {
                super.onSuccess(obj);
                showToast("文本内容发送成功");
                mSendTaskAdapter.add(new Message(0, mEtContext.getText().toString(), "", System
                        .currentTimeMillis()));
                mSendTaskAdapter.notifyDataSetChanged();
                mEtContext.setText("");
                hideRequestView();
            }
        });
    }

    /**
     * base64Str holds the full clip. On success the row uses tv_time's shown duration as its label
     * and the path mRecordInfo had when the clip was sent.
     */
    void sendVoice(String base64Str, String fileName) {
        Map<String, Object> map = new HashMap<>();
        map.put("tenantId", Constants.TENANT_ID);
        map.put("receiverIds", receiverIds);
        map.put("base64Str", base64Str);
        map.put("senderId", SharePreferUtil.getStaffId(this));
        map.put("senderName", SharePreferUtil.getUserName(this));
        map.put("fileName", fileName);
        // Captured before the request because mRecordInfo may be cleared, by the delete button or
        // a touch on the text box, before the response returns.
        final String sentFilePath = mRecordInfo.filePath;
        HttpUtil.post(RequestUrlConfig.UPLOAD_VOICE_URL, map, new RequestCallBack() {
            @Override
            public void onFailed(int code, String msg) {
                super.onFailed(code, msg);
                showToast("语音内容发送失败");
                hideRequestView();
            }

            @Override
            public void onSuccess(JSONObject obj) {
                super.onSuccess(obj);
                showToast("语音内容发送成功");
                // Type 1 marks a voice row. The reset below matches the delete button's, except
                // that the sent file stays on disk and its path is kept by the row.
                mSendTaskAdapter.add(new Message(1, tv_time.getText().toString(), sentFilePath,
                        System.currentTimeMillis()));
                mSendTaskAdapter.notifyDataSetChanged();
                showOrHide(false);
                mRecordInfo = null;
                tv_time.setVisibility(View.INVISIBLE);
                mTvTip.setText("按住说话");
                hideRequestView();
            }
        });
    }
}
