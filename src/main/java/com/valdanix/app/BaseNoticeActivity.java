/*
 * Shows a notice banner in the cover content view of an activity. It registers a receiver for
 * three notice broadcasts and keeps the message it shows in mBaseShowMsg, which a tap on the
 * banner opens in NoticeDetailActivity. A message passed in is shown directly. Otherwise
 * initNotice reads the current user's NoticeMsg row from the shared database and parses it, and if
 * there is no usable row it hides the banner. A new push is shown at once, and a reload from the
 * database is scheduled 5 seconds later. A settings broadcast cancels any pending reload, and a
 * cancel broadcast hides the banner only if its business id matches the shown message.
 */
package com.valdanix.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.util.VorLog;
import com.valdanix.entity.common.NoticeMsg;
import com.valdanix.personnel_standards.BaseNoticeShowListener;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.msg.NoticeDetailActivity;
import com.valdanix.personnel_standards.activity.msg.entity.BaseMessage;
import com.valdanix.util.SharePreferUtil;

import org.json.JSONObject;
import org.xutils.ex.DbException;

public class BaseNoticeActivity extends BaseActivity implements BaseNoticeShowListener {

    private TextView tv_notice_content;

    private View tv_mark;

    /**
     * Message currently on the banner. Null means a tap does nothing and a cancel broadcast is
     * ignored.
     */
    private BaseMessage mBaseShowMsg;

    private Handler mHandler;

    private BroadcastReceiver mNoticeChangedReceiver;

    /**
     * Runs on mHandler's thread 5000 ms after a new push. It reloads from the database, so the
     * pushed message is replaced by the stored one, or the banner is hidden if no row exists.
     */
    private Runnable changeNotice = new Runnable() {

        @Override
        public void run() {

            initNotice(null);
        }
    };

    @Override
    public int getCoverContentViewById() {

        return R.layout.view_sos_message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        tv_notice_content = (TextView) findViewById(R.id.tv_notice_content);
        tv_mark = findViewById(R.id.tv_mark);
        mHandler = new Handler();

        // The receiver is registered before the first initNotice and stays registered until
        // onDestroy.
        mNoticeChangedReceiver = new NoticeChangedReceiver();
        IntentFilter mRongSOSFilter = new IntentFilter();
        mRongSOSFilter.addAction(com.valdanix.app.ActionConfig.SETTING_NOTICE_ACTION);
        mRongSOSFilter.addAction(com.valdanix.app.ActionConfig.NEW_NOTICE_ACTION);
        mRongSOSFilter.addAction(com.valdanix.app.ActionConfig.CANCEL_NOTICE_ACTION);
        registerReceiver(mNoticeChangedReceiver, mRongSOSFilter);

        initNotice(null);

        findViewById(R.id.ll_notice_page).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A tap before any message is loaded does nothing.
                if (mBaseShowMsg != null) {
                    Intent intent = new Intent(mContext, NoticeDetailActivity.class);
                    intent.putExtra(Constants.INTENT_MODEL, mBaseShowMsg);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean hideCoverContentView() {

        return super.hideCoverContentView();
    }

    @Override
    public void hide() {

        // Part of BaseNoticeShowListener. Lets outside code hide or reload the banner.
        hideCoverContentView();
    }

    @Override
    public void show() {

        initNotice(null);
    }

    /**
     * Returns the first NoticeMsg row whose userId equals the stored user id. Returns null when
     * there is no row or when the query throws DbException.
     */
    private NoticeMsg getNoticeMsg() {

        NoticeMsg entity = null;
        try {
            entity = (NoticeMsg) MyApplication.mDbManager.selector(NoticeMsg.class).where("userId", "=", SharePreferUtil.getUserId(mContext))
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return entity;
    }

    private void initNotice(BaseMessage entity) {

        initNotice(entity, false);
    }

    /**
     * When isNewPush is true the mark is made INVISIBLE, which keeps its layout space. In the
     * database path, mBaseShowMsg is updated only when the stored JSON parses.
     */
    private void initNotice(BaseMessage entity, boolean isNewPush) {

        // 传入了消息就用传进来的信息展示，否则就拿数据库的信息展示
        if (entity != null) {
            showCoverContentView();
            tv_notice_content.setText(getMsgContent(entity));
            tv_mark.setVisibility(isNewPush ? View.INVISIBLE : View.VISIBLE);
        } else {
            // The mark is set visible before the lookup, even when the banner then ends up hidden.
            tv_mark.setVisibility(View.VISIBLE);
            NoticeMsg tempItem = getNoticeMsg();
            // A row with an empty id counts the same as no row.
            if (tempItem != null && !StringUtils.isEmpty(tempItem.id)) {
                BaseMessage model = BaseMessage.processData(tempItem.json);
                if (model != null) {
                    showCoverContentView();
                    mBaseShowMsg = model;
                    tv_notice_content.setText(getMsgContent(model));
                } else {
                    hideCoverContentView();
                }
            } else {
                hideCoverContentView();
            }
        }
    }

    /**
     * Returns the "content" value from notificationJson, or "" when that key is absent. If
     * building the JSONObject throws, it falls back to notificationContent, which may be null.
     */
    private String getMsgContent(BaseMessage entity) {

        String content = "";
        try {
            JSONObject json = new JSONObject(entity.notificationJson);
            content = json.optString("content");
        } catch (Exception e) {
            content = entity.notificationContent;
            e.printStackTrace();
        }
        return content;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Balances the registerReceiver call in onCreate.
        if (mNoticeChangedReceiver != null) {
            unregisterReceiver(mNoticeChangedReceiver);
        }
    }

    private class NoticeChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // 通知设置、新通知、取消通知三种广播
            if (intent.getAction().equals(com.valdanix.app.ActionConfig.SETTING_NOTICE_ACTION)) {
                NoticeMsg tempItem = getNoticeMsg();
                if (tempItem != null && !StringUtils.isEmpty(tempItem.id)) {
                    mBaseShowMsg = BaseMessage.processData(tempItem.json);
                    // Removes any reload still pending from a new push, so it cannot replace what
                    // is shown here.
                    mHandler.removeCallbacks(changeNotice);
                    VorLog.i("新通知消息：" + tempItem.json + "\n解析为空" + (mBaseShowMsg == null));
                    if (mBaseShowMsg != null) {
                        initNotice(mBaseShowMsg, false);
                    }
                }
            } else if (intent.getAction().equals(com.valdanix.app.ActionConfig.NEW_NOTICE_ACTION)) {
                mBaseShowMsg = (BaseMessage) intent.getSerializableExtra(Constants.INTENT_MODEL);

                // Each push posts its own reload, and earlier pending reloads are not removed
                // here.
                mHandler.postDelayed(changeNotice, 5000);

                if (mBaseShowMsg != null) {
                    initNotice(mBaseShowMsg, true);
                }

            } else if (intent.getAction().equals(com.valdanix.app.ActionConfig.CANCEL_NOTICE_ACTION)) {
                // The extra key is spelled "bussinessId", the same as the message field.
                String businessId = intent.getStringExtra("bussinessId");
                if (mBaseShowMsg != null && !StringUtils.isEmpty(businessId) && mBaseShowMsg.bussinessId.equals(businessId)) {
                    mBaseShowMsg = null;
                    hideCoverContentView();
                }
            }
        }
    }
}
