package com.valdanix.personnel_standards.activity.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.MyApp;
import com.evralio.calendarview.DayPickerView;
import com.evralio.calendarview.SimpleMonthAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdanix.AppFlow;
import com.valdanix.common.view.photo.PhotoLayoutView;
import com.valdanix.entity.task.Resource;
import com.valdanix.personnel_standards.R;
import com.valdanix.service.UploadDataService;
import com.valdanix.stubserver.Store;
import com.valdanix.stubserver.StubServer;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Problem reports (work tab "问题汇报"), the date range of their list, and rectification ("问题整改"). */
@RunWith(RobolectricTestRunner.class)
public class ProblemTest {

    @Rule
    public final AppFlow app = new AppFlow();

    @Test
    public void reportAProblemThatTheServerLists() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "wt.png"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity wthb = open("问题汇报");
        AppFlow.click(wthb.findViewById(R.id.iv_add));
        final Activity report = app.next();
        // the resource comes back from the map search
        report.findViewById(R.id.ll_resource).performClick();
        Intent search = shadowOf(report).getNextStartedActivity();
        AppFlow.waitFor(() -> MyApp.mDbManager.findById(Resource.class, "res1") != null);
        Resource res = MyApp.mDbManager.findById(Resource.class, "res1");
        shadowOf(report).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("IntentModel", res));
        assertEquals("一号路公厕", text(report, R.id.tv_resource));

        AppFlow.click(report.findViewById(R.id.btn_confirm));
        assertEquals("请填写问题备注！", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.et_discription)).setText("公厕门锁损坏");
        AppFlow.click(report.findViewById(R.id.btn_confirm));
        assertEquals("请拍照后再上传!", ShadowToast.getTextOfLatestToast());
        final PhotoLayoutView photos = report.findViewById(R.id.pl_photo_view);
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        AppFlow.waitFor(() -> photos.mPhotoModels.size() == 1);
        AppFlow.click(report.findViewById(R.id.btn_confirm));
        assertEquals("数据已在后台提交", ShadowToast.getTextOfLatestToast());

        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!UploadDataService.class.getName().equals(intent.getComponent().getClassName()));
        Robolectric.buildService(UploadDataService.class, intent).create().startCommand(0, 1);
        AppFlow.waitFor(() -> StubServer.store().where("problems", "saveUserId", "u1").size() == 1);
        JsonObject sent = StubServer.store().where("problems", "saveUserId", "u1").get(0);
        assertEquals("res1", Store.str(sent, "resourceId"));
        assertEquals("ps1", Store.str(sent, "sourceParamId"));
        assertEquals("pc1", Store.str(sent, "categoryParamId"));
        assertEquals("PendingSend", Store.str(sent, "recordStatus"));

        // the server's tab lists it
        AppFlow.click(wthb.findViewById(R.id.tv_read_menu));
        ListView list = ((PullToRefreshListView) wthb.findViewById(R.id.lv_record_view)).getRefreshableView();
        AppFlow.waitFor(() -> list.getAdapter().getCount() - 2 == 1);
        assertEquals("公厕门锁损坏", ((com.valdanix.entity.task.ReportProblemUpload) list.getAdapter().getItem(1)).description);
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
    public void withdrawAProblemToRectifyWithAReason() throws Exception {
        Activity zgrw = open("问题整改");
        ListView list = ((PullToRefreshListView) zgrw.findViewById(R.id.mListView)).getRefreshableView();
        AppFlow.waitFor(() -> list.getAdapter().getCount() - 2 == 2);

        // the second has passed its end time
        list.performItemClick(null, 2, 0);
        Activity late = app.next();
        AppFlow.click(late.findViewById(R.id.ll_revoke));
        assertEquals("超过考核时间，不可撤回，请核实手机时间！", ShadowToast.getTextOfLatestToast());
        late.finish();

        app.current = zgrw;
        list.performItemClick(null, 1, 0);
        Intent started = shadowOf(zgrw).peekNextStartedActivity();
        Activity detail = app.next();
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
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.idle();
        assertTrue(detail.isFinishing());
        shadowOf(zgrw).receiveResult(started, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        AppFlow.idle();
        assertEquals(1, list.getAdapter().getCount() - 2);
    }

    /** Logs in and opens the work tab's item with this label. */
    private Activity open(String label) throws Exception {
        Activity main = app.login("zhangwei", "123456");
        AdapterView<?> grid = find(main.getWindow().getDecorView(), label);
        for (int i = 0; i < grid.getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (contains(item, label)) {
                grid.performItemClick(item, i, grid.getItemIdAtPosition(i));
                break;
            }
        }
        AppFlow.idle();
        return app.next();
    }

    private static AdapterView<?> find(View view, String label) {
        if (view instanceof AdapterView) {
            AdapterView<?> grid = (AdapterView<?>) view;
            for (int i = 0; i < grid.getCount(); i++) {
                if (contains(grid.getAdapter().getView(i, null, grid), label)) return grid;
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean contains(View view, String label) {
        if (view instanceof TextView) return label.equals(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), label)) return true;
            }
        }
        return false;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
