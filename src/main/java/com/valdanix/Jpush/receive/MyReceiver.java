/*
 * Receives JPush broadcasts and handles each one by its action. A registration id is saved to
 * shared preferences. A custom message is parsed into a BaseMessage, matched by its type code to a
 * NotificationTypeEnum, and turned into a local notification through NoticeManager, with a tap
 * intent that depends on the type. Tapping a pushed notification of type StaffApplication opens
 * the approval screen. Other actions are only logged, and printBundle supplies a readable dump of
 * the extras; any exception inside onReceive is printed and the broadcast is dropped.
 */
package com.valdanix.Jpush.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.valdanix.common.util.StringUtils;
import com.valdanix.common.util.VorLog;
import com.valdanix.manager.NoticeManager;
import com.valdanix.personnel_standards.activity.approve.ApprovalActivity;
import com.valdanix.personnel_standards.activity.attendance.AttendanceActivity;
import com.valdanix.personnel_standards.activity.common.NotepadCreateActivity;
import com.valdanix.personnel_standards.activity.msg.NoticeDetailActivity;
import com.valdanix.personnel_standards.activity.msg.entity.BaseMessage;
import com.valdanix.personnel_standards.activity.msg.entity.NotificationTypeEnum;
import com.valdanix.personnel_standards.activity.task.ZzkhActivity;
import com.valdanix.util.SharePreferUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "appDebug JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The single catch at the end covers every branch, so a malformed JSON extra or a failed
        // parse ends this broadcast quietly instead of crashing the receiver.
        try {
            Bundle bundle = intent.getExtras();
            // The extras dump is built for every action before branching, so each received
            // broadcast is logged in full.
            VorLog.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                VorLog.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
                // The id is kept so other code can read it back from preferences.
                SharePreferUtil.savePushId(context, regId);

            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                VorLog.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

                String jsonData = bundle.getString("cn.jpush.android.MESSAGE");
                BaseMessage msg = BaseMessage.processData(jsonData);
                // An unparseable payload is ignored: no notification is shown.
                if (msg == null) {
                    return;
                }
                NotificationTypeEnum anEnum = NotificationTypeEnum.getEnumByKey(msg.notificationTypeCode);
                // A type code with no matching enum constant is logged and dropped without a
                // notification.
                if (anEnum == null) {
                    VorLog.i("未知通知类型");
                    return;
                }
                // Each case below builds its own target intent, and the message itself or its
                // business id travels as an extra, so the opened screen gets the data it needs.
                Intent mIntent = null;
                switch (anEnum) {
                    case Staff_Notepad:
                        mIntent = new Intent(context, NotepadCreateActivity.class);
                        mIntent.putExtra("IntentModel", msg);
                        NoticeManager.getInstance().sendNotice(context, msg.notificationTitle, msg.notificationContent, mIntent);
                        break;
                    case STAFF_NOTICE:
                        String mContent;
                        // optString returns an empty string when "content" is absent, so the
                        // fallback to notificationContent happens only when notificationJson
                        // cannot be parsed at all.
                        try {
                            JSONObject mJSONObject = new JSONObject(msg.notificationJson);
                            mContent = mJSONObject.optString("content");
                        } catch (Exception e) {
                            mContent = msg.notificationContent;
                            e.printStackTrace();
                        }
                        mIntent = new Intent(context, NoticeDetailActivity.class);
                        mIntent.putExtra("IntentModel", msg);
                        NoticeManager.getInstance().sendNotice(context, msg.notificationTitle, mContent, mIntent);
                        // Besides the visible notification, a broadcast carrying the same message
                        // is sent so any component registered for this action can react to a new
                        // notice.
                        Intent intent2 = new Intent("android_action_new_notice_success");
                        intent2.putExtra("IntentModel", msg);
                        context.sendBroadcast(intent2);
                        break;
                    case STAFF_APPLICATION:
                        mIntent = new Intent(context, ApprovalActivity.class);
                        mIntent.putExtra("ApprovalId", msg.bussinessId);
                        NoticeManager.getInstance().sendNotice(context, msg.notificationTitle, msg.notificationContent, mIntent);
                        break;
                    case STAFF_ATTENDANCE:
                        mIntent = new Intent(context, AttendanceActivity.class);
                        NoticeManager.getInstance().sendNotice(context, msg.notificationTitle, msg.notificationContent, mIntent);
                        break;
                    case ZYKH_CHECK_SCORE:
                        mIntent = new Intent(context, ZzkhActivity.class);
                        NoticeManager.getInstance().sendNotice(context, msg.notificationTitle, msg.notificationContent, mIntent);
                        break;
                    case ZYKH_REFORM_COMPLETE:
                        NoticeManager.getInstance().sendNotice(context, msg.notificationTitle, msg.notificationContent, mIntent);
                        break;
                }
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                VorLog.d(TAG, "[MyReceiver] 接收到推送下来的通知");

            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                VorLog.d(TAG, "[MyReceiver] 用户点击打开了通知");
                // The extra is a JSON string; its notificationTypeCode decides which screen opens.
                String mExtra_extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
                if (!StringUtils.isEmpty(mExtra_extra)) {
                    JSONObject mJSONObject = new JSONObject(mExtra_extra);
                    String mNotificationTypeCode = mJSONObject.optString("notificationTypeCode");
                    // optString yields an empty string for a missing key, so this equals call
                    // cannot hit null; only the StaffApplication type opens a screen, and other
                    // types do nothing here.
                    if (mNotificationTypeCode.equals("StaffApplication")) {
                        String bussinessId = mJSONObject.optString("bussinessId");
                        Intent i = new Intent(context, ApprovalActivity.class);
                        i.putExtra("ApprovalId", bussinessId);
                        // NEW_TASK is required because the receiver's context is not an Activity;
                        // CLEAR_TOP brings an existing ApprovalActivity forward and removes any
                        // screens stacked above it.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(i);
                    }

                }
            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                VorLog.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                // The flag defaults to false when the extra is absent.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                VorLog.d(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                VorLog.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The notification id is stored as an int, so it is read with getInt.
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.ACTION_REGISTRATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extra payload adds nothing to the dump; it is only noted in the log.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    VorLog.i(TAG, "This message has no Extra data");
                    continue;
                }

                // Each field of the extra JSON becomes its own line, e.g. a payload
                // {"a":"1","b":"2"} adds two lines tagged with the extra key; a parse error is
                // logged and the loop moves on to the next key.
                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    VorLog.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // Remaining keys are read as strings; Bundle.getString gives null for a value of
                // another type, so such values appear as "null".
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }


}
