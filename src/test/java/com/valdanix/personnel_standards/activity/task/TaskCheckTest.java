package com.valdanix.personnel_standards.activity.task;

import static com.valdanix.AppFlow.confirm;
import static com.valdanix.AppFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.app.MyApp;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.google.gson.JsonObject;
import com.valdanix.AppFlow;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.entity.task.CheckPoint;
import com.valdanix.entity.task.CheckPointPhoto;
import com.valdanix.entity.task.CheckResource;
import com.valdanix.entity.task.CheckTask;
import com.valdanix.entity.task.Resource;
import com.valdanix.personnel_standards.R;
import com.valdanix.stubserver.Store;
import com.valdanix.stubserver.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The inspection tasks from the work tab: the day's tasks, the check form, its records and their upload, the delay. */
@RunWith(RobolectricTestRunner.class)
public class TaskCheckTest {

    /** The screens, by name (so that this class builds whatever the build holds). */
    private static final String TASKS = "com.valdanix.personnel_standards.activity.task.RwkhActivity",
            MAP = "com.valdanix.personnel_standards.activity.task.KhrwMapActivity",
            CHECK = "com.valdanix.personnel_standards.activity.task.CheckPointActivity",
            RECORDS = "com.valdanix.personnel_standards.activity.task.CheckFormActivity",
            BOOK = "com.valdanix.personnel_standards.activity.addressbook.AddressBookActivity";

    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    @Rule
    public final AppFlow app = new AppFlow();

    @Test
    public void listsTheTasksOfTheChosenDay() throws Exception {
        Activity rwkh = openTasks();
        assertEquals("一中队公厕日常考核", task(rwkh, 0).code);
        assertEquals("可考核", rowText(rwkh, 0, R.id.item_tv_status));
        assertEquals("中转站夜间考核", task(rwkh, 1).code);
        assertEquals("不可考核", rowText(rwkh, 1, R.id.item_tv_status));

        TextView date = ((CnActionBar) rwkh.findViewById(R.id.cn_base_action_bar)).mRight;
        assertEquals(DAY.format(new Date()), date.getText().toString());
        // tomorrow, on the date picker's wheels
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        date.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        AppFlow.find(picker.getWindow().getDecorView(), NumberPicker.class, wheels);
        wheels.get(0).setValue(tomorrow.get(Calendar.YEAR));
        wheels.get(1).setValue(tomorrow.get(Calendar.MONTH) + 1);
        wheels.get(2).setValue(tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.idle();
        assertEquals(DAY.format(tomorrow.getTime()), date.getText().toString());
        final ListView list = rwkh.findViewById(R.id.mListView);
        AppFlow.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("公厕复查考核", task(rwkh, 0).code);
    }

    @Test
    public void opensAResourceForCheckingUntilItsTaskEnds() throws Exception {
        Activity rwkh = openTasks();
        ListView resources = expand(rwkh, 1);
        assertTrue(task(rwkh, 1).isShow);
        resources.performItemClick(null, 0, 0);
        AppFlow.waitForToast("超过考核时间，不可考核，请核实手机时间！");
        assertNull(shadowOf(rwkh).getNextStartedActivity());

        expand(rwkh, 0).performItemClick(null, 0, 0);
        Activity check = app.waitForNext(CHECK);
        assertEquals("一号路公厕", ((TextView) check.findViewById(R.id.tv_resource)).getText().toString());
        assertEquals("张伟", ((TextView) check.findViewById(R.id.tv_duty_name)).getText().toString());
    }

    @Test
    public void showsTheTaskResourcesOnTheMap() throws Exception {
        Activity rwkh = openTasks();
        // the day's resources are kept in the database as the list arrives
        AppFlow.waitFor(() -> MyApp.mDbManager.selector(CheckResource.class).count() == 3);
        rwkh.findViewById(R.id.iv_map).performClick();
        Activity map = app.waitForNext(MAP);
        List<Marker> markers = ((MapView) map.findViewById(R.id.mv_detail)).getMap().getMarkersInBounds(
                new LatLngBounds.Builder().include(new LatLng(30, 110)).include(new LatLng(40, 130)).build());
        List<String> names = new ArrayList<>();
        for (Marker marker : markers) {
            names.add(((CheckResource) marker.getExtraInfo().getSerializable("model")).resourceName);
        }
        Collections.sort(names);
        assertEquals(Arrays.asList("一号路公厕", "三号路垃圾中转站", "二号路公厕"), names);
    }

    @Test
    public void refusesADeductionOutsideTheRule() throws Exception {
        Activity check = openCheckForm(openTasks());
        // the first standard type and rule of the resource's category, with the rule's score
        assertEquals("卫生状况", text(check, R.id.tv_item));
        assertEquals("地面有积水或污渍", text(check, R.id.tv_rule));
        assertEquals("2.0", text(check, R.id.et_points));
        assertEquals("/2.0", text(check, R.id.tv_points));
        setText(check, R.id.et_memo, "地面有积水");
        String[][] refused = {{"", "扣分不能为空"}, {"-", "扣分格式不正确"}, {"-1", "扣分不能小于0"}, {"3", "扣分不能大于2.0"}};
        for (String[] points : refused) {
            setText(check, R.id.et_points, points[0]);
            check.findViewById(R.id.ll_save).performClick();
            assertEquals(points[1], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, MyApp.mDbManager.selector(CheckPoint.class).count());
    }

    @Test
    public void submitsACheckRecordWithItsPhoto() throws Exception {
        AppFlow.lastFixAt(35.9605, 120.182);
        Activity check = openCheckForm(openTasks());

        // standard type and rule from the popups
        check.findViewById(R.id.ll_item).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        assertEquals("设施完好", text(check, R.id.tv_item));
        assertEquals("照明或洗手设施损坏", text(check, R.id.tv_rule));
        assertEquals("/5.0", text(check, R.id.tv_points));
        setText(check, R.id.et_points, "4");
        // the duty person from the contacts
        check.findViewById(R.id.ll_duty).performClick();
        Activity book = app.waitForNext(BOOK);
        AppFlow.pickPerson(book, "李娜");
        shadowOf(check).receiveResult(book.getIntent(), shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        assertEquals("李娜", text(check, R.id.tv_duty_name));
        setText(check, R.id.et_memo, "洗手池水龙头损坏");
        AppFlow.addPhoto(check.findViewById(R.id.pl_photo_view));
        AppFlow.waitFor(() -> check.findViewById(R.id.pg_loadlocation).getVisibility() == View.GONE);

        check.findViewById(R.id.ll_confirm).performClick();
        assertEquals("数据已在后台提交", ShadowToast.getTextOfLatestToast());
        CheckPoint point = MyApp.mDbManager.selector(CheckPoint.class).findFirst();
        assertEquals(1, point.isSubmit);
        runUploadService();
        JsonObject record = StubServer.store().byId("checkRecords", point.id);
        assertEquals("res1", Store.str(record, "resourceId"));
        assertEquals("t1", Store.str(record, "taskMainId"));
        assertEquals("4", Store.str(record, "checkScore"));
        assertEquals("s2", Store.str(record, "responsibleUserId"));
        assertEquals("洗手池水龙头损坏", Store.str(record, "checkReason"));
        assertEquals(35.96, Double.parseDouble(Store.str(record, "latitude")), 0.02);
        List<JsonObject> sent = StubServer.store().where("photos", "checkPointId", point.id);
        assertEquals(1, sent.size());
        assertTrue(Store.str(sent.get(0), "photoBase64").length() > 0);
        // what was sent is removed
        assertEquals(0, MyApp.mDbManager.selector(CheckPoint.class).count());
        assertEquals(0, MyApp.mDbManager.selector(CheckPointPhoto.class).count());
    }

    @Test
    public void reviewsDeletesAndSubmitsTheSavedRecords() throws Exception {
        Activity check = openCheckForm(openTasks());
        for (String memo : new String[]{"地面有积水", "便池未冲洗"}) {
            setText(check, R.id.et_memo, memo);
            check.findViewById(R.id.ll_save).performClick();
            assertEquals("数据已保存", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(2, MyApp.mDbManager.selector(CheckPoint.class).where("isSubmit", "=", 0).count());
        ((CnActionBar) check.findViewById(R.id.cn_base_action_bar)).mRight.performClick();
        Activity form = app.waitForNext(RECORDS);
        ListView list = form.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());

        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_delete).performClick();
        confirm();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, MyApp.mDbManager.selector(CheckPoint.class).count());

        ((CnActionBar) form.findViewById(R.id.cn_base_action_bar)).mRight.performClick();
        confirm();
        assertEquals("数据已续传!", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        runUploadService();
        assertEquals(1, StubServer.store().where("checkRecords", "resourceId", "res1").size());
        assertEquals(0, MyApp.mDbManager.selector(CheckPoint.class).count());
    }

    @Test
    public void appliesForADelayUntilTheTaskEnds() throws Exception {
        Activity rwkh = openTasks();
        CheckTask ended = task(rwkh, 1);
        Activity check = openCheckForm(rwkh);
        check.findViewById(R.id.ll_delay).performClick();
        View cover = check.findViewById(R.id.ll_delay_layout);
        assertTrue(cover.isShown());
        setText(check, R.id.dialog_et_reason, "设施待维修");
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_MONTH, -1);
        pickTime(check, time);
        check.findViewById(R.id.dialog_tv_ok).performClick();
        assertEquals("延期时间不能早于当前时间！", ShadowToast.getTextOfLatestToast());
        assertFalse(cover.isShown());

        check.findViewById(R.id.ll_delay).performClick();
        time.add(Calendar.DAY_OF_MONTH, 2);
        pickTime(check, time);
        check.findViewById(R.id.dialog_tv_ok).performClick();
        AppFlow.waitForToast("申请延时成功，待后台审核！");
        assertTrue(check.isFinishing());
        JsonObject delay = StubServer.store().table("delayApplications").get(0);
        assertEquals("t1", Store.str(delay, "objectId"));
        assertEquals("Task", Store.str(delay, "objectType"));
        assertEquals("设施待维修", Store.str(delay, "delayReason"));

        // the check form of a task that has ended (handed on as the task list does) refuses the delay
        Resource resource = MyApp.mDbManager.findById(Resource.class, ended.taskDetails.get(0).resourceId);
        resource.taskMainId = ended.id;
        Intent intent = new Intent().setClassName(check, CHECK).putExtra("IntentModel", resource)
                .putExtra("endTime", ended.endTime).putExtra("isRWKH", true);
        Activity late = Robolectric.buildActivity(Class.forName(CHECK).asSubclass(Activity.class), intent).setup().get();
        late.findViewById(R.id.ll_delay).performClick();
        assertEquals("考核超时,不可延期", ShadowToast.getTextOfLatestToast());
        assertFalse(late.findViewById(R.id.ll_delay_layout).isShown());
    }

    /** Opens the check form of the first task's first resource (一号路公厕). */
    private Activity openCheckForm(Activity rwkh) throws Exception {
        expand(rwkh, 0).performItemClick(null, 0, 0);
        return app.waitForNext(CHECK);
    }

    /** Picks the time on the delay cover's time picker. */
    private static void pickTime(Activity check, Calendar time) {
        check.findViewById(R.id.dialog_tv_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        AppFlow.find(picker.getWindow().getDecorView(), NumberPicker.class, wheels);
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
        for (int i = 0; i < fields.length; i++) {
            wheels.get(i).setValue(time.get(fields[i]) + (i == 1 ? 1 : 0));
        }
        List<Button> buttons = new ArrayList<>();
        AppFlow.find(picker.getWindow().getDecorView(), Button.class, buttons);
        for (Button button : buttons) {
            if ("确定".equals(button.getText().toString())) {
                button.performClick();
            }
        }
    }

    /** Runs the upload service that the screen started, until it has sent what waited. */
    private static void runUploadService() throws Exception {
        AppFlow.runUpload();
        AppFlow.waitFor(() -> MyApp.mDbManager.selector(CheckPoint.class).where("isSubmit", "=", 1).count() == 0
                && MyApp.mDbManager.selector(CheckPointPhoto.class).count() == 0);
    }

    private static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps the task's row, lets its expand animation run, and returns the list of its resources. */
    private static ListView expand(Activity rwkh, int position) {
        ListView list = rwkh.findViewById(R.id.mListView);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.item_lv);
    }

    /** Logs in, opens the work tab's "考核任务" and waits for today's tasks. */
    private Activity openTasks() throws Exception {
        AppFlow.click(app.login("zhangwei", "123456"), "考核任务");
        Activity rwkh = app.waitForNext(TASKS);
        final ListView list = rwkh.findViewById(R.id.mListView);
        AppFlow.waitFor(() -> list.getAdapter().getCount() == 2);
        return rwkh;
    }

    private static CheckTask task(Activity rwkh, int position) {
        return (CheckTask) ((ListView) rwkh.findViewById(R.id.mListView)).getAdapter().getItem(position);
    }

    private static String rowText(Activity rwkh, int position, int id) {
        ListView list = rwkh.findViewById(R.id.mListView);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
