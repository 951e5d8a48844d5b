/*
 * Part of the replacement of the app's servers: attendance. The staff's shifts of a day (table "schedules",
 * one row per shift and day, planned from the seeded shift plans of table "shifts" for every day from the
 * day the records were loaded), the clock-in and clock-out with their status (Normal, Late, Early) computed
 * from the shift's times, the clock's time and the tolerances of table "attendanceRules", a month's
 * statistics and the days of the work calendar that have clocks. Its clock is the machine's, unless a run
 * sets it to another time (setClock), from which it goes on.
 */
package com.valdanix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static com.valdanix.stubserver.StubServer.PERSONNEL;
import static com.valdanix.stubserver.StubServer.on;

public final class AttendanceArea {

    static final String NORMAL = "Normal", LATE = "Late", EARLY = "Early", MISSING = "Missing", LEAVE = "Leave";
    private static final long MINUTE = 60 * 1000L;
    /** A position within this distance (m) of a shift's roads is at its post. */
    private static final double POST_RANGE = 300;

    private static long clockOffset;

    private AttendanceArea() {
    }

    /** Sets the server's clock to this time (ms); 0 puts it back to the machine's. */
    public static void setClock(long time) {
        clockOffset = time == 0 ? 0 : time - System.currentTimeMillis();
    }

    static long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    static void register() {
        String base = "/cloud/rygl/api/np/v2/attendance/";
        on(PERSONNEL, base + "getShiftList.smvc", AttendanceArea::shiftList);
        on(PERSONNEL, base + "clock.smvc", AttendanceArea::clock);
        on(PERSONNEL, base + "singleStatistics.smvc", AttendanceArea::statistics);
        on(PERSONNEL, base + "getCalendar.smvc", AttendanceArea::calendar);
    }

    /** Adds the staff member's schedules of the day that starts at dayStart from their shift plans, once. */
    static void plan(Store s, String staffId, long dayStart) {
        for (JsonObject shift : s.live("shifts", "staffId", staffId)) {
            if (dayStart < Org.dayStart(Store.num(shift, "createTime"))) continue;
            // the same plan and day give the same id, so a clock kept by the app finds its shift after a restart
            String id = Store.str(shift, "id") + "-" + new SimpleDateFormat("yyyyMMdd").format(dayStart);
            if (s.byId("schedules", id) != null) continue;
            JsonObject sc = new JsonObject();
            sc.addProperty("id", id);
            sc.addProperty("staffId", staffId);
            sc.addProperty("shiftName", Store.str(shift, "shiftName"));
            sc.addProperty("shiftStartTime", dayStart + minutes(Store.str(shift, "startTime")) * MINUTE);
            sc.addProperty("shiftEndTime", dayStart + minutes(Store.str(shift, "endTime")) * MINUTE);
            sc.addProperty("shiftWorkElementIds", Store.str(shift, "workElementIds"));
            sc.addProperty("clockInTime", 0);
            sc.addProperty("clockOutTime", 0);
            s.add("schedules", sc);
        }
    }

    /** The shifts of the staff member on shiftDate, with the server time and the tolerances (minutes). */
    private static Object shiftList(Req r, Store s) {
        String staffId = r.str("staffId");
        if (s.byId("staff", staffId) == null) return Reply.fail("人员不存在");
        long now = now();
        double lat = r.dbl("latDone", 0), lng = r.dbl("lngDone", 0);
        JsonArray shifts = new JsonArray();
        for (JsonObject sc : sorted(Org.schedulesOfDay(s, staffId, day(r.str("shiftDate"), now)))) {
            JsonObject v = sc.deepCopy();
            v.addProperty("shiftId", Store.str(sc, "id"));
            v.remove("id");
            List<JsonObject> roads = roads(s, sc);
            StringBuilder names = new StringBuilder();
            boolean atPost = roads.isEmpty();
            for (JsonObject road : roads) {
                names.append(names.length() == 0 ? "" : ",").append(Store.str(road, "name"));
                atPost |= near(lat, lng, Store.str(road, "paramsDone"));
            }
            v.addProperty("shiftWorkElementNames", names.toString());
            v.addProperty("onShiftWorkElemnt", atPost && (lat != 0 || lng != 0));
            shifts.add(v);
        }
        JsonObject rules = rules(s);
        JsonObject data = new JsonObject();
        data.addProperty("serverTime", now);
        data.addProperty("allowDuration", Store.num(rules, "allowDuration"));
        data.addProperty("allowLate", Store.num(rules, "allowLate"));
        data.addProperty("allowEarly", Store.num(rules, "allowEarly"));
        data.add("shifts", shifts);
        return Reply.ok(data);
    }

    /**
     * A clock-in ("In") or clock-out ("Out") of a shift at clockTime (now when not sent). A clock-in is taken
     * from allowDuration before the start to allowDuration after it, Normal before start + allowLate, else
     * Late; a clock-out from the start to allowDuration after the end, Early before end - allowEarly, else
     * Normal. The reply's data is the status code.
     */
    private static Object clock(Req r, Store s) {
        if (s.byId("staff", r.str("staffId")) == null) return Reply.fail("人员不存在");
        long time = r.num("clockTime", 0);
        if (time <= 0) time = now();
        Org.schedulesOfDay(s, r.str("staffId"), time);
        JsonObject sc = s.byId("schedules", r.str("shiftId"));
        if (sc == null || !r.str("staffId").equals(Store.str(sc, "staffId"))) return Reply.fail("班次不存在");
        JsonObject rules = rules(s);
        long start = Store.num(sc, "shiftStartTime"), end = Store.num(sc, "shiftEndTime");
        long duration = Store.num(rules, "allowDuration") * MINUTE;
        String type = r.str("clockTypeCode", ""), code, prefix;
        if ("In".equals(type)) {
            if (time < start - duration) return Reply.fail("未到上班打卡时间");
            if (time > start + duration) return Reply.fail("已过上班打卡时间");
            code = time < start + Store.num(rules, "allowLate") * MINUTE ? NORMAL : LATE;
            prefix = "clockIn";
        } else if ("Out".equals(type)) {
            if (time < start) return Reply.fail("未到下班打卡时间");
            if (time > end + duration) return Reply.fail("已过下班打卡时间");
            code = time < end - Store.num(rules, "allowEarly") * MINUTE ? EARLY : NORMAL;
            prefix = "clockOut";
        } else {
            return Reply.fail("打卡类型错误");
        }
        sc.addProperty(prefix + "Time", time);
        sc.addProperty(prefix + "StatusCode", code);
        sc.addProperty(prefix + "StatusName", NORMAL.equals(code) ? "正常" : LATE.equals(code) ? "迟到" : "早退");
        sc.addProperty(prefix + "LatDone", r.dbl("latDone", 0));
        sc.addProperty(prefix + "LngDone", r.dbl("lngDone", 0));
        Store.touch(sc);
        return Reply.ok(code);
    }

    /**
     * The staff member's month (yearMonth, yyyy-MM) up to today, counted by day: days with a clock, days
     * all normal, rest days (no shift), leave, late, early, missing (a shift past its time with one clock)
     * and absent days (with none); and the longest, shortest, total and average worked time (clock-in to
     * clock-out) of a day.
     */
    private static Object statistics(Req r, Store s) throws ParseException {
        String staffId = r.str("staffId");
        if (s.byId("staff", staffId) == null) return Reply.fail("人员不存在");
        long now = now();
        Calendar c = Calendar.getInstance();
        c.setTime(new SimpleDateFormat("yyyy-MM").parse(r.str("yearMonth", new SimpleDateFormat("yyyy-MM").format(now))));
        long duration = Store.num(rules(s), "allowDuration") * MINUTE;
        int attendance = 0, normal = 0, rest = 0, leave = 0, late = 0, early = 0, missing = 0, absent = 0, worked = 0;
        long maxDate = 0, maxDuration = 0, minDate = 0, minDuration = 0, sum = 0;
        for (int month = c.get(Calendar.MONTH); c.get(Calendar.MONTH) == month && c.getTimeInMillis() <= now; c.add(Calendar.DATE, 1)) {
            long day = c.getTimeInMillis();
            List<JsonObject> shifts = Org.schedulesOfDay(s, staffId, day);
            if (shifts.isEmpty()) {
                rest++;
                continue;
            }
            Set<String> codes = new TreeSet<>();
            boolean clocked = false, miss = false, none = false;
            long work = 0;
            for (JsonObject sc : shifts) {
                long in = Store.num(sc, "clockInTime"), out = Store.num(sc, "clockOutTime");
                for (String code : new String[]{Store.str(sc, "clockInStatusCode"), Store.str(sc, "clockOutStatusCode")}) {
                    if (code != null && !code.isEmpty()) codes.add(code);
                }
                clocked |= in > 0 || out > 0;
                boolean over = Store.num(sc, "shiftEndTime") + duration < now;
                miss |= over && (in > 0) != (out > 0);
                none |= over && in == 0 && out == 0;
                if (in > 0 && out > in) work += out - in;
            }
            if (codes.contains(LEAVE)) leave++;
            if (codes.contains(LATE)) late++;
            if (codes.contains(EARLY)) early++;
            if (miss || codes.contains(MISSING)) missing++;
            if (none && !codes.contains(LEAVE)) absent++;
            if (clocked) attendance++;
            if (clocked && !miss && !none && codes.size() == 1 && codes.contains(NORMAL)) normal++;
            if (work > 0) {
                worked++;
                sum += work;
                if (work > maxDuration) {
                    maxDuration = work;
                    maxDate = day;
                }
                if (minDate == 0 || work < minDuration) {
                    minDuration = work;
                    minDate = day;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("attendanceDays", attendance);
        data.addProperty("normalDays", normal);
        data.addProperty("restDays", rest);
        data.addProperty("leaveDays", leave);
        data.addProperty("lateDays", late);
        data.addProperty("earlyDays", early);
        data.addProperty("missingDays", missing);
        data.addProperty("absentDays", absent);
        data.addProperty("maxDate", maxDate);
        data.addProperty("maxDuration", maxDuration);
        data.addProperty("minDate", minDate);
        data.addProperty("minDuration", minDuration);
        data.addProperty("sumDuration", sum);
        data.addProperty("avgDuration", worked == 0 ? 0 : sum / worked);
        return Reply.ok(data);
    }

    /** The days (yyyy-MM-dd) from startDate to endDate on which the staff member clocked. */
    private static Object calendar(Req r, Store s) {
        if (s.byId("staff", r.str("staffId")) == null) return Reply.fail("人员不存在");
        long now = now();
        long from = day(r.str("startDate"), now), to = day(r.str("endDate"), now) + Org.DAY;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Set<String> days = new TreeSet<>();
        for (JsonObject sc : s.where("schedules", "staffId", r.str("staffId"))) {
            long start = Store.num(sc, "shiftStartTime");
            if (start >= from && start < to && (Store.num(sc, "clockInTime") > 0 || Store.num(sc, "clockOutTime") > 0)) {
                days.add(format.format(start));
            }
        }
        JsonArray data = new JsonArray();
        for (String d : days) data.add(d);
        return Reply.ok(data);
    }

    private static JsonObject rules(Store s) {
        List<JsonObject> rows = s.live("attendanceRules");
        return rows.isEmpty() ? new JsonObject() : rows.get(0);
    }

    /** Midnight of a yyyy-MM-dd date (months and days with or without a leading zero), else of the fallback's day. */
    private static long day(String date, long fallback) {
        try {
            return Org.dayStart(new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime());
        } catch (ParseException | NullPointerException e) {
            return Org.dayStart(fallback);
        }
    }

    private static long minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return Long.parseLong(parts[0]) * 60 + Long.parseLong(parts[1]);
    }

    private static List<JsonObject> sorted(List<JsonObject> shifts) {
        List<JsonObject> out = new ArrayList<>(shifts);
        out.sort(Comparator.comparingLong(sc -> Store.num(sc, "shiftStartTime")));
        return out;
    }

    /** The roads of a shift (its shiftWorkElementIds), those that exist. */
    static List<JsonObject> roads(Store s, JsonObject sc) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : Store.items(Store.str(sc, "shiftWorkElementIds"))) {
            JsonObject road = s.byId("roads", id);
            if (road != null) out.add(road);
        }
        return out;
    }

    /** Whether the point is within POST_RANGE of the line "lng,lat;lng,lat;..." (a flat-earth distance). */
    static boolean near(double lat, double lng, String line) {
        if (line == null || line.isEmpty()) return false;
        String[] points = line.split(";");
        double mx = 111320 * Math.cos(Math.toRadians(lat)), my = 110540;
        double[] prev = null;
        for (String p : points) {
            String[] ll = p.split(",");
            double[] q = {(Double.parseDouble(ll[0]) - lng) * mx, (Double.parseDouble(ll[1]) - lat) * my};
            double[] a = prev == null ? q : prev;
            double dx = q[0] - a[0], dy = q[1] - a[1], len = dx * dx + dy * dy;
            double t = len == 0 ? 0 : Math.max(0, Math.min(1, -(a[0] * dx + a[1] * dy) / len));
            if (Math.hypot(a[0] + t * dx, a[1] + t * dy) <= POST_RANGE) return true;
            prev = q;
        }
        return false;
    }
}
