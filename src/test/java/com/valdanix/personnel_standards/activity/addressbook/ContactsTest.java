package com.valdanix.personnel_standards.activity.addressbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valdanix.AppFlow;
import com.valdanix.personnel_standards.MainActivity;
import com.valdanix.personnel_standards.R;
import com.valdanix.stubserver.StubServer;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


/** The contacts: the org tree with its counts and search, a person's card, the people and road pickers. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private static final String CARD = AddressBookDetailActivity.class.getName();

    @Rule
    public final AppFlow app = new AppFlow();

    @Test
    public void contactsTabShowsTheTreeWithCountsAndSearchesByName() throws Exception {
        AppFlow.onDuty("s1");
        MainActivity main = app.login("zhaomin", "123456");
        main.findViewById(R.id.ll_book_layout).performClick();
        AppFlow.waitForTexts(main, "开发区环卫处(1/4)", "一中队(1/2)", "二中队(0/1)", "赵敏");

        main.selectPersonCode.setText("李");
        AppFlow.waitForTexts(main, "开发区环卫处(0/1)", "一中队(0/1)");
        assertFalse(AppFlow.texts(main).contains("二中队(0/1)"));
        AppFlow.click(main, "一中队(0/1)");
        AppFlow.waitForTexts(main, "李娜");
        assertFalse(AppFlow.texts(main).contains("张伟"));
        main.selectPersonCode.setText("张");
        AppFlow.waitForTexts(main, "开发区环卫处(1/1)", "一中队(1/1)");

        main.selectPersonCode.setText("");
        AppFlow.waitForTexts(main, "开发区环卫处(1/4)", "一中队(1/2)", "二中队(0/1)");
    }

    @Test
    public void cardOfAPhoneUserOffersChatAndInAppCall() throws Exception {
        MainActivity main = app.login("zhaomin", "123456");
        main.findViewById(R.id.ll_book_layout).performClick();
        AppFlow.waitForTexts(main, "一中队(0/2)");
        AppFlow.click(main, "一中队(0/2)");
        AppFlow.waitForTexts(main, "张伟");
        AppFlow.click(main, "张伟");
        Activity card = app.waitForNext(CARD);
        AppFlow.waitForTexts(card, "张伟", "13800000001", "中队长", "一中队", "开发区环卫处", "暂无数据");
        assertFalse(AppFlow.texts(card).contains("查看考勤"));

        AppFlow.click(card, "发消息");
        Intent chat = shadowOf(card).getNextStartedActivity();
        assertEquals("s1", chat.getData().getQueryParameter("targetId"));
        assertEquals("private", chat.getData().getPathSegments().get(1));

        AppFlow.click(card, "打电话");
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("io.rong.intent.action.voip.SINGLEAUDIO", call.getAction());
        assertEquals("s1", call.getStringExtra("targetId"));
    }

    @Test
    public void workTabBookOpensABraceletWearersCardWithTaskAndPhoneCall() throws Exception {
        MainActivity main = app.login("zhaomin", "123456");
        AppFlow.click(main, "通讯录");
        Activity book = app.waitForNext(AddressBookActivity.class.getName());
        AppFlow.waitForTexts(book, "二中队(0/1)");
        AppFlow.click(book, "二中队(0/1)");
        AppFlow.waitForTexts(book, "王强");
        AppFlow.click(book, "王强");
        Activity card = app.waitForNext(CARD);
        AppFlow.waitForTexts(card, "王强", "保洁员", "二中队", "14700000003", "查看考勤");

        AppFlow.click(card, "发消息");
        Intent task = shadowOf(card).getNextStartedActivity();
        assertEquals("com.valdanix.personnel_standards.activity.monitor.task.ReleaseTaskActivity", task.getComponent().getClassName());
        assertEquals("s3", task.getStringExtra("staffId"));

        AppFlow.click(card, "打电话");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("手机号码：13800000003", ((TextView) dialog.findViewById(R.id.tv_phone1)).getText().toString());
        dialog.findViewById(R.id.tv_phone2).performClick();
        Intent call = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:14700000003", call.getDataString());
    }

    @Test
    public void pickOnePersonReturnsIdAndName() throws Exception {
        app.login("zhaomin", "123456");
        // as the duty-person pickers ask
        Activity book = picker(new Intent().putExtra("IntentModel", AddressBookActivity.CANNOTSELECT));
        AppFlow.waitForTexts(book, "赵敏");
        AppFlow.click(book, "赵敏");
        assertTrue(book.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
        assertEquals("s4", shadowOf(book).getResultIntent().getStringExtra("IntentModel"));
        assertEquals("赵敏", shadowOf(book).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void pickSeveralPeopleReturnsTheList() throws Exception {
        app.login("zhaomin", "123456");
        // as the approval screen asks for approvers, one of them (李娜) chosen before
        Activity book = picker(new Intent().putExtra("workType", 0)
                .putExtra("IntentModel", AddressBookActivity.CANSELECT).putExtra("hasexisit", "s2"));
        AppFlow.waitForTexts(book, "开发区环卫处(0/3)", "一中队(0/1)");
        EditText search = (EditText) book.findViewById(R.id.selectPersonCode);
        search.setText("赵");
        AppFlow.waitForTexts(book, "开发区环卫处(0/1)", "赵敏");
        search.setText("张");
        AppFlow.waitForTexts(book, "开发区环卫处(0/1)", "一中队(0/1)");
        search.setText("");
        AppFlow.waitForTexts(book, "开发区环卫处(0/3)", "一中队(0/1)");
        AppFlow.check(book, "一中队(0/1)");
        AppFlow.check(book, "赵敏");
        AppFlow.check(book, "一中队(0/1)");
        AppFlow.check(book, "开发区环卫处(0/3)");
        AppFlow.click(book, "确定");
        assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
        Intent result = shadowOf(book).getResultIntent();
        assertEquals("s4,s1,s3", result.getStringExtra("IntentModel"));
        JSONArray people = new JSONArray(result.getStringExtra("invests"));
        assertEquals("赵敏", people.getJSONObject(0).getString("name"));
        assertEquals("张伟", people.getJSONObject(1).getString("name"));
    }

    @Test
    public void pickRoadSegmentsReturnsTheirIdsAndShapes() throws Exception {
        app.login("zhaomin", "123456");
        // as the monitoring screen asks
        Activity book = picker(new Intent().putExtra("workType", 1).putExtra("IntentModel", AddressBookActivity.CANSELECT));
        AppFlow.waitForTexts(book, "二中队");
        AppFlow.check(book, "二中队");
        AppFlow.click(book, "确定");
        assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
        Intent result = shadowOf(book).getResultIntent();
        assertEquals("r3", result.getStringExtra("workElementIds"));
        assertEquals("120.200000,35.950000;120.210000,35.955000",
                new JSONArray(result.getStringExtra("roads")).getJSONObject(0).getString("lngLatDones"));
    }

    @Test
    public void pickersRefuseMoreThan500PeopleAnd50Roads() throws Exception {
        for (int i = 0; i < 497; i++) {
            JsonObject staff = new JsonObject();
            staff.addProperty("name", "员工" + i);
            staff.addProperty("departmentId", "d3");
            StubServer.store().add("staff", staff);
        }
        for (int i = 0; i < 48; i++) {
            JsonObject road = new JsonObject();
            road.addProperty("name", "支路" + i);
            road.addProperty("departmentId", "d3");
            StubServer.store().add("roads", road);
        }
        app.login("zhaomin", "123456");

        Activity book = picker(new Intent().putExtra("workType", 0).putExtra("IntentModel", AddressBookActivity.CANSELECT));
        AppFlow.waitForTexts(book, "开发区环卫处(0/501)");
        AppFlow.check(book, "开发区环卫处(0/501)");
        AppFlow.click(book, "确定");
        AppFlow.waitForToast("最多只能选择500人");
        assertFalse(book.isFinishing());
        AppFlow.check(book, "赵敏");
        AppFlow.click(book, "确定");
        assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
        assertEquals(500, new JSONArray(shadowOf(book).getResultIntent().getStringExtra("invests")).length());

        Activity roads = picker(new Intent().putExtra("workType", 1).putExtra("IntentModel", AddressBookActivity.CANSELECT));
        AppFlow.waitForTexts(roads, "开发区环卫处");
        AppFlow.check(roads, "开发区环卫处");
        AppFlow.click(roads, "确定");
        AppFlow.waitForToast("路段最多选择50个");
        assertFalse(roads.isFinishing());
        AppFlow.check(roads, "一中队");
        AppFlow.click(roads, "确定");
        assertEquals(49, shadowOf(roads).getResultIntent().getStringExtra("workElementIds").split(",").length);
    }

    /** The address book started by a screen of the app with these extras (the logged-in user's). */
    private static Activity picker(Intent extras) {
        return Robolectric.buildActivity(AddressBookActivity.class,
                extras.setClass(RuntimeEnvironment.getApplication(), AddressBookActivity.class)).setup().get();
    }
}
