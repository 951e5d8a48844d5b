package com.valdanix.personnel_standards.activity.event;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.valdanix.AppFlow;
import com.valdanix.personnel_standards.R;
import com.valdanix.stubserver.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** A department's events of the asked types, by day. */
@RunWith(RobolectricTestRunner.class)
public class EventManegeTest {

    @Rule
    public final AppFlow app = new AppFlow();

    @Test
    public void listsTheDaysEventsOfTheAskedTypesAndClocksAsAttendanceEvents() throws Exception {
        app.login("zhangwei", "123456");
        addEvent("s2", "StaffSOS");
        addEvent("s2", "StaffAlarm");
        addEvent("s3", "StaffSOS");
        final ListView list = (ListView) events("StaffSOS").findViewById(R.id.lv_event);
        AppFlow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        AppFlow.idle();
        assertEquals(1, list.getAdapter().getCount());

        // the day's clock-ins and clock-outs are the attendance events
        JsonObject shift = new JsonObject();
        shift.addProperty("staffId", "s2");
        shift.addProperty("shiftName", "上午班");
        shift.addProperty("clockInTime", System.currentTimeMillis());
        shift.addProperty("clockInStatusName", "迟到");
        StubServer.store().add("schedules", shift);
        final EventManegeActivity clocks = events("StaffAttendance");
        AppFlow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppFlow.texts(clocks).contains("上班打卡迟到");
            }
        });
        assertEquals(1, ((ListView) clocks.findViewById(R.id.lv_event)).getAdapter().getCount());
    }

    @Test
    public void anEventOfATypeTheAppDoesNotKnowShowsAsABlankRow() throws Exception {
        app.login("zhangwei", "123456");
        addEvent("s2", "StaffFence");
        final ListView list = (ListView) events("StaffFence").findViewById(R.id.lv_event);
        AppFlow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        AppFlow.idle();
        assertEquals(1, list.getChildCount());
    }

    /** The events screen of this type for s1 and s2 of 一中队. */
    private EventManegeActivity events(String type) {
        Intent intent = new Intent(app.current, EventManegeActivity.class)
                .putExtra("eventTypeCode", type).putExtra("deptName", "一中队").putExtra("IntentModel", "s1,s2");
        return Robolectric.buildActivity(EventManegeActivity.class, intent).setup().get();
    }

    private static void addEvent(String staffId, String type) {
        JsonObject event = new JsonObject();
        event.addProperty("objectId", staffId);
        event.addProperty("objectName", staffId);
        event.addProperty("eventTypeCode", type);
        event.addProperty("occurTime", System.currentTimeMillis());
        event.addProperty("address", "36.06,120.38");
        event.addProperty("sosContent", "求助");
        StubServer.store().add("events", event);
    }
}
