/*
 * Shows the text of a serialized BaseMessage passed in the intent and lets the user set or cancel
 * a single stored reminder for it. Reminders are NoticeMsg rows in MyApplication.mDbManager,
 * looked up by the current user id. initStatus compares the stored row's id with the message's
 * bussinessId and sets isNoticeMsg and the right action bar label. The right button then calls
 * cancelNoticeMsg or setNoticeMsg, and afterwards re-reads the state. Successful changes are
 * announced by broadcast so other screens can react.
 */
package com.valdanix.personnel_standards.activity.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valdanix.app.MyApplication;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.base.CnBaseActivity;
import com.valdanix.common.factory.CnDialogFactory;
import com.valdanix.common.util.ConvertUtil;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.common.view.dialog.OnDialogClickListener;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.entity.common.NoticeMsg;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.msg.entity.BaseMessage;
import com.valdanix.util.SharePreferUtil;

import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;

/**
 * @desc描述：消息或通知详情界面
 */
public class NoticeDetailActivity extends BaseActivity {
    @ViewInject(R.id.tv_notice_detail)
    private TextView tv_notice_detail;

    /**
     * Replaced on every intent, including through onNewIntent, so all later actions act on the
     * latest message.
     */
    private BaseMessage msg;

    /**
     * True only when the stored reminder's id equals this message's bussinessId. It decides
     * whether the right button cancels or sets.
     */
    private boolean isNoticeMsg;

    @Override
    public int getContentViewById() {
        return R.layout.activity_notice_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before getDataFromBeforePage, which writes into tv_notice_detail.
        ViewUtil.inject(this);
        getDataFromBeforePage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity is reused here, so data is reloaded from the new intent, not from
        // getIntent().
        getDataFromBeforePage(intent);
    }

    private void getDataFromBeforePage(Intent intent) {
        // A missing "IntentModel" extra closes the screen after a toast.
        msg = (BaseMessage) intent.getSerializableExtra("IntentModel");
        if (msg == null) {
            showToast("数据异常");
            finish();
        } else {
            mActionBar.setTitle(msg.notificationTitle);
            String info;
            // Uses the "content" key of notificationJson and falls back to notificationContent
            // only when parsing throws, for example on null or non-object JSON. For
            // notificationJson of {"title":"x"}, optString returns "" and no fallback happens.
            try {
                info = new JSONObject(msg.notificationJson)
                        .optString("content");
            } catch (Exception e) {
                info = msg.notificationContent;
                e.printStackTrace();
            }
            tv_notice_detail.setText(ConvertUtil.convertDefaultString(info));
            // Runs after msg is set, because the comparison needs msg.bussinessId.
            initStatus();
        }
    }

    private void initStatus() {
        NoticeMsg noticeMsg = getNoticeMsg();
        if (noticeMsg != null && noticeMsg.id.equals(msg.bussinessId)) {
            isNoticeMsg = true;
            mActionBar.setRightText("取消提醒");
        } else {
            isNoticeMsg = false;
            mActionBar.setRightText("提醒");
        }
    }

    /**
     * Does not delete the row. It saves a NoticeMsg for the current user with empty id, json and
     * msg, so initStatus no longer finds a match.
     */
    private void cancelNoticeMsg() {
        boolean isSetSuccess = false;
        NoticeMsg msg = new NoticeMsg();
        msg.userId = SharePreferUtil.getUserId(mContext);
        msg.id = "";
        msg.json = "";
        msg.msg = "";
        try {
            MyApplication.mDbManager.saveOrUpdate(msg);
            isSetSuccess = true;
            Intent intent = new Intent(
                    "android_action_cancel_notice_success");
            // Sent only after the save succeeds, carrying the bussinessId of the reminder that was
            // cleared.
            intent.putExtra("bussinessId", this.msg.bussinessId);
            sendBroadcast(intent);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (isSetSuccess) {
            showToast("取消通知提醒成功");
        } else {
            showToast("取消通知提醒失败");
        }
    }

    private void setNoticeMsg() {
        NoticeMsg noticeMsg = getNoticeMsg();
        // Only one reminder per user is read back through getNoticeMsg, so a stored row with a
        // non-empty id asks for confirmation before it is overwritten.
        if (noticeMsg != null && !StringUtils.isEmpty(noticeMsg.id)) {
            CnDialogFactory.createSimpleDialog(mContext,
                    "您已经有一个消息提醒了，是否覆盖设置。", new OnDialogClickListener() {
                        @Override
                        public void onConfirmClick(String edit) {
                            boolean isSetSuccess = false;
                            NoticeMsg msg = new NoticeMsg();
                            msg.userId = SharePreferUtil
                                    .getUserId(mContext);
                            try {
                                // Builds the reminder text the same way as the on-screen text,
                                // using JSON content first and notificationContent on failure.
                                msg.msg = new JSONObject(
                                        NoticeDetailActivity.this.msg.notificationJson)
                                        .optString("content");
                            } catch (Exception e) {
                                msg.msg = NoticeDetailActivity.this.msg.notificationContent;
                                e.printStackTrace();
                            }
                            msg.id = NoticeDetailActivity.this.msg.bussinessId;
                            // The whole message is kept as Gson JSON so the reminder can carry it
                            // later.
                            msg.json = new Gson().toJson(NoticeDetailActivity.this.msg);
                            try {
                                MyApplication.mDbManager.saveOrUpdate(msg);
                                isSetSuccess = true;
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            if (isSetSuccess) {
                                showToast("设置通知提醒成功");
                                // After success the label is refreshed, listeners are told,
                                // RESULT_OK is returned and the screen closes.
                                initStatus();
                                NoticeDetailActivity.this
                                        .sendBroadcast(new Intent(
                                                "android_action_setting_new_notice_success"));
                                NoticeDetailActivity.this.setResult(RESULT_OK);
                                NoticeDetailActivity.this.finish();
                            } else {
                                showToast("设置通知提醒失败");
                            }
                        }
                    });
        } else {
            boolean isSetSuccess = false;
            NoticeMsg msg = new NoticeMsg();
            msg.userId = SharePreferUtil.getUserId(mContext);
            // This direct path stores notificationContent as is, without the JSON content
            // extraction that the dialog path uses.
            msg.msg = this.msg.notificationContent;
            msg.id = this.msg.bussinessId;
            msg.json = new Gson().toJson(this.msg);
            try {
                MyApplication.mDbManager.saveOrUpdate(msg);
                isSetSuccess = true;
            } catch (DbException e) {
                e.printStackTrace();
            }
            if (isSetSuccess) {
                showToast("设置通知提醒成功");
                sendBroadcast(new Intent(
                        "android_action_setting_new_notice_success"));
                setResult(RESULT_OK);
                finish();
            } else {
                showToast("设置通知提醒失败");
            }
        }
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setRightText("提醒");
        actionBar.setListener(new CnBaseActivity.DefaultActionBarListener() {
            @Override
            public void clickRight(View view) {
                if (isNoticeMsg) {
                    cancelNoticeMsg();
                } else {
                    setNoticeMsg();
                }
                // Re-reads the stored reminder after either action, so isNoticeMsg and the label
                // follow what was actually saved.
                initStatus();
            }
        });
    }

    /**
     * Returns the first NoticeMsg row whose userId matches the current user. It returns null when
     * there is none or when the query throws DbException.
     */
    private NoticeMsg getNoticeMsg() {
        NoticeMsg msg = null;
        try {
            msg = MyApplication.mDbManager.selector(NoticeMsg.class)
                    .where("userId", "=", SharePreferUtil.getUserId(mContext))
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return msg;
    }
}
