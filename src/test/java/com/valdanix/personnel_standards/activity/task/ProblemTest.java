package com.valdanix.personnel_standards.activity.task;

import static com.valdanix.AppFlow.confirm;
import static com.valdanix.AppFlow.list;
import static com.valdanix.AppFlow.rows;
import static com.valdanix.AppFlow.text;
import static com.valdanix.AppFlow.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.MyApp;
import com.evralio.calendarview.DayPickerView;
import com.evralio.calendarview.SimpleMonthAdapter;
import com.valdanix.AppFlow;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.entity.task.ProblemCategory;
import com.valdanix.entity.task.ProblemResource;
import com.valdanix.entity.task.ReformProblemRecheck;
import com.valdanix.entity.task.ReportProblemUpload;
import com.valdanix.entity.task.Resource;
import com.valdanix.personnel_standards.R;
import com.valdanix.stubserver.Store;
import com.valdanix.stubserver.StubServer;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import org.xutils.db.sqlite.WhereBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

/** Problem reports (work tab "问题汇报"), the date range of their list, and rectification ("问题整改"). */
@RunWith(RobolectricTestRunner.class)
public class ProblemTest {

    @Rule
    public final AppFlow app = new AppFlow();

    @Test
    public void reportAProblemThatTheServerLists() throws Exception {
        Activity wthb = open("问题汇报");
        AppFlow.click(wthb.findViewById(R.id.iv_add));
        final Activity report = app.next();
        chooseResource(report);
        assertEquals("一号路公厕", text(report, R.id.tv_resource));
        ((EditText) report.findViewById(R.id.et_discription)).setText("公厕门锁损坏");
        AppFlow.addPhoto(report.findViewById(R.id.pl_photo_view));
        AppFlow.click(report.findViewById(R.id.btn_confirm));
        assertEquals("数据已在后台提交", ShadowToast.getTextOfLatestToast());

        upload(() -> StubServer.store().where("problems", "saveUserId", "u1").size() == 1);
        JsonObject sent = StubServer.store().where("problems", "saveUserId", "u1").get(0);
        assertEquals("res1", Store.str(sent, "resourceId"));
        assertEquals("ps1", Store.str(sent, "sourceParamId"));
        assertEquals("pc1", Store.str(sent, "categoryParamId"));
        assertEquals("PendingSend", Store.str(sent, "recordStatus"));

        // the server's tab lists it
        AppFlow.click(wthb.findViewById(R.id.tv_read_menu));
        ListView list = list(wthb, R.id.lv_record_view);
        waitForRows(list, 1);
        assertEquals("公厕门锁损坏", ((ReportProblemUpload) list.getAdapter().getItem(1)).description);
    }

    @Test
    public void aReportMissingAFieldIsRefused() throws Exception {
        Activity wthb = open("问题汇报");
        AppFlow.click(wthb.findViewById(R.id.iv_add));
        Activity report = app.next();
        AppFlow.click(report.findViewById(R.id.btn_confirm));
        assertEquals("请先选择考核对象", ShadowToast.getTextOfLatestToast());
        chooseResource(report);
        AppFlow.click(report.findViewById(R.id.btn_confirm));
        assertEquals("请填写问题备注！", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.et_discription)).setText("公厕门锁损坏");
        AppFlow.click(report.findViewById(R.id.btn_confirm));
        assertEquals("请拍照后再上传!", ShadowToast.getTextOfLatestToast());

        // with no problem sources synced, none is chosen
        MyApp.mDbManager.delete(ProblemResource.class);
        app.back();
        AppFlow.click(wthb.findViewById(R.id.iv_add));
        report = app.next();
        chooseResource(report);
        ((EditText) report.findViewById(R.id.et_discription)).setText("公厕门锁损坏");
        AppFlow.click(report.findViewById(R.id.btn_confirm));
        assertEquals("信息不全！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void draftsAreEditedDeletedAndSubmittedOneOrAll() throws Exception {
        Activity wthb = open("问题汇报");
        AppFlow.click(wthb.findViewById(R.id.iv_add));
        Activity report = app.next();
        chooseResource(report);
        for (String note : new String[] {"门锁损坏", "灯不亮", "地面积水"}) {
            ((EditText) report.findViewById(R.id.et_discription)).setText(note);
            AppFlow.addPhoto(report.findViewById(R.id.pl_photo_view));
            AppFlow.click(report.findViewById(R.id.btn_save));
            assertEquals("数据已保存", ShadowToast.getTextOfLatestToast());
        }
        app.back();
        ListView drafts = wthb.findViewById(R.id.lv_local_record_view);
        assertEquals(3, drafts.getAdapter().getCount());

        // the draft's source and category, since gone from the synced lists, stay as saved
        MyApp.mDbManager.delete(ProblemResource.class, WhereBuilder.b("id", "=", "ps1"));
        MyApp.mDbManager.delete(ProblemCategory.class, WhereBuilder.b("id", "=", "pc1"));
        row(drafts, "门锁损坏", R.id.tv_update).performClick();
        Activity edit = app.next();
        assertEquals("日常巡查", text(edit, R.id.tv_type));
        assertEquals("卫生问题", text(edit, R.id.tv_category));
        ((EditText) edit.findViewById(R.id.et_discription)).setText("门锁损坏待修");
        AppFlow.click(edit.findViewById(R.id.btn_save));
        app.back();

        row(drafts, "灯不亮", R.id.iv_delete).performClick();
        confirm();
        assertEquals(0, MyApp.mDbManager.selector(ReportProblemUpload.class).where("description", "=", "灯不亮").count());
        row(drafts, "地面积水", R.id.tv_confirm).performClick();
        confirm();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, drafts.getAdapter().getCount());
        AppFlow.click(wthb.findViewById(R.id.iv_confirm));
        confirm();
        assertEquals(0, drafts.getAdapter().getCount());

        upload(() -> StubServer.store().where("problems", "saveUserId", "u1").size() == 2);
        JsonObject edited = StubServer.store().where("problems", "description", "门锁损坏待修").get(0);
        assertEquals("ps1", Store.str(edited, "sourceParamId"));
        assertEquals("pc1", Store.str(edited, "categoryParamId"));
        assertEquals(1, StubServer.store().where("problems", "description", "地面积水").size());
    }

    @Test
    public void serverReportsFilteredByStatusCategoryAndDates() throws Exception {
        long inRange = daysAgo(5).getDate().getTime();
        saved("门锁损坏", "pc1", "PendingSend", inRange);
        saved("灯不亮", "pc2", "PendingSend", inRange);
        saved("地面积水", "pc1", "Completed", inRange);
        saved("墙面脱落", "pc1", "PendingSend", daysAgo(20).getDate().getTime());
        Activity wthb = open("问题汇报");
        AppFlow.click(wthb.findViewById(R.id.tv_read_menu));
        ListView list = list(wthb, R.id.lv_record_view);
        waitForRows(list, 4);

        AppFlow.click(wthb.findViewById(R.id.tv_select_time));
        Activity pick = app.next();
        SimpleMonthAdapter calendar = (SimpleMonthAdapter) ((DayPickerView) pick.findViewById(R.id.dpv_calendar)).getAdapter();
        calendar.onDayTapped(daysAgo(10));
        calendar.onDayTapped(daysAgo(2));
        ((CnActionBar) pick.findViewById(R.id.cn_base_action_bar)).mRight.performClick();
        app.back();
        waitForRows(list, 3);
        choose(wthb, R.id.tv_sp_status, 1);
        assertEquals("待派发", text(wthb, R.id.tv_sp_status));
        waitForRows(list, 2);
        choose(wthb, R.id.tv_sort_name, 1);
        assertEquals("卫生问题", text(wthb, R.id.tv_sort_name));
        waitForRows(list, 1);
        assertEquals("门锁损坏", ((ReportProblemUpload) list.getAdapter().getItem(1)).description);
    }

    @Test
    public void dateRangeEndingBeforeItsStartIsRefused() throws Exception {
        Activity wthb = open("问题汇报");
        AppFlow.click(wthb.findViewById(R.id.tv_select_time));
        Activity pick = app.next();
        SimpleMonthAdapter calendar = (SimpleMonthAdapter) ((DayPickerView) pick.findViewById(R.id.dpv_calendar)).getAdapter();
        calendar.onDayTapped(new SimpleMonthAdapter.CalendarDay(2018, 6, 20));
        calendar.onDayTapped(new SimpleMonthAdapter.CalendarDay(2018, 6, 10));
        assertEquals("结束时间不能在开始时间之前", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answerAProblemToRectifyWithANoteAndPhotos() throws Exception {
        Activity zgrw = open("问题整改");
        Activity detail = openProblem(zgrw, 1);
        AppFlow.click(detail.findViewById(R.id.ll_save));
        assertEquals("信息不全", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.et_memo)).setText("已疏通排水");
        AppFlow.click(detail.findViewById(R.id.ll_save));
        assertEquals("请拍摄照片", ShadowToast.getTextOfLatestToast());
        AppFlow.addPhoto(detail.findViewById(R.id.view_pl_photo));
        AppFlow.click(detail.findViewById(R.id.ll_save));
        assertEquals("数据保存成功，已在后台续传队列中", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());

        JsonObject problem = StubServer.store().byId("problems", "pr1");
        upload(() -> "PendingReview".equals(Store.str(problem, "recordStatus")) && StubServer.store().table("photos").size() == 1);
        assertEquals("已疏通排水", Store.str(problem, "feedback"));
        // the answered problem leaves the list
        ListView list = list(zgrw, R.id.mListView);
        waitForRows(list, 1);
    }

    @Test
    public void withdrawAProblemToRectifyWithAReason() throws Exception {
        Activity zgrw = open("问题整改");
        Activity detail = openProblem(zgrw, 1);
        assertEquals("一号路公厕", text(detail, R.id.tv_resource));
        AppFlow.click(detail.findViewById(R.id.ll_revoke));
        View dialog = ((android.support.v4.app.FragmentActivity) detail).getSupportFragmentManager()
                .findFragmentByTag("doBack").getView();
        AppFlow.click(dialog.findViewById(R.id.dialog_tv_ok));
        assertEquals("退回理由不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.dialog_et_reason)).setText("不属于本单位管辖");
        AppFlow.click(dialog.findViewById(R.id.dialog_tv_ok));
        AppFlow.waitFor(() -> "PendingWithdraw".equals(Store.str(StubServer.store().byId("problems", "pr1"), "recordStatus")));
        // its back (the request view closed first) asks "尚未保存，是否退出？"
        AppFlow.waitFor(() -> shadowOf(detail).getResultCode() == Activity.RESULT_OK);
        AppFlow.idle();
        detail.onBackPressed();
        AppFlow.idle();
        assertEquals("尚未保存，是否退出？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        assertTrue(detail.isFinishing());
        app.back();
        ListView list = list(zgrw, R.id.mListView);
        assertEquals(1, rows(list));
    }

    @Test
    public void askForADelay() throws Exception {
        Activity detail = openProblem(open("问题整改"), 1);
        AppFlow.click(detail.findViewById(R.id.ll_delay));
        assertTrue(detail.findViewById(R.id.ll_delay_layout).isShown());
        ((EditText) detail.findViewById(R.id.dialog_et_reason)).setText("等待配件");
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_MONTH, 1);
        delayTo(detail, time);
        assertEquals("延期时间不能早于结束时间！", ShadowToast.getTextOfLatestToast());

        AppFlow.click(detail.findViewById(R.id.ll_delay));
        time.add(Calendar.DAY_OF_MONTH, 5);
        delayTo(detail, time);
        AppFlow.waitForToast("申请延时成功");
        JsonObject delay = StubServer.store().table("delayApplications").get(0);
        assertEquals("pr1", Store.str(delay, "objectId"));
        assertEquals("Problem", Store.str(delay, "objectType"));
        assertEquals("等待配件", Store.str(delay, "delayReason"));
    }

    @Test
    public void answerWithdrawAndDelayAreRefusedAfterTheEndTime() throws Exception {
        // the second has passed its end time, which its row shows
        Activity zgrw = open("问题整改");
        ListView list = list(zgrw, R.id.mListView);
        Activity late = openProblem(zgrw, 2);
        TextView end = list.getAdapter().getView(2, null, list).findViewById(R.id.tv_endtime);
        assertEquals(((ReformProblemRecheck) list.getAdapter().getItem(2)).endTime, end.getText().toString());
        late.findViewById(R.id.ll_save).performClick();
        assertEquals("超过考核时间，不可考核，请核实手机时间！", ShadowToast.getTextOfLatestToast());
        late.findViewById(R.id.ll_revoke).performClick();
        assertEquals("超过考核时间，不可撤回，请核实手机时间！", ShadowToast.getTextOfLatestToast());
        late.findViewById(R.id.ll_delay).performClick();
        assertEquals("超过考核时间，不可申请延期，请核实手机时间！", ShadowToast.getTextOfLatestToast());
        assertFalse(late.findViewById(R.id.ll_delay_layout).isShown());
    }

    /** Waits for the two problems to rectify and opens the one at this list position (from 1). */
    private Activity openProblem(Activity zgrw, int position) throws Exception {
        ListView list = list(zgrw, R.id.mListView);
        waitForRows(list, 2);
        list.performItemClick(null, position, 0);
        return app.next();
    }

    /** Writes the delay's time as its picker does, and confirms the delay. */
    private static void delayTo(Activity detail, Calendar time) {
        ((TextView) detail.findViewById(R.id.dialog_tv_time)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time.getTime()));
        detail.findViewById(R.id.dialog_tv_ok).performClick();
        AppFlow.idle();
    }

    /** The resource comes back from the map search. */
    private static void chooseResource(Activity report) throws Exception {
        report.findViewById(R.id.ll_resource).performClick();
        Intent search = shadowOf(report).getNextStartedActivityForResult().intent;
        AppFlow.waitFor(() -> MyApp.mDbManager.findById(Resource.class, "res1") != null);
        Resource res = MyApp.mDbManager.findById(Resource.class, "res1");
        shadowOf(report).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("IntentModel", res));
    }

    /** Runs the upload service that the screens started until the server holds what was sent. */
    private static void upload(Callable<Boolean> sent) throws Exception {
        AppFlow.runUpload();
        AppFlow.waitFor(sent);
    }

    private static SimpleMonthAdapter.CalendarDay daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleMonthAdapter.CalendarDay(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
    }

    /** A report of the logged-in user already on the server. */
    private static void saved(String description, String category, String status, long time) {
        JsonObject row = new JsonObject();
        row.addProperty("saveUserId", "u1");
        row.addProperty("resourceId", "res1");
        row.addProperty("description", description);
        row.addProperty("categoryParamId", category);
        row.addProperty("recordStatus", status);
        row.addProperty("saveTime", time);
        StubServer.store().add("problems", row);
    }

    /** Chooses the item at this index in the filter's drop-down. */
    private static void choose(Activity wthb, int filter, int index) throws Exception {
        AppFlow.click(wthb.findViewById(filter));
        AppFlow.choosePopupItem(index);
    }

    /** The view of this id in the row of the draft with this note. */
    private static View row(ListView list, String note, int id) {
        int position = 0;
        while (!note.equals(((ReportProblemUpload) list.getAdapter().getItem(position)).description)) position++;
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    /** Logs in and opens the work tab's item with this label. */
    private Activity open(String label) throws Exception {
        AppFlow.click(app.login("zhangwei", "123456"), label);
        return app.next();
    }
}
