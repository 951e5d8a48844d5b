package com.valdanix.personnel_standards.activity.approve;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.IntentService;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdanix.AppFlow;
import com.valdanix.common.util.FileUtils;
import com.valdanix.common.view.photo.PhotoLayout;
import com.valdanix.personnel_standards.R;
import com.valdanix.stubserver.Store;
import com.valdanix.stubserver.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 请假审批，从工作页的“审批”进入：发起申请（审批人从通讯录选，时间、理由、图片；各项校验），
 * 我发起的、待我审批（按姓名搜索）、已审批列表，同意或拒绝（留言）后流转到下一审批人或结束。
 * 种子数据：李娜、王强的请假待张伟审批，张伟的一条已通过，李娜的一条已被张伟拒绝。
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalJobsTest {

    private static final String PACKAGE = "com.valdanix.personnel_standards.activity.";
    private static final String[] TABS = {"我发起的", "待我审批", "已审批"};
    private static final String[] PAGES = {"LaunchApproveFragment", "WaitMeApprovalFragment", "EndApprovalFragment"};

    @Rule
    public final AppFlow app = new AppFlow();

    @Test
    public void applyChecksApproverTimesAndReason() throws Exception {
        Activity start = openStart(openApprovals());
        View submit = start.findViewById(R.id.btn_submit);

        click(submit);
        assertEquals("审批人不能为空", ShadowToast.getTextOfLatestToast());

        pickApprover(start, "s2", "李娜", "d2");
        pickTime(start, R.id.rl_start_time, 17);
        pickTime(start, R.id.rl_end_time, 9);
        click(submit);
        assertEquals("起始时间不能大于等于结束时间", ShadowToast.getTextOfLatestToast());

        pickTime(start, R.id.rl_end_time, 18);
        click(submit);
        assertEquals("请假理由不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appliesForLeaveWithApproversTimesReasonPhotoAndVoice() throws Exception {
        FragmentActivity look = openApprovals();
        Activity start = openStart(look);
        pickApprover(start, "s2", "李娜", "d2");
        pickApprover(start, "s4", "赵敏", "d1");
        pickTime(start, R.id.rl_start_time, 9);
        pickTime(start, R.id.rl_end_time, 17);
        ((EditText) start.findViewById(R.id.et_reson)).setText("孩子生病");
        AppFlow.putPicture();
        PhotoLayout photos = start.findViewById(R.id.pl_photo_view);
        click(photos.getChildAt(photos.getChildCount() - 1));
        final String photoId = photos.mPhotoModels.get(0).id;
        // a voice note of over a second is kept, and goes with the request
        View speak = start.findViewById(R.id.ll_speak);
        shadowOf(speak).getOnTouchListener().onTouch(speak, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Files.write(new File(FileUtils.getVideoDir()).listFiles()[0].toPath(), new byte[400]);
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        shadowOf(speak).getOnTouchListener().onTouch(speak, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

        click(start.findViewById(R.id.btn_submit));
        AppFlow.waitForToast("发起申请成功");
        String voice = Store.str(StubServer.store().first("approvals", "content", "孩子生病"), "voice");
        assertEquals(400, Base64.getDecoder().decode(voice).length);
        // the photos go up afterwards, through the service the screen starts
        Intent upload = shadowOf(start).getNextStartedService();
        Class<? extends IntentService> service = Class.forName(upload.getComponent().getClassName()).asSubclass(IntentService.class);
        Robolectric.buildIntentService(service, upload).create().handleIntent();
        AppFlow.waitFor(() -> StubServer.store().byId("files", photoId) != null);

        PullToRefreshListView sent = tab(look, 0);
        pullDown(sent);
        assertEquals("[张伟的请假 待审批, 张伟的请假 审批通过]", rows(sent).toString());
        Activity detail = open(sent, 0);
        assertEquals("孩子生病", ((TextView) detail.findViewById(R.id.tv_leaveReason)).getText().toString());
        assertEquals("[张伟 发起申请, 李娜 待审批, 赵敏 待审批]", steps(detail).toString());
        assertEquals(1, ((PhotoLayout) detail.findViewById(R.id.pl_photo_view)).mPhotoModels.size());
    }

    @Test
    public void listsWhatISentWhatWaitsForMeWithNameSearchAndWhatIsFinished() throws Exception {
        FragmentActivity look = openApprovals();
        assertEquals("[张伟的请假 审批通过]", rows(tab(look, 0)).toString());

        final PullToRefreshListView waiting = tab(look, 1);
        AppFlow.waitFor(() -> rows(waiting).size() > 0);
        assertEquals("[王强的请假 等待张伟审批, 李娜的请假 等待张伟审批]", rows(waiting).toString());
        View page = (View) waiting.getParent();
        ((EditText) page.findViewById(R.id.et_search)).setText("李");
        assertEquals("[李娜的请假 等待张伟审批]", rows(waiting).toString());
        click(page.findViewById(R.id.iv_clear));
        assertEquals(2, rows(waiting).size());

        final PullToRefreshListView finished = tab(look, 2);
        AppFlow.waitFor(() -> rows(finished).size() > 0);
        assertEquals("[李娜的请假 审批未通过]", rows(finished).toString());
    }

    @Test
    public void approvingMovesToTheNextApproverAndRefusingWithANoteEndsIt() throws Exception {
        FragmentActivity look = openApprovals();
        final PullToRefreshListView waiting = tab(look, 1);
        AppFlow.waitFor(() -> rows(waiting).size() == 2);

        final Activity agree = open(waiting, 1);
        click(agree.findViewById(R.id.btn_agree));
        AppFlow.waitFor(agree::isFinishing);
        assertEquals("审批成功", ShadowToast.getTextOfLatestToast());

        final Activity refuse = open(waiting, 0);
        click(refuse.findViewById(R.id.btn_refuse));
        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        AppFlow.find(note.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>()).get(0).setText("人手不足");
        note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.waitFor(refuse::isFinishing);

        pullDown(waiting);
        assertEquals("[]", rows(waiting).toString());
        PullToRefreshListView finished = tab(look, 2);
        pullDown(finished);
        assertEquals("[王强的请假 审批未通过, 李娜的请假 待审批, 李娜的请假 审批未通过]", rows(finished).toString());
        assertEquals("[李娜 发起申请, 张伟 审批通过, 赵敏 待审批]", steps(open(finished, 1)).toString());
        Activity ended = open(finished, 0);
        assertEquals("[王强 发起申请, 张伟 审批未通过 留言：人手不足]", steps(ended).toString());
        assertEquals(View.GONE, ended.findViewById(R.id.btn_submit).getVisibility());
    }

    /** Logs in as zhangwei and taps the work tab's "审批"; returns the approvals screen with its first list loaded. */
    private FragmentActivity openApprovals() throws Exception {
        AppFlow.click(app.login("zhangwei", "123456"), "审批");
        final FragmentActivity look = (FragmentActivity) next("approve.ApproveLookActivity");
        AppFlow.waitFor(() -> rows(tab(look, 0)).size() > 0);
        return look;
    }

    private Activity openStart(FragmentActivity look) throws Exception {
        click(AppFlow.find(look.getWindow().getDecorView(), "发起申请"));
        return next("approve.StartApprovalActivity");
    }

    private Activity next(String name) throws Exception {
        Activity next = app.next();
        assertEquals(PACKAGE + name, next.getClass().getName());
        return next;
    }

    /** A tap; ButterKnife takes the next tap only once the main thread ran. */
    private static void click(View v) {
        AppFlow.idle();
        v.performClick();
        AppFlow.idle();
    }

    /** Taps the tab strip's title of this page and returns the page's list. */
    private static PullToRefreshListView tab(FragmentActivity look, int index) {
        View title = AppFlow.find(look.getWindow().getDecorView(), TABS[index]);
        while (!title.hasOnClickListeners()) title = (View) title.getParent();
        title.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (Fragment f : look.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(PAGES[index])) return (PullToRefreshListView) f.getView().findViewById(R.id.listview);
        }
        throw new AssertionError("no page " + TABS[index]);
    }

    /** "title state" of each row. */
    private static List<String> rows(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        List<String> out = new ArrayList<>();
        for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            out.add(((TextView) row.findViewById(R.id.tv_title)).getText() + " " + ((TextView) row.findViewById(R.id.tv_approve_state)).getText());
        }
        return out;
    }

    /** Pulls the list down and waits until it reloaded. */
    private static void pullDown(PullToRefreshListView list) throws Exception {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 900, 0));
        final ViewGroup loading = (ViewGroup) list.getRefreshableView().getAdapter().getView(0, null, list);
        AppFlow.waitFor(() -> loading.getChildAt(0).getVisibility() == View.GONE);
    }

    private Activity open(PullToRefreshListView list, int row) throws Exception {
        ListView lv = list.getRefreshableView();
        lv.performItemClick(null, row + lv.getHeaderViewsCount(), 0);
        return next("approve.ApprovalActivity");
    }

    /** "name step (note)" of each step of an approval's detail. */
    private static List<String> steps(Activity detail) {
        ListView lv = detail.findViewById(R.id.listView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            String note = row.findViewById(R.id.ll).getVisibility() == View.VISIBLE ? " " + ((TextView) row.findViewById(R.id.tv_leavemessage)).getText() : "";
            out.add(((TextView) row.findViewById(R.id.tv_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_step)).getText() + note);
        }
        return out;
    }

    /** Opens the time picker of the row and chooses this hour of the shown day. */
    private static void pickTime(Activity start, int rowId, int hour) {
        click(start.findViewById(rowId));
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = AppFlow.find(picker.getWindow().getDecorView(), NumberPicker.class, new ArrayList<NumberPicker>());
        wheels.get(3).setValue(hour);
        wheels.get(4).setValue(0);
        AppFlow.find(picker.getWindow().getDecorView(), "确定").performClick();
    }

    /**
     * Taps the approvers' add cell, which asks the contacts for people to pick, and hands back this
     * person as the contacts screen returns a pick (its screen is not in the build yet).
     */
    private static void pickApprover(Activity start, String id, String name, String deptId) {
        GridView approvers = start.findViewById(R.id.gridview_approve);
        click(approvers.getAdapter().getView(approvers.getCount() - 1, null, approvers).findViewById(R.id.imageView1));
        Intent asked = shadowOf(start).getNextStartedActivity();
        assertEquals(PACKAGE + "addressbook.AddressBookActivity", asked.getComponent().getClassName());
        String picked = "[{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"mPersonAttributes\":{\"id\":\"" + id
                + "\",\"name\":\"" + name + "\",\"deptId\":\"" + deptId + "\"}}]";
        shadowOf(start).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("invests", picked));
    }
}
