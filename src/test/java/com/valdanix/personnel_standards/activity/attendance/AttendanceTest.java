package com.valdanix.personnel_standards.activity.attendance;

import static com.valdanix.AppFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.app.MyApp;
import com.codbking.calendar.CalendarDateView;
import com.codbking.calendar.CalendarView;
import com.google.gson.JsonObject;
import com.valdanix.AppFlow;
import com.valdanix.entity.attendance.ScheduleInfo;
import com.valdanix.personnel_standards.R;
import com.valdanix.stubserver.AttendanceArea;
import com.valdanix.stubserver.StubServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

/** Clocking in and out, offline clocks, the month's statistics and the work calendar, from the work tab. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    /** The service that sends the clocks kept offline (by name, so that this class builds whatever the build holds). */
    private static final String UPLOAD = "com.valdanix.service.UploadScheduelnfoService";

    /** zhangwei's morning shift of today (08:00-12:00; a 30 minutes' window, 10 late, 10 early). */
    private static final String MORNING = "sf1-" + new SimpleDateFormat("yyyyMMdd").format(new Date());

    @Rule
    public final AppFlow app = new AppFlow();

    @After
    public void machineClock() {
        AttendanceArea.setClock(0);
    }

    @Test
    public void clockInAndOutFollowTheServer() throws Exception {
        startAt(7, 0);
        final Activity attendance = openAttendance(app.login("zhangwei", "123456"));
        // before the clock-in window the button is hidden and the screen says it is rest time
        assertEquals("休息时间", text(attendance, R.id.tv_attendance_time));
        assertEquals(View.INVISIBLE, attendance.findViewById(R.id.btn_attendance).getVisibility());
        AppFlow.click(attendance.findViewById(R.id.btn_attendance));
        assertNotEquals(View.VISIBLE, attendance.findViewById(R.id.cn_base_request).getVisibility());

        clockAt(attendance, 8, 15, "(上班时间08:00)");
        waitForRecords(attendance, 1);
        assertTrue(recordStatus(attendance, 0).contains("迟到"));
        assertEquals("Late", morning().get("clockInStatusCode").getAsString());

        clockAt(attendance, 11, 55, "(下班时间12:00)");
        waitForRecords(attendance, 2);
        assertTrue(recordStatus(attendance, 1).contains("正常"));
        assertEquals("Normal", morning().get("clockOutStatusCode").getAsString());
    }

    @Test
    public void offlineUpdateIsKeptAndSentWhenTheNetworkIsBack() throws Exception {
        startAt(11, 40);
        Activity main = app.login("zhangwei", "123456");
        Activity attendance = openAttendance(main);
        AppFlow.click(attendance.findViewById(R.id.btn_attendance));
        waitForRecords(attendance, 1);
        assertEquals("Early", morning().get("clockOutStatusCode").getAsString());

        // offline, the update of the clock-out is kept in the database with the status the app works out
        StubServer.stop();
        ListView records = attendance.findViewById(R.id.lv_attendance_record);
        records.getAdapter().getView(0, null, records).findViewById(R.id.iv_update).performClick();
        AppFlow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return MyApp.mDbManager.selector(ScheduleInfo.class).count() == 1;
            }
        });
        final ScheduleInfo kept = MyApp.mDbManager.findFirst(ScheduleInfo.class);
        assertEquals("Early", kept.clockOutStatusCode);

        // back online, the main screen starts the upload, which sends it and drops it
        StubServer.start();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppFlow.idle();
        AppFlow.runService(UPLOAD);
        AppFlow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return MyApp.mDbManager.selector(ScheduleInfo.class).count() == 0;
            }
        });
        assertEquals(kept.clockOutTime, morning().get("clockOutTime").getAsLong());
    }

    @Test
    public void monthStatisticsCountWhatWasClocked() throws Exception {
        startAt(8, 15);
        Activity main = app.login("zhangwei", "123456");
        AppFlow.waitForToast("极速打卡成功");
        Activity attendance = openAttendance(main);
        clockAt(attendance, 11, 59, "(下班时间12:00)");
        attendance.findViewById(R.id.cn_action_bar_right).performClick();
        final Activity statistics = app.next();
        waitForText(statistics, R.id.tv_late_day, "1");
        // the longest and the shortest day: the span clocked today
        long span = morning().get("clockOutTime").getAsLong() - morning().get("clockInTime").getAsLong();
        String clocked = String.format("%02d小时%02d分%02d秒", span / 3600000, span / 60000 % 60, span / 1000 % 60);
        assertEquals(clocked, text(statistics, R.id.tv_long_time_format));
        assertEquals(clocked, text(statistics, R.id.tv_short_time_format));
        assertEquals("1", text(statistics, R.id.tv_all_day));
        assertEquals("0", text(statistics, R.id.tv_common_day));
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1), text(statistics, R.id.tv_rest_day));

        // the month picker: this month a year ago, before the records began, is all rest days
        AppFlow.click(statistics.findViewById(R.id.tv_select_time));
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        NumberPicker year = AppFlow.find(picker.getWindow().getDecorView(), NumberPicker.class, new ArrayList<NumberPicker>()).get(0);
        year.setValue(year.getValue() - 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        waitForText(statistics, R.id.tv_rest_day, String.valueOf(yearAgo.getActualMaximum(Calendar.DAY_OF_MONTH)));
        assertEquals(new SimpleDateFormat("yyyy-MM").format(yearAgo.getTime()), text(statistics, R.id.tv_select_time));
        assertEquals("0", text(statistics, R.id.tv_late_day));
    }

    @Test
    public void mainScreensFirstPositionClocksInAndTheWorkCalendarMarksTheDay() throws Exception {
        startAt(8, 5);
        Activity main = app.login("zhangwei", "123456");
        AppFlow.waitForToast("极速打卡成功");
        assertEquals("Normal", morning().get("clockInStatusCode").getAsString());
        openAttendance(main).findViewById(R.id.cn_action_bar_right).performClick();
        AppFlow.click(app.next().findViewById(R.id.ll_work_date));
        final Activity detail = app.next();
        CalendarDateView calendar = detail.findViewById(R.id.calendarDateView);
        final CalendarView month = calendar.views.get(calendar.getCurrentItem());
        int first = 0;
        while (!"1".equals(((TextView) month.getChildAt(first).findViewById(R.id.text)).getText().toString())) {
            first++;
        }
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        final View today = month.getChildAt(first + day - 1), yesterday = month.getChildAt(first + day - 2);
        AppFlow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return today.findViewById(R.id.tv_point).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, yesterday.findViewById(R.id.tv_point).getVisibility());

        today.performClick();
        AppFlow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) detail.findViewById(R.id.list)).getCount() == 2;
            }
        });
        yesterday.performClick();
        AppFlow.waitForToast("暂无考勤信息");
    }

    /** Sets the server's clock to this time of today and the device's position to one on road r1. */
    private static void startAt(int hour, int minute) {
        AttendanceArea.setClock(at(hour, minute));
        AppFlow.lastFixAt(35.954176, 120.173289);
    }

    private static long at(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTimeInMillis();
    }

    /** Opens "考勤打卡" of the work tab and waits until the position and the day's shift are shown. */
    private Activity openAttendance(Activity main) throws Exception {
        AppFlow.click(main, "考勤打卡");
        final Activity attendance = app.next();
        AppFlow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(attendance, R.id.tv_location_address).startsWith("35.959")
                        && "上午班".equals(text(attendance, R.id.tv_user_schedule));
            }
        });
        return attendance;
    }

    /** Moves the server's clock on, locates again (which reloads the shifts) and clocks once the window shows. */
    private static void clockAt(final Activity attendance, int hour, int minute, final String window) throws Exception {
        AttendanceArea.setClock(at(hour, minute));
        Thread.sleep(1000); // the positioning takes a new request a second after the last one
        AppFlow.click(attendance.findViewById(R.id.ll_location));
        waitForText(attendance, R.id.tv_attendance_time, window);
        assertEquals(View.VISIBLE, attendance.findViewById(R.id.btn_attendance).getVisibility());
        AppFlow.click(attendance.findViewById(R.id.btn_attendance));
        AppFlow.waitForToast("打卡成功");
    }

    private static void waitForRecords(final Activity attendance, final int count) throws Exception {
        AppFlow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) attendance.findViewById(R.id.lv_attendance_record)).getCount() == count;
            }
        });
    }

    private static String recordStatus(Activity attendance, int row) {
        ListView records = attendance.findViewById(R.id.lv_attendance_record);
        return ((TextView) records.getAdapter().getView(row, null, records).findViewById(R.id.tv_attendance_status)).getText().toString();
    }

    private static void waitForText(final Activity activity, final int id, final String text) throws Exception {
        AppFlow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        });
    }

    private static JsonObject morning() {
        return StubServer.store().byId("schedules", MORNING);
    }
}
