package com.valdanix.personnel_standards.activity.task;

import static com.valdanix.AppFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.MyApp;
import com.google.gson.JsonObject;
import com.valdanix.AppFlow;
import com.valdanix.util.SharePreferUtil;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.entity.task.CheckPoint;
import com.valdanix.entity.task.CheckPointPhoto;
import com.valdanix.entity.task.ProblemCategory;
import com.valdanix.entity.task.ProblemResource;
import com.valdanix.entity.task.Resource;
import com.valdanix.entity.task.SearchKey;
import com.valdanix.personnel_standards.R;
import com.valdanix.stubserver.Store;
import com.valdanix.stubserver.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Self-check from the work tab: the resources, their search, the self-check records and the rectification orders. */
@RunWith(RobolectricTestRunner.class)
public class SelfCheckTest {

    private static final String PKG = "com.valdanix.personnel_standards.activity.task.";
    private static final String ZZKH = PKG + "ZzkhActivity", CHECK = PKG + "CheckPointActivity",
            REPORT = PKG + "ReportProblemActivity", SEARCH = PKG + "SearchResourceActivity",
            LOCAL = PKG + "SearchResourceByLocalActivity", MAP = PKG + "SearchResourceByMapActivity",
            POINT = PKG + "MapPointSelectActivity", FORM = PKG + "CheckPointZzkhActivity",
            ORDER = PKG + "OperationConfirmOrderActivity",
            BOOK = "com.valdanix.personnel_standards.activity.addressbook.AddressBookActivity";

    @Rule
    public final AppFlow app = new AppFlow();

    @Test
    public void browsesResourcesByCategoryNearestFirstWithTheirDeduction() throws Exception {
        Activity zzkh = open(35.9515, 120.203);
        final ListView list = page(zzkh, 0).findViewById(R.id.mListView);
        // nearest first, with the deductions of the last 30 days (cr2 of 40 days ago does not count)
        AppFlow.waitFor(() -> names(list).equals(Arrays.asList("三号路垃圾中转站", "一号路公厕", "二号路公厕"))
                && "累计扣3'/30天".equals(rowText(list, 2, R.id.tv_score)));
        assertEquals("累计扣5'/30天", rowText(list, 0, R.id.tv_score));
        assertEquals("累计扣0'/30天", rowText(list, 1, R.id.tv_score));

        page(zzkh, 0).findViewById(R.id.iv_category).performClick();
        GridView categories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.gv_category);
        categories.performItemClick(null, 0, 0);
        AppFlow.waitFor(() -> names(list).equals(Arrays.asList("一号路公厕", "二号路公厕")));
    }

    @Test
    public void opensAResourceToCheckItOrToReportAProblem() throws Exception {
        Activity zzkh = open(35.9515, 120.203);
        ListView list = page(zzkh, 0).findViewById(R.id.mListView);
        AppFlow.waitFor(() -> names(list).indexOf("三号路垃圾中转站") == 0);
        list.performItemClick(null, 0, 0);
        Activity check = app.waitForNext(CHECK);
        assertEquals("三号路垃圾中转站", ((TextView) check.findViewById(R.id.tv_resource)).getText().toString());
        app.back();

        zzkh.findViewById(R.id.tv_menu_report).performClick();
        ListView reportList = page(zzkh, 1).findViewById(R.id.mListView);
        AppFlow.waitFor(() -> names(reportList).indexOf("三号路垃圾中转站") == 0);
        reportList.performItemClick(null, 0, 0);
        Activity report = app.waitForNext(REPORT);
        assertEquals("三号路垃圾中转站", ((Resource) report.getIntent().getSerializableExtra("IntentModel")).name);
    }

    @Test
    public void searchesResourcesByNameKeepingAHistory() throws Exception {
        Activity zzkh = open(0, 0);
        search(zzkh, "一号", "一号路公厕");
        search(zzkh, "二号", "二号路公厕");

        Activity search = openSearch(zzkh);
        ViewGroup tags = search.findViewById(R.id.ll_history_tag);
        assertTrue(search.findViewById(R.id.ll_history).isShown());
        assertEquals(2, tags.getChildCount());
        // a tag searches its name again
        tags.getChildAt(1).performClick();
        assertEquals(Arrays.asList("二号路公厕"), names(search.findViewById(R.id.mListView)));
        // one deleted, then all cleared
        AppFlow.click(search.findViewById(R.id.tv_cancel));
        app.back();
        search = openSearch(zzkh);
        tags = search.findViewById(R.id.ll_history_tag);
        tags.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        assertEquals(1, tags.getChildCount());
        assertEquals("二号路公厕", ((TextView) tags.getChildAt(0).findViewById(R.id.tv_resource_name)).getText().toString());
        assertEquals(1, MyApp.mDbManager.selector(SearchKey.class).count());
        AppFlow.click(search.findViewById(R.id.tv_clear));
        assertTrue(search.findViewById(R.id.ll_data).isShown());
        assertEquals(0, MyApp.mDbManager.selector(SearchKey.class).count());
    }

    @Test
    public void searchesLocallyWithACategory() throws Exception {
        Activity zzkh = open(0, 0);
        // after an offline login the form searches the local resources
        SharePreferUtil.saveLoginStatus(zzkh, false);
        Activity form = newRecord(zzkh);
        form.findViewById(R.id.ll_resource).performClick();
        Activity local = app.waitForNext(LOCAL);
        ListView list = local.findViewById(R.id.lv_resource_list);
        assertEquals(3, list.getAdapter().getCount());
        AppFlow.click(local.findViewById(R.id.iv_category));
        GridView categories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.gv_category);
        categories.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("一号路公厕", "二号路公厕"), names(list));
        ((EditText) local.findViewById(R.id.et_input_resource_name)).setText("二号");
        AppFlow.waitFor(() -> names(list).equals(Arrays.asList("二号路公厕")));
        list.performItemClick(null, 0, 0);
        app.back();
        assertEquals("二号路公厕", text(form, R.id.tv_resource));
    }

    @Test
    public void searchesTheServerAroundAPointPickedOnTheMap() throws Exception {
        Activity form = newRecord(open(0, 0));
        form.findViewById(R.id.ll_resource).performClick();
        Activity map = app.waitForNext(MAP);
        ListView list = map.findViewById(R.id.lv_resource_list);
        AppFlow.waitFor(() -> list.getAdapter().getCount() == 3);
        // a point east of the transfer station: within 5 km of it and of 一号路公厕 only, nearest first
        AppFlow.click(map.findViewById(R.id.iv_select_point));
        Activity point = app.waitForNext(POINT);
        point.setResult(Activity.RESULT_OK, new Intent().putExtra("latitude", 35.9515).putExtra("longitude", 120.233));
        app.back();
        AppFlow.waitFor(() -> names(list).equals(Arrays.asList("三号路垃圾中转站", "一号路公厕")));
        list.performItemClick(null, 0, 0);
        app.back();
        assertEquals("三号路垃圾中转站", text(form, R.id.tv_resource));
        assertEquals("清运作业", text(form, R.id.tv_item));
    }

    @Test
    public void savesEditsAndSubmitsASelfCheckRecordOfAChosenResource() throws Exception {
        Activity zzkh = open(35.9605, 120.182);
        Activity form = newRecord(zzkh);
        form.findViewById(R.id.tv_btn_save).performClick();
        assertEquals("请选择考核对象", ShadowToast.getTextOfLatestToast());
        chooseOnMap(form, "一号路公厕");
        assertEquals("张伟", text(form, R.id.tv_duty_name));
        ((EditText) form.findViewById(R.id.et_memo)).setText("地面有积水");
        AppFlow.addPhoto(form.findViewById(R.id.pl_photo_view));
        form.findViewById(R.id.tv_btn_save).performClick();
        assertEquals("数据已保存", ShadowToast.getTextOfLatestToast());
        app.back();

        // the record page's saved records: edit one
        zzkh.findViewById(R.id.tv_menu_record).performClick();
        ListView records = page(zzkh, 2).findViewById(R.id.mListView);
        assertEquals(1, records.getAdapter().getCount());
        records.getAdapter().getView(0, null, records).findViewById(R.id.tv_update).performClick();
        Activity edit = app.waitForNext(FORM);
        assertEquals("一号路公厕", text(edit, R.id.tv_resource));
        assertEquals("地面有积水", text(edit, R.id.et_memo));
        ((EditText) edit.findViewById(R.id.et_memo)).setText("地面有积水和污渍");
        edit.findViewById(R.id.tv_btn_save).performClick();
        assertTrue(edit.isFinishing());
        app.back();
        CheckPoint point = MyApp.mDbManager.selector(CheckPoint.class).findFirst();
        assertEquals("地面有积水和污渍", point.checkReason);
        // the edited record keeps only the photo it now shows
        assertEquals(1, MyApp.mDbManager.selector(CheckPointPhoto.class).where("checkPointId", "=", point.id).count());

        // submit it: the upload service sends it as a self-check record (no task)
        records.getAdapter().getView(0, null, records).findViewById(R.id.tv_confirm).performClick();
        assertEquals("数据已在后台提交", ShadowToast.getTextOfLatestToast());
        assertEquals(0, records.getAdapter().getCount());
        runUploadService();
        JsonObject sent = StubServer.store().byId("checkRecords", point.id);
        assertEquals("res1", Store.str(sent, "resourceId"));
        assertNull(Store.str(sent, "taskMainId"));
        assertEquals("地面有积水和污渍", Store.str(sent, "checkReason"));
    }

    @Test
    public void issuesAndDispatchesRectificationOrdersFromRecords() throws Exception {
        Activity zzkh = open(0, 0);
        zzkh.findViewById(R.id.tv_menu_record).performClick();
        zzkh.findViewById(R.id.tv_record_me).performClick();
        ListView records = page(zzkh, 2).findViewById(R.id.mListView);
        AppFlow.waitFor(() -> records.getAdapter().getCount() == 1);
        assertEquals("三号路垃圾中转站", ((CheckPoint) records.getAdapter().getItem(0)).resourceName);
        zzkh.findViewById(R.id.tv_record_mine).performClick();
        AppFlow.waitFor(() -> records.getAdapter().getCount() == 2);

        // issued: with the source and category (the first ones by default)
        Activity order = openOrder(zzkh, records, 0);
        assertEquals("二号路公厕", text(order, R.id.tv_resource));
        AppFlow.click(order.findViewById(R.id.btn_save));
        AppFlow.waitForToast("提交整改单成功");
        JsonObject saved = StubServer.store().first("problems", "formDetailId", "cr1");
        assertEquals("PendingSend", Store.str(saved, "recordStatus"));
        assertEquals("res2", Store.str(saved, "resourceId"));
        assertEquals("ps1", Store.str(saved, "sourceParamId"));
        app.back();

        // dispatched: another category, the duty person and the deadline
        Activity send = openOrder(zzkh, records, 1);
        send.findViewById(R.id.ll_problem_category).performClick();
        AppFlow.choosePopupItem(1);
        assertEquals("设施损坏", text(send, R.id.tv_problem_category));
        send.findViewById(R.id.ll_duty_name).performClick();
        Activity book = app.waitForNext(BOOK);
        AppFlow.pickPerson(book, "张伟");
        app.back();
        AppFlow.waitFor(() -> "张伟".equals(text(send, R.id.tv_duty_name)));
        pickEndTime(send, 2);
        AppFlow.click(send.findViewById(R.id.btn_send));
        AppFlow.waitForToast("派发整改单成功");
        JsonObject sent = StubServer.store().first("problems", "formDetailId", "cr2");
        assertEquals("PendingReform", Store.str(sent, "recordStatus"));
        assertEquals("pc2", Store.str(sent, "categoryParamId"));
        assertEquals("u1", Store.str(sent, "receiveUserId"));
        assertEquals(2, Store.num(sent, "endDayOffset"));
        // it reaches the duty person's problems to rectify
        app.back();
        Activity zgrw = work(app.back(), "问题整改", PKG + "ZgrwActivity");
        AppFlow.waitForRows(AppFlow.list(zgrw, R.id.mListView), 3);
    }

    @Test
    public void refusesAnOrderWithoutDeadlineDutyPersonSourceOrCategory() throws Exception {
        Activity zzkh = open(0, 0);
        zzkh.findViewById(R.id.tv_menu_record).performClick();
        zzkh.findViewById(R.id.tv_record_mine).performClick();
        ListView records = page(zzkh, 2).findViewById(R.id.mListView);
        AppFlow.waitFor(() -> records.getAdapter().getCount() == 2);
        Activity order = openOrder(zzkh, records, 0);
        AppFlow.click(order.findViewById(R.id.btn_send));
        assertEquals("请选择截止时间", ShadowToast.getTextOfLatestToast());
        pickEndTime(order, 1);
        AppFlow.click(order.findViewById(R.id.btn_send));
        assertEquals("请选择责任人！", ShadowToast.getTextOfLatestToast());
        app.back();
        // no problem categories in the base data, then no sources either
        MyApp.mDbManager.delete(ProblemCategory.class);
        order = openOrder(zzkh, records, 0);
        AppFlow.click(order.findViewById(R.id.btn_save));
        assertEquals("请选择问题分类", ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.ll_problem_category).performClick();
        assertEquals("对不起，无问题分类数据", ShadowToast.getTextOfLatestToast());
        app.back();
        MyApp.mDbManager.delete(ProblemResource.class);
        order = openOrder(zzkh, records, 0);
        AppFlow.click(order.findViewById(R.id.btn_save));
        assertEquals("请选择问题来源", ShadowToast.getTextOfLatestToast());
        assertEquals(0, StubServer.store().where("problems", "formDetailId", "cr1").size());
    }

    /** Logs in at the given position (0, 0: none) and opens the work tab's "自主考核". */
    private Activity open(double latitude, double longitude) throws Exception {
        if (latitude != 0) {
            AppFlow.lastFixAt(latitude, longitude);
        }
        return work(app.login("zhangwei", "123456"), "自主考核", ZZKH);
    }

    /** Opens the work tab's item of this label on the main screen. */
    private Activity work(Activity main, String label, String screen) throws Exception {
        AppFlow.click(main, label);
        return app.waitForNext(screen);
    }

    /** The page of the self-check screen: 0 check, 1 report, 2 records. */
    private static ViewGroup page(Activity zzkh, int index) {
        return (ViewGroup) ((ViewGroup) zzkh.findViewById(R.id.fl_pages)).getChildAt(index);
    }

    private Activity newRecord(Activity zzkh) throws Exception {
        ((CnActionBar) zzkh.findViewById(R.id.cn_base_action_bar)).mRight.performClick();
        return app.waitForNext(FORM);
    }

    private Activity openSearch(Activity zzkh) throws Exception {
        AppFlow.click(page(zzkh, 0).findViewById(R.id.layoutContainer));
        return app.waitForNext(SEARCH);
    }

    /** Searches by name on the check page and picks the resource, whose check form opens. */
    private void search(Activity zzkh, String name, String pick) throws Exception {
        Activity search = openSearch(zzkh);
        ((EditText) search.findViewById(R.id.et_search)).setText(name);
        ListView list = search.findViewById(R.id.mListView);
        assertEquals(Arrays.asList(pick), names(list));
        list.performItemClick(null, 0, 0);
        app.back();
        assertEquals(pick, text(app.waitForNext(CHECK), R.id.tv_resource));
        app.back();
    }

    /** Chooses the resource on the form through the server search. */
    private void chooseOnMap(Activity form, String name) throws Exception {
        form.findViewById(R.id.ll_resource).performClick();
        Activity map = app.waitForNext(MAP);
        ListView list = map.findViewById(R.id.lv_resource_list);
        AppFlow.waitFor(() -> names(list).contains(name));
        list.performItemClick(null, names(list).indexOf(name), 0);
        app.back();
    }

    private Activity openOrder(Activity zzkh, ListView records, int position) throws Exception {
        records.getAdapter().getView(position, null, records).findViewById(R.id.tv_zgd).performClick();
        return app.waitForNext(ORDER);
    }

    /** Picks the deadline days from today at 18:00 on the order's date and time picker. */
    private static void pickEndTime(Activity order, int days) {
        order.findViewById(R.id.ll_end_time).performClick();
        AppFlow.idle();
        View picker = ((FragmentActivity) order).getSupportFragmentManager().findFragmentByTag("SUBLIME_PICKER").getView();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        List<DatePicker> dates = new ArrayList<>();
        AppFlow.find(picker, DatePicker.class, dates);
        dates.get(0).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // its buttons: 取消, then 下一步 (to the time) and 确定
        View positive = ((ViewGroup) ((ViewGroup) picker).getChildAt(1)).getChildAt(1);
        positive.performClick();
        positive.performClick();
        AppFlow.idle();
    }

    /** Runs the upload service that the screen started, until it has sent what waited. */
    private static void runUploadService() throws Exception {
        AppFlow.runUpload();
        AppFlow.waitFor(() -> MyApp.mDbManager.selector(CheckPoint.class).count() == 0);
    }

    private static List<String> names(AdapterView<?> list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Resource) list.getAdapter().getItem(i)).name);
        }
        return names;
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
