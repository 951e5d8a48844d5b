package com.valdanix.personnel_standards.activity.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valdanix.AppFlow;
import com.valdanix.common.util.FileUtils;
import com.valdanix.personnel_standards.MainActivity;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.addressbook.AddressBookActivity;
import com.valdanix.personnel_standards.activity.attendance.AttendanceDetailActivity;
import com.valdanix.personnel_standards.activity.event.EventManegeActivity;
import com.valdanix.personnel_standards.activity.manager.HistoryTrackMapActivity;
import com.valdanix.personnel_standards.activity.monitor.bean.RealTimePosition;
import com.valdanix.stubserver.Org;
import com.valdanix.stubserver.Store;
import com.valdanix.stubserver.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Monitoring and dispatch, from the work tab. */
@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

    @Rule
    public final AppFlow app = new AppFlow();

    @Test
    public void pickedStaffAreShownOnTheMapWithTheirStatus() throws Exception {
        AppFlow.onDuty("s2");
        position("s2", 35.961, 120.185);
        position("s1", 35.962, 120.186);
        final MonitorActivity map = monitor("zhangwei", "一中队(1/2)", 2);
        AppFlow.waitForTexts(map, "李娜", "在岗", "巡查", "一中队", "一号路", "智能手机");
        assertEquals(35.961, map.mMarkerControlers.get("s2").getPosition().latitude, 1e-6);
        assertEquals(120.186, map.mMarkerControlers.get("s1").getPosition().longitude, 1e-6);

        // the selected person's position is asked again every 20 s
        position("s2", 35.965, 120.188);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        AppFlow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return map.mMarkerControlers.get("s2") != null && map.mMarkerControlers.get("s2").getPosition().latitude == 35.965;
            }
        });

        // or the staff on the picked road segments, with the roads drawn
        AppFlow.click(map.tv_obj);
        AppFlow.choosePopupItem(1);
        AppFlow.click(map.mSelectPersonCode);
        Activity roads = app.waitForNext(AddressBookActivity.class.getName());
        AppFlow.waitForTexts(roads, "二号路");
        AppFlow.check(roads, "二号路");
        AppFlow.click(roads, "确定");
        app.back();
        AppFlow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return map.mMarkerControlers.keySet().equals(Collections.singleton("s1"));
            }
        });
        assertTrue(map.allRoads_line.containsKey("r2"));
    }

    @Test
    public void aPersonsCardOffersPhoneTaskCalendarEventsAndNavigation() throws Exception {
        AppFlow.onDuty("s3");
        position("s3", 35.951, 120.201);
        MonitorActivity map = monitor("zhaomin", "二中队(1/1)", 1);
        AppFlow.waitForTexts(map, "王强", "在岗", "定位手环");
        View card = map.udv_user_detail;

        AppFlow.click(card.findViewById(R.id.tv_phone));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("手机号码：13800000003", ((TextView) dialog.findViewById(R.id.tv_phone1)).getText().toString());
        dialog.findViewById(R.id.tv_phone2).performClick();
        assertEquals("tel:14700000003", shadowOf(map).getNextStartedActivity().getDataString());
        dialog.dismiss();

        AppFlow.click(card.findViewById(R.id.tv_task));
        assertEquals("s3", shadowOf(map).getNextStartedActivity().getStringExtra("staffId"));
        AppFlow.click(card.findViewById(R.id.tv_calendar));
        Intent calendar = shadowOf(map).getNextStartedActivity();
        assertEquals(AttendanceDetailActivity.class.getName(), calendar.getComponent().getClassName());
        assertEquals("s3", ((RealTimePosition) calendar.getSerializableExtra("IntentModel")).staffId);
        AppFlow.click(card.findViewById(R.id.tv_event));
        assertEquals(EventManegeActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());

        // navigation from here (the device's fix) to the person, in the Baidu Maps app
        PackageInfo baiduMaps = new PackageInfo();
        baiduMaps.packageName = "com.baidu.BaiduMap";
        shadowOf(map.getPackageManager()).installPackage(baiduMaps);
        shadowOf(map.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.96);
        fix.setLongitude(120.18);
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        AppFlow.click(card.findViewById(R.id.ll_goto_position));
        final Application context = map.getApplication();
        AppFlow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent nav = shadowOf(context).peekNextStartedActivity();
                return nav != null && "com.baidu.BaiduMap".equals(nav.getPackage());
            }
        });
        assertTrue(shadowOf(context).getNextStartedActivity().getDataString().startsWith("geo:35.951"));
    }

    @Test
    public void aPersonsCardFollowsTheFingerAndSettlesOnceWhenTouchedAgainWhileSettling() throws Exception {
        AppFlow.onDuty("s3");
        position("s3", 35.951, 120.201);
        MonitorActivity map = monitor("zhaomin", "二中队(1/1)", 1);
        AppFlow.waitForTexts(map, "王强");
        View card = map.udv_user_detail;
        int collapsed = card.getHeight();
        // two moves of 48 px raise the card by 96 px
        touch(card, MotionEvent.ACTION_DOWN, 300);
        touch(card, MotionEvent.ACTION_MOVE, 252);
        touch(card, MotionEvent.ACTION_MOVE, 204);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(collapsed + 96, card.getHeight());
        // released high enough it opens; touched again on the way, it closes and stays closed
        touch(card, MotionEvent.ACTION_UP, 204);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        touch(card, MotionEvent.ACTION_DOWN, 300);
        touch(card, MotionEvent.ACTION_UP, 300);
        // were the first settle still running, the two would hold the card between them for good
        for (int task = 0; task < 1000 && card.getHeight() != collapsed; task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(collapsed, card.getHeight());
    }

    private static void touch(View view, int action, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    @Test
    public void aFinishedCallToTheSelectedPersonIsRecordedAsAnEvent() throws Exception {
        position("s3", 35.951, 120.201);
        MonitorActivity map = monitor("zhaomin", "二中队(0/1)", 1);
        AppFlow.waitForTexts(map, "王强");
        AppFlow.click(map.udv_user_detail.findViewById(R.id.tv_phone));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.tv_phone1).performClick();
        callState(map, TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertTrue(StubServer.store().where("events", "eventTypeCode", "StaffCall").isEmpty());
        callState(map, TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
        AppFlow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !StubServer.store().where("events", "eventTypeCode", "StaffCall").isEmpty();
            }
        });
        JsonObject event = StubServer.store().first("events", "eventTypeCode", "StaffCall");
        assertEquals("s4", Store.str(event, "objectId"));
        assertEquals("二中队", Store.str(event, "deptName"));
    }

    @Test
    public void aTextTaskIsSentAndListedEmptyAndOverLongTextsAreRefused() throws Exception {
        Activity task = releaseTask();
        EditText text = (EditText) task.findViewById(R.id.et_context);
        View send = task.findViewById(R.id.iv_to_position);
        AppFlow.click(send);
        AppFlow.waitForToast("请输入发送的内容");
        text.setText(new String(new char[101]).replace('\0', '扫'));
        AppFlow.click(send);
        AppFlow.waitForToast("最大输入100个字符");
        assertTrue(StubServer.store().where("events", "eventTypeCode", "StaffText").isEmpty());

        text.setText("请清扫三号路");
        AppFlow.click(send);
        AppFlow.waitForToast("文本内容发送成功");
        ListView sent = (ListView) task.findViewById(R.id.listview);
        assertEquals(1, sent.getAdapter().getCount());
        assertEquals("", text.getText().toString());
        JsonObject event = StubServer.store().first("events", "eventTypeCode", "StaffText");
        assertEquals("s3", Store.str(event, "objectId"));
        assertEquals("请清扫三号路", Store.str(event.getAsJsonObject("eventJson"), "text"));

        // and it is among the person's events, where it was sent to
        MonitorActivity map = (MonitorActivity) app.back();
        AppFlow.click(map.udv_user_detail.findViewById(R.id.tv_event));
        AppFlow.waitForTexts(app.next(), "赵敏", "35.951000,120.201000");
    }

    @Test
    public void aVoiceTaskIsRecordedSentAndListed() throws Exception {
        Activity task = releaseTask();
        AppFlow.click(task.findViewById(R.id.iv_voice));
        View speak = task.findViewById(R.id.iv_speak);
        shadowOf(speak).getOnTouchListener().onTouch(speak, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // the microphone records into the file that the recorder was given
        File clip = new File(FileUtils.getVideoDir()).listFiles()[0];
        Files.write(clip.toPath(), new byte[400]);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        shadowOf(speak).getOnTouchListener().onTouch(speak, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        AppFlow.idle();
        AppFlow.click(task.findViewById(R.id.iv_to_position));
        AppFlow.waitForToast("语音内容发送成功");
        assertEquals(1, ((ListView) task.findViewById(R.id.listview)).getAdapter().getCount());
        JsonObject event = StubServer.store().first("events", "eventTypeCode", "StaffVoice");
        assertEquals("s3", Store.str(event, "objectId"));
        String fileId = Store.str(event.getAsJsonObject("eventJson"), "fileId");
        assertEquals(400, Base64.getDecoder().decode(Store.str(StubServer.store().byId("files", fileId), "base64")).length);
    }

    @Test
    public void aPersonsTrackOfTheDayOrOfAChosenSpanPlaysPausesAndStops() throws Exception {
        long day = Org.dayStart(System.currentTimeMillis());
        for (int minute : new int[]{510, 540, 570, 600, 840, 870, 900}) {
            position("s2", day + minute * 60000L, 35.96 + minute / 100000.0, 120.18);
        }
        MainActivity main = app.login("zhangwei", "123456");
        AppFlow.click(main, "历史轨迹");
        app.waitForNext(HistoryTrackMapActivity.class.getName());
        Activity book = app.waitForNext(AddressBookActivity.class.getName());
        AppFlow.waitForTexts(book, "李娜");
        AppFlow.click(book, "李娜");
        final Activity track = app.back();
        // the day's track of both shifts plays at once, then waits on the map for the buttons
        AppFlow.passTimeUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((SeekBar) track.findViewById(R.id.seek_bar)).getMax() == 900;
            }
        });
        AppFlow.click(track.findViewById(R.id.iv_time_quantum));
        AppFlow.waitForTexts(track, "08:00:00", "13:30:00");

        AppFlow.click(track.findViewById(R.id.btn_play));
        assertToast(track, R.id.btn_play, "请先暂停播放");
        AppFlow.click(track.findViewById(R.id.btn_pause));
        assertToast(track, R.id.btn_pause, "轨迹未播放");
        AppFlow.click(track.findViewById(R.id.btn_play));
        AppFlow.passTimeUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "轨迹回放完成".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        AppFlow.click(track.findViewById(R.id.btn_play));
        AppFlow.click(track.findViewById(R.id.btn_stop));
        assertToast(track, R.id.btn_pause, "轨迹未播放");

        // the span from 13:00 holds the afternoon shift only
        AppFlow.click(track.findViewById(R.id.iv_time));
        AppFlow.click(track.findViewById(R.id.ll_start_time));
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        AppFlow.find(picker.getWindow().getDecorView(), NumberPicker.class, wheels);
        wheels.get(3).setValue(13);
        wheels.get(4).setValue(0);
        AppFlow.click(picker.getWindow().getDecorView(), "确定");
        AppFlow.click(track.findViewById(R.id.btn_confirm));
        AppFlow.click(track.findViewById(R.id.iv_time_quantum));
        AppFlow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppFlow.texts(track).contains("13:30:00") && !AppFlow.texts(track).contains("08:00:00");
            }
        });
    }

    /** The task screen, opened from the monitoring card of 王强 (who wears a bracelet). */
    private Activity releaseTask() throws Exception {
        position("s3", 35.951, 120.201);
        MonitorActivity map = monitor("zhaomin", "二中队(0/1)", 1);
        AppFlow.waitForTexts(map, "王强");
        AppFlow.click(map.udv_user_detail.findViewById(R.id.tv_task));
        Activity task = app.next();
        AppFlow.waitForTexts(task, "王强");
        return task;
    }

    /** The phone's call state changes, and the system broadcasts it. */
    private static void callState(Activity activity, int state, String extra) {
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        activity.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, extra));
        AppFlow.idle();
    }

    /** Logs in, opens 实时监控 from the work tab and picks the staff of this department row. */
    private MonitorActivity monitor(String account, String department, final int count) throws Exception {
        MainActivity main = app.login(account, "123456");
        AppFlow.click(main, "实时监控");
        Activity monitor = app.waitForNext(MonitorActivity.class.getName());
        AppFlow.click(monitor.findViewById(R.id.selectPersonCode));
        Activity book = app.waitForNext(AddressBookActivity.class.getName());
        AppFlow.waitForTexts(book, department);
        AppFlow.check(book, department);
        AppFlow.click(book, "确定");
        final MonitorActivity map = (MonitorActivity) app.back();
        AppFlow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return map.mMarkerControlers.size() == count;
            }
        });
        return map;
    }

    /** A position of the staff member as the location socket stores it. */
    static void position(String staffId, double latitude, double longitude) {
        position(staffId, System.currentTimeMillis(), latitude, longitude);
    }

    static void position(String staffId, long time, double latitude, double longitude) {
        JsonObject p = new JsonObject();
        p.addProperty("staffId", staffId);
        p.addProperty("time", time);
        p.addProperty("latitude", latitude);
        p.addProperty("longitude", longitude);
        StubServer.store().add("positions", p);
    }

    /** Clicks the button, and its toast is the last one shown. */
    private static void assertToast(Activity activity, int button, String toast) throws Exception {
        int shown = ShadowToast.shownToastCount();
        AppFlow.click(activity.findViewById(button));
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
