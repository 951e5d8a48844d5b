package com.valdanix.Jpush.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valdanix.AppFlow;
import com.valdanix.personnel_standards.R;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/** A push of each type raises its notification, whose intent opens its screen; a notice also shows on the work tab. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    private static final String SCREENS = "com.valdanix.personnel_standards.activity.";

    @Rule
    public final AppFlow app = new AppFlow();

    @Test
    public void eachPushRaisesItsNotificationThatOpensItsScreen() throws Exception {
        Activity main = app.login("zhangwei", "123456");
        push("StaffNotice", "n9", "{\"content\":\"明天全员参加安全培训\"}");
        assertEquals("明天全员参加安全培训", ((TextView) main.findViewById(R.id.tv_notice_content)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_notice_page).getVisibility());
        push("StaffNotepad", "np2", "{\"title\":\"交接记录\",\"note\":\"三号路中转站钥匙在值班室\",\"photoIds\":\"\"}");
        push("StaffApplication", "a7", "{}");
        push("StaffAttendance", "", "{}");
        push("ZykhCheckScore", "", "{}");

        // the notifications shown, by the screen that each one's intent opens
        Map<String, Notification> shown = new HashMap<>();
        for (Notification n : shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            shown.put(opens(n).getComponent().getClassName().substring(SCREENS.length()), n);
        }
        assertEquals(new HashSet<>(Arrays.asList("msg.NoticeDetailActivity", "common.NotepadCreateActivity",
                "approve.ApprovalActivity", "attendance.AttendanceActivity", "task.ZzkhActivity")), shown.keySet());
        assertEquals("a7", opens(shown.get("approve.ApprovalActivity")).getStringExtra("ApprovalId"));

        // the notepad's and the notice's open what they carry
        shown.get("common.NotepadCreateActivity").contentIntent.send();
        Activity note = app.next();
        assertEquals("三号路中转站钥匙在值班室", ((TextView) note.findViewById(R.id.cn_et_content)).getText().toString());
        assertTrue(AppFlow.texts(note).contains("交接记录"));
        shown.get("msg.NoticeDetailActivity").contentIntent.send();
        Activity notice = app.next();
        assertEquals("明天全员参加安全培训", ((TextView) notice.findViewById(R.id.tv_notice_detail)).getText().toString());
    }

    /** Delivers a custom message as the push service does: a broadcast to the app's receiver. */
    private static void push(String type, String businessId, String json) throws Exception {
        JSONObject msg = new JSONObject();
        msg.put("notificationMessageId", "m-" + type);
        msg.put("notificationTypeCode", type);
        msg.put("notificationTitle", type);
        msg.put("notificationContent", "");
        msg.put("notificationJson", json);
        msg.put("bussinessId", businessId);
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(context.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, msg.toString()));
        AppFlow.idle();
    }

    private static Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }
}
