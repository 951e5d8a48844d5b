package com.valdanix.personnel_standards.activity.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valdanix.AppFlow;
import com.valdanix.personnel_standards.MainActivity;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.addressbook.AddressBookActivity;
import com.valdanix.stubserver.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Monitoring and dispatch, from the work tab. */
@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

    @Rule
    public final AppFlow app = new AppFlow();

    @Test
    public void pickedStaffAreShownOnTheMapWithTheirStatus() throws Exception {
        app.out = System.out;
        onDuty("s2");
        position("s2", 35.961, 120.185);
        position("s1", 35.962, 120.186);
        MainActivity main = app.login("zhangwei", "123456");
        click(main, "实时监控");
        Activity monitor = app.waitForNext(MonitorActivity.class.getName());
        AppFlow.click(monitor.findViewById(R.id.selectPersonCode));
        Activity book = app.waitForNext(AddressBookActivity.class.getName());
        waitForTexts(book, "一中队(1/2)");
        check(book, "一中队(1/2)");
        click(book, "确定");
        final MonitorActivity map = (MonitorActivity) app.back();
        AppFlow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return map.mMarkerControlers.size() == 2;
            }
        });
        waitForTexts(map, "李娜", "在岗", "巡查", "一中队", "一号路", "智能手机");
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
    }

    static void onDuty(String staffId) {
        long now = System.currentTimeMillis();
        JsonObject shift = new JsonObject();
        shift.addProperty("staffId", staffId);
        shift.addProperty("shiftStartTime", now);
        shift.addProperty("shiftEndTime", now + 8 * 3600 * 1000L);
        shift.addProperty("shiftWorkElementIds", "r1");
        shift.addProperty("clockInTime", now);
        StubServer.store().add("schedules", shift);
        StubServer.store().byId("staff", staffId).addProperty("lastSeenTime", now);
    }

    /** A position of the staff member as the location socket stores it. */
    static void position(String staffId, double latitude, double longitude) {
        JsonObject p = new JsonObject();
        p.addProperty("staffId", staffId);
        p.addProperty("time", System.currentTimeMillis());
        p.addProperty("latitude", latitude);
        p.addProperty("longitude", longitude);
        StubServer.store().add("positions", p);
    }

    static void waitForTexts(final Activity activity, final String... texts) throws Exception {
        AppFlow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppFlow.texts(activity).containsAll(Arrays.asList(texts));
            }
        });
    }

    /** Ticks the check box of the tree row showing this text. */
    static void check(Activity activity, String text) {
        View row = find(activity.getWindow().getDecorView(), text);
        while (row.getId() != R.id.item) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.cb_select_tree).performClick();
        AppFlow.idle();
    }

    /** Clicks the first shown text view with this text: its nearest clickable ancestor, else its list item. */
    static void click(Activity activity, String text) throws Exception {
        Thread.sleep(400);
        View view = find(activity.getWindow().getDecorView(), text);
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
        }
        AppFlow.idle();
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
