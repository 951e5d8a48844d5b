package com.valdanix.personnel_standards.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.MyApp;
import com.google.gson.JsonObject;
import com.valdanix.AppFlow;
import com.valdanix.common.util.StringUtils;
import com.valdanix.manager.NoticeManager;
import com.valdanix.personnel_standards.R;
import com.valdanix.stubserver.Store;
import com.valdanix.stubserver.StubServer;
import com.valdanix.util.SharePreferUtil;
import com.wg.viewandutils.treeNode.Node;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.Callable;

/** The personal tab and the screens it opens, from the main screen of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class MyselfFragmentTest {

    @Rule
    public final AppFlow app = new AppFlow();

    /** Logs zhangwei in and opens the personal tab. */
    private Activity personalTab() throws Exception {
        Activity main = app.login("zhangwei", "123456");
        AppFlow.click(main.findViewById(R.id.ll_personal_layout));
        return main;
    }

    private static JsonObject staff() {
        return StubServer.store().byId("staff", "s1");
    }

    @Test
    public void detailsShowTheUserAndANewHeadPhotoReachesTheTab() throws Exception {
        final Activity main = personalTab();
        AppFlow.click(main.findViewById(R.id.rl_user_info));
        Activity detail = app.next();
        assertTrue(AppFlow.texts(detail).containsAll(Arrays.asList("张伟", "一中队", "13800000001", "男")));

        // a picture on the device, which the picker hands back
        AppFlow.putPicture();
        AppFlow.click(detail.findViewById(R.id.rl_head_layout));
        AppFlow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !StringUtils.isEmpty(SharePreferUtil.getUserHeadImg(main));
            }
        });
        assertEquals(Store.str(staff(), "photoId"), SharePreferUtil.getUserHeadImg(main));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_head).getVisibility());

        // back on the tab, the photo takes the place of the name's initials
        detail.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        shadowOf(main).receiveResult(detail.getIntent(), Activity.RESULT_OK, null);
        AppFlow.idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_short_name).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_short_name).getVisibility());
    }

    @Test
    public void passwordChecksRefuseWithTheirMessages() throws Exception {
        AppFlow.click(personalTab().findViewById(R.id.rl_update_pwd));
        Activity screen = app.next();
        String[][] cases = {
                {"", "654321", "654321", "旧密码不能为空"},
                {"111111", "654321", "654321", "旧密码不正确，请修改"},
                {"123456", "", "", "新密码不能为空"},
                {"123456", "123456", "123456", "新密码与旧密码不能相同，请修改"},
                {"123456", "65432", "65432", "新密码不能少于6位，请修改"},
                {"123456", "654321", "", "确认密码不能为空"},
                {"123456", "654321", "654320", "确认密码和新密码不相同"}};
        for (String[] c : cases) {
            changePassword(screen, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        assertEquals("123456", Store.str(staff(), "password"));
    }

    @Test
    public void changedPasswordIsTheOneTheNextLoginTakes() throws Exception {
        AppFlow.click(personalTab().findViewById(R.id.rl_update_pwd));
        Activity screen = app.next();
        changePassword(screen, "123456", "654321", "654321");
        AppFlow.waitForToast("修改成功");
        assertTrue(screen.isFinishing());

        Activity login = app.start(AppFlow.LOGIN);
        app.submit(login, "zhangwei", "123456");
        AppFlow.waitForToast("用户名或密码错误");
        app.submit(login, "zhangwei", "654321");
        assertEquals(AppFlow.MAIN, app.waitForNext(AppFlow.MAIN).getClass().getName());
    }

    private static void changePassword(Activity screen, String old, String pwd, String confirm) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.et_o_input)).setText(old);
        ((EditText) screen.findViewById(R.id.et_n_input)).setText(pwd);
        ((EditText) screen.findViewById(R.id.et_c_input)).setText(confirm);
        AppFlow.click(screen.findViewById(R.id.btn_update));
    }

    @Test
    public void updatingTheOrgTreeStoresTheServersChangesAndHidesTheSpinnerEitherWay() throws Exception {
        final Activity main = personalTab();
        JsonObject added = new JsonObject();
        added.addProperty("id", "s9");
        added.addProperty("name", "刘洋");
        added.addProperty("departmentId", "d3");
        StubServer.store().add("staff", added);

        // the contacts, which the main screen loads with the same spinner, are in before the update is asked for
        AppFlow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return main.findViewById(R.id.cn_base_request).getVisibility() != View.VISIBLE;
            }
        });
        Thread.sleep(400);
        main.findViewById(R.id.rl_update_tree).performClick(); // no idle: the answer may already be waiting
        assertEquals(View.VISIBLE, main.findViewById(R.id.cn_base_request).getVisibility());
        AppFlow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return main.findViewById(R.id.cn_base_request).getVisibility() != View.VISIBLE;
            }
        });
        Node node = MyApp.mDbManager.findById(Node.class, "s9");
        assertEquals("刘洋", node.name);
        assertEquals("d3", node.pId);

        StubServer.stop();
        AppFlow.click(main.findViewById(R.id.rl_update_tree));
        AppFlow.waitForToast("同步失败,请稍候再试");
        assertTrue(main.findViewById(R.id.cn_base_request).getVisibility() != View.VISIBLE);
    }

    @Test
    public void feedbackIsStoredByTheServer() throws Exception {
        AppFlow.click(personalTab().findViewById(R.id.rl_upload_sugess));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.cn_et_content)).setText("希望增加夜间模式");
        AppFlow.click(dialog.findViewById(R.id.cn_btn_confirm));
        AppFlow.waitForToast("提交成功");
        JsonObject row = StubServer.store().table("feedback").get(0);
        assertEquals("希望增加夜间模式", Store.str(row, "feedbackContent"));
        assertEquals("s1", Store.str(row, "staffId"));
        assertEquals("张伟", Store.str(row, "staffName"));
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedAndDownloaded() throws Exception {
        final Activity main = personalTab();
        AppFlow.click(main.findViewById(R.id.rl_update_version));
        AppFlow.waitForToast("当前为最新版本");

        final byte[] apk = "PK-new-package".getBytes("UTF-8");
        JsonObject file = new JsonObject();
        file.addProperty("id", "f-apk2");
        file.addProperty("base64", Base64.getEncoder().encodeToString(apk));
        StubServer.store().add("files", file);
        JsonObject version = StubServer.store().byId("appVersions", "v1").deepCopy();
        version.addProperty("id", "v2");
        version.addProperty("versionCode", 2);
        version.addProperty("versionName", "1.1");
        version.addProperty("fileId", "f-apk2");
        StubServer.store().add("appVersions", version);

        AppFlow.click(main.findViewById(R.id.rl_update_version));
        AppFlow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing() && "是否下载安装最新apk".equals(shadowOf(dialog).getMessage().toString());
            }
        });
        assertEquals("1.1", ((TextView) main.findViewById(R.id.tv_version_info)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_update_img).getVisibility());

        AppFlow.confirm();
        final Intent[] install = new Intent[1];
        AppFlow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                install[0] = shadowOf(main).getNextStartedActivity();
                return install[0] != null && Intent.ACTION_VIEW.equals(install[0].getAction());
            }
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // the installer reads the package through the app's file provider
        assertEquals("content", install[0].getData().getScheme());
        assertArrayEquals(apk, main.getContentResolver().openInputStream(install[0].getData()).readAllBytes());
    }

    @Test
    public void noticeSettingsAreKeptAndUsedForTheNextNotice() throws Exception {
        Activity main = personalTab();
        AppFlow.click(main.findViewById(R.id.rl_new_message));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        AppFlow.click(dialog.findViewById(R.id.rl_shake));
        assertTrue(SharePreferUtil.isShake(main));
        assertFalse(SharePreferUtil.isRinging(main));
        assertFalse(dialog.isShowing());

        NoticeManager.getInstance().sendNotice(main, "通知", "内容", null);
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(nm).getAllNotifications().get(shadowOf(nm).getAllNotifications().size() - 1);
        assertEquals(Notification.DEFAULT_VIBRATE, notice.defaults);
    }

    @Test
    public void logOutReturnsToTheLoginScreen() throws Exception {
        Activity main = personalTab();
        AppFlow.click(main.findViewById(R.id.btn_exit));
        assertEquals(AppFlow.LOGIN, shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
