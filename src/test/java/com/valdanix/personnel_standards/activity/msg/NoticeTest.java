package com.valdanix.personnel_standards.activity.msg;

import static com.valdanix.AppFlow.list;
import static com.valdanix.AppFlow.rows;
import static com.valdanix.AppFlow.text;
import static com.valdanix.AppFlow.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valdanix.AppFlow;
import com.valdanix.personnel_standards.R;
import com.valdanix.stubserver.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Notices from the work tab (read, pin as the banner, unpin) and reminders from the main screen's left menu. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    static final String DETAIL = "com.valdanix.personnel_standards.activity.msg.NoticeDetailActivity",
            NOTEPAD_CREATE = "com.valdanix.personnel_standards.activity.common.NotepadCreateActivity";

    @Rule
    public final AppFlow app = new AppFlow();

    @Test
    public void readPinAndUnpinANotice() throws Exception {
        Activity main = app.login("zhangwei", "123456");
        AppFlow.click(main, "通知公告");
        Activity notices = app.next();
        ListView unread = list(notices, R.id.lv_unread_view), read = list(notices, R.id.lv_read_view);
        waitForRows(unread, 2);
        assertEquals(0, rows(read));

        // opening an unread notice moves it to the read list, and the server keeps it read by this staff member
        unread.performItemClick(null, 1, 0);
        assertEquals(1, rows(unread));
        assertEquals(1, rows(read));
        Intent started = shadowOf(notices).peekNextStartedActivity();
        final String id = ((com.valdanix.personnel_standards.activity.msg.entity.BaseMessage) started
                .getSerializableExtra("IntentModel")).bussinessId;
        AppFlow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                com.google.gson.JsonObject readBy = StubServer.store().byId("notices", id).getAsJsonObject("readBy");
                return readBy != null && readBy.has("s1");
            }
        });
        Activity detail = app.next();
        String content = StubServer.store().byId("notices", id).get("content").getAsString();
        assertEquals(content, ((TextView) detail.findViewById(R.id.tv_notice_detail)).getText().toString());

        // "提醒" pins it: the detail and the list close, and the work tab shows it as its banner
        detail.findViewById(R.id.cn_action_bar_right).performClick();
        assertEquals("设置通知提醒成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        shadowOf(notices).receiveResult(started, shadowOf(detail).getResultCode(), null);
        assertTrue(notices.isFinishing());
        AppFlow.idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_notice_page).getVisibility());
        assertEquals(content, ((TextView) main.findViewById(R.id.tv_notice_content)).getText().toString());

        // the banner opens the notice, whose "取消提醒" unpins it
        app.current = main;
        main.findViewById(R.id.ll_notice_page).performClick();
        detail = app.next();
        TextView right = (TextView) detail.findViewById(R.id.cn_action_bar_right);
        assertEquals("取消提醒", right.getText().toString());
        right.performClick();
        assertEquals("取消通知提醒成功", ShadowToast.getTextOfLatestToast());
        AppFlow.idle();
        assertEquals(View.GONE, main.findViewById(R.id.ll_notice_page).getVisibility());
    }

    @Test
    public void remindersListedByDayOpenTheirScreens() throws Exception {
        Activity main = app.login("zhangwei", "123456");
        AppFlow.click(main.findViewById(R.id.tv_main_left_menu));
        Activity remind = app.next();
        ListView list = list(remind, R.id.lv_remind);
        waitForRows(list, 3);
        // newest first; the date shows above the first reminder of each day
        int[] dateShown = {View.VISIBLE, View.GONE, View.VISIBLE};
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i + 1, null, list);
            assertEquals(dateShown[i], row.findViewById(R.id.tv_time).getVisibility());
        }
        String[] types = {"提醒", "审批", "考勤打卡"};
        for (int i = 0; i < 3; i++) {
            assertEquals(types[i], text(list.getAdapter().getView(i + 1, null, list), R.id.tv_type));
        }

        list.performItemClick(null, 3, 0);
        assertEquals("com.valdanix.personnel_standards.activity.attendance.AttendanceActivity",
                shadowOf(remind).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(null, 2, 0);
        Intent approval = shadowOf(remind).getNextStartedActivity();
        assertEquals("com.valdanix.personnel_standards.activity.approve.ApprovalActivity", approval.getComponent().getClassName());
        assertEquals("a1", approval.getStringExtra("ApprovalId"));

        // the notepad reminder opens the note it carries
        list.performItemClick(null, 1, 0);
        Activity note = app.next();
        assertEquals(NOTEPAD_CREATE, note.getClass().getName());
        assertEquals("二号路公厕洗手池漏水，已报修。", text(note.getWindow().getDecorView(), R.id.cn_et_content));
        assertTrue(AppFlow.texts(note).contains("巡查记录"));
    }
}
