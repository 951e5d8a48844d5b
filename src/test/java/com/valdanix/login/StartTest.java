package com.valdanix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.app.MyApp;
import com.valdanix.AppFlow;
import com.valdanix.app.Constants;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.common.util.SharePreferUtil;
import com.valdanix.entity.task.Category;
import com.valdanix.entity.task.ProblemCategory;
import com.valdanix.entity.task.ProblemResource;
import com.valdanix.entity.task.Resource;
import com.valdanix.entity.task.StandardRule;
import com.valdanix.entity.task.StandardType;
import com.valdanix.login.bean.DeviceType;
import com.valdanix.login.bean.LoginUser;
import com.valdanix.personnel_standards.R;
import com.valdanix.stubserver.StubServer;
import com.wg.viewandutils.treeNode.Node;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The start as the manifest joins it: splash and sync, login, the main screen and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final AppFlow app = new AppFlow();


    @Test
    public void syncFillsTheDatabase() throws Exception {
        app.toLogin();
        AppFlow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return rows(Resource.class) == StubServer.store().live("resources").size()
                        && rows(Node.class) == StubServer.store().live("staff").size()
                        + StubServer.store().live("departments").size() + StubServer.store().live("roads").size()
                        && rows(DeviceType.class) == StubServer.store().live("deviceTypes").size()
                        && rows(StandardRule.class) == StubServer.store().live("standardRules").size();
            }
        });
        assertEquals(StubServer.store().live("standardTypes").size(), rows(StandardType.class));
        assertEquals(StubServer.store().live("categories").size(), rows(Category.class));
        assertEquals(StubServer.store().live("problemSources").size(), rows(ProblemResource.class));
        assertEquals(StubServer.store().live("problemCategories").size(), rows(ProblemCategory.class));
    }

    @Test
    public void seededAccountReachesMainScreen() throws Exception {
        Activity main = app.login("lina", "123456");
        assertEquals(AppFlow.MAIN, main.getClass().getName());
        assertTrue(AppFlow.texts(main).contains("考勤打卡"));
    }

    @Test
    public void staffWithoutAGenderReachesMainScreen() throws Exception {
        StubServer.store().byId("staff", "s2").remove("gender");
        assertEquals(AppFlow.MAIN, app.login("lina", "123456").getClass().getName());
    }

    @Test
    public void emptyAccountIsRefusedAndAWrongPasswordShowsTheServersMessage() throws Exception {
        Activity login = app.toLogin();
        app.submit(login, "", "123456");
        AppFlow.waitForToast("账号不能为空！");
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        app.submit(login, "zhangwei", "654321");
        AppFlow.waitForToast("用户名或密码错误");
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void userWhoLoggedInBeforeLogsInOfflineWithServersDown() throws Exception {
        Activity login = app.toLogin();
        AppFlow.click(login.findViewById(R.id.tv_remember_pwd));
        app.login("zhangwei", "123456");
        // the password, not to be remembered, is kept nowhere as it was typed
        assertEquals("", SharePreferUtil.getUserPassword(login));
        assertFalse("123456".equals(MyApp.mDbManager.findFirst(LoginUser.class).userPassword));
        StubServer.stop();
        app.submit(app.start(AppFlow.LOGIN), "zhangwei", "123456");
        AppFlow.waitForToast("此为离线登录");
        Activity main = app.waitForNext(AppFlow.MAIN);
        // offline, the tabs other than work refuse
        AppFlow.click(main.findViewById(R.id.ll_msg_layout));
        AppFlow.waitForToast("此功能离线状态下不可使用");
    }

    @Test
    public void autoLoginFromTheSplash() throws Exception {
        Activity login = app.toLogin();
        AppFlow.click(login.findViewById(R.id.tv_auto_login));
        app.login("zhangwei", "123456");
        app.launch();
        assertEquals(AppFlow.MAIN, app.waitForNext(AppFlow.MAIN).getClass().getName());
    }

    @Test
    public void eachTabOpensItsPage() throws Exception {
        final Activity main = app.login("zhangwei", "123456");
        AppFlow.click(main.findViewById(R.id.ll_msg_layout));
        assertTrue(AppFlow.texts(main).contains("暂无会话"));
        assertFalse(AppFlow.texts(main).contains("考勤打卡"));

        AppFlow.click(main.findViewById(R.id.ll_book_layout));
        AppFlow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppFlow.texts(main).toString().contains("一中队(");
            }
        });
        assertFalse(AppFlow.texts(main).contains("暂无会话"));

        AppFlow.click(main.findViewById(R.id.ll_personal_layout));
        assertTrue(AppFlow.texts(main).contains("张伟"));
        assertTrue(AppFlow.texts(main).contains("修改密码"));

        AppFlow.click(main.findViewById(R.id.ll_channel_layout));
        Intent channel = shadowOf(main).getNextStartedActivity();
        assertTrue(channel.getBooleanExtra("channel", false));

        AppFlow.click(main.findViewById(R.id.ll_work_layout));
        assertTrue(AppFlow.texts(main).contains("考勤打卡"));
        assertFalse(AppFlow.texts(main).contains("修改密码"));
    }

    @Test
    public void dashboardShowsTheServersCounts() throws Exception {
        final Activity main = app.login("zhangwei", "123456");
        JSONObject counts = new JSONObject(AppFlow.post(RequestUrlConfig.GET_ATTENDANCE_DATA_URL, "deptIds=d2&tenantId=" + Constants.TENANT_ID + "&userId=u1")).getJSONObject("data");
        final String value = (counts.getInt("inPostCount") + counts.getInt("outPostCount")) + "/" + counts.getInt("totalCount");
        AppFlow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return value.equals(((TextView) main.findViewById(R.id.tv_dept_value)).getText().toString());
            }
        });
        assertEquals(counts.getInt("restCount") + "", ((TextView) main.findViewById(R.id.tv_rest_count)).getText().toString());
        assertEquals(counts.getInt("offLineCount") + "", ((TextView) main.findViewById(R.id.tv_off_line_count)).getText().toString());
        assertEquals("一中队", ((TextView) main.findViewById(R.id.tv_dept_name)).getText().toString());
    }

    private static long rows(Class<?> table) throws Exception {
        return MyApp.mDbManager.selector(table).count();
    }
}
