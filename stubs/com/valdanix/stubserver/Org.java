/*
 * Part of the replacement of the app's servers: the organisation (departments and staff) and each staff
 * member's status, computed from the stored schedules (table "schedules") and the location socket's
 * heartbeats and positions, for every area that shows staff.
 */
package com.valdanix.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class Org {

    /** Staff status codes, as the app compares them. */
    public static final String IN_POST = "InPost", OUT_POST = "OutPost", OFF_LINE = "OffLine", REST = "Rest";

    /** A staff member is online while the location socket heard from them within this time. */
    public static final long ONLINE_MS = 10 * 60 * 1000L;

    public static final long DAY = 24 * 3600 * 1000L;

    private Org() {
    }

    /** The given departments and all below them (all live departments when none is given). */
    public static Set<String> deptTree(Store s, Collection<String> deptIds) {
        Set<String> out = new LinkedHashSet<>();
        if (deptIds == null || deptIds.isEmpty()) {
            for (JsonObject d : s.live("departments")) out.add(Store.str(d, "id"));
            return out;
        }
        out.addAll(deptIds);
        for (boolean grown = true; grown; ) {
            grown = false;
            for (JsonObject d : s.live("departments")) {
                if (out.contains(Store.str(d, "parentId")) && out.add(Store.str(d, "id"))) grown = true;
            }
        }
        return out;
    }

    /** The live staff of these departments. */
    public static List<JsonObject> staffIn(Store s, Set<String> deptIds) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject st : s.live("staff")) {
            if (deptIds.contains(Store.str(st, "departmentId"))) out.add(st);
        }
        return out;
    }

    /** The staff member's details as the app reads them: no account or password, with org names added. */
    public static JsonObject staffView(Store s, JsonObject staff) {
        JsonObject v = staff.deepCopy();
        v.remove("password");
        v.remove("account");
        JsonObject dept = s.byId("departments", Store.str(staff, "departmentId"));
        String deptName = dept == null ? "" : Store.str(dept, "name");
        v.addProperty("orgId", Store.str(staff, "departmentId"));
        v.addProperty("orgName", deptName);
        v.addProperty("departmentName", deptName);
        JsonObject tenant = s.table("tenants").isEmpty() ? null : s.table("tenants").get(0);
        v.addProperty("companyName", tenant == null ? "" : Store.str(tenant, "name"));
        v.addProperty("statusCode", status(s, staff, System.currentTimeMillis()));
        return v;
    }

    /** Midnight of the day of the given time, local time. */
    public static long dayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Today's midnight moved by the days of the row's offset field (seeded rows are dated relative to today). */
    public static long offsetDay(JsonObject row, String field) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart(System.currentTimeMillis()));
        c.add(Calendar.DAY_OF_MONTH, (int) Store.num(row, field));
        return c.getTimeInMillis();
    }

    /** The staff member's schedules (shift instances) that start on the day of the given time, planned first. */
    public static List<JsonObject> schedulesOfDay(Store s, String staffId, long time) {
        long from = dayStart(time), to = from + DAY;
        AttendanceArea.plan(s, staffId, from);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sc : s.where("schedules", "staffId", staffId)) {
            long start = Store.num(sc, "shiftStartTime");
            if (start >= from && start < to) out.add(sc);
        }
        return out;
    }

    /**
     * Rest with no shift that day; else OffLine when the location socket has not heard from them within
     * ONLINE_MS; else InPost when clocked in and not yet out, OutPost when not.
     */
    public static String status(Store s, JsonObject staff, long now) {
        List<JsonObject> shifts = schedulesOfDay(s, Store.str(staff, "id"), now);
        if (shifts.isEmpty()) return REST;
        if (now - Store.num(staff, "lastSeenTime") > ONLINE_MS) return OFF_LINE;
        for (JsonObject sc : shifts) {
            if (Store.num(sc, "clockInTime") > 0 && Store.num(sc, "clockOutTime") == 0) return IN_POST;
        }
        return OUT_POST;
    }
}
