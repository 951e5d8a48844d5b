/*
 * Part of the replacement of the app's servers: the calls of the contacts (the address book, a person's
 * card and the people and road pickers): the departments a user may see, the staff ids by status, and a
 * staff member's real-time info (status, device and last position).
 */
package com.valdanix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.valdanix.stubserver.StubServer.CLOUD;
import static com.valdanix.stubserver.StubServer.PERSONNEL;
import static com.valdanix.stubserver.StubServer.on;

final class ContactsArea {

    /** The status names that the person cards show. */
    private static final Map<String, String> STATUS_NAMES = new LinkedHashMap<>();

    static {
        STATUS_NAMES.put(Org.IN_POST, "在岗");
        STATUS_NAMES.put(Org.OUT_POST, "脱岗");
        STATUS_NAMES.put(Org.OFF_LINE, "离线");
        STATUS_NAMES.put(Org.REST, "休息");
    }

    private ContactsArea() {
    }

    static void register() {
        on(CLOUD, "/cloud/management/rest/np/tenant/dept/loadDepartmentsWithPermission.read", ContactsArea::departments);
        on(PERSONNEL, "/cloud/rygl/api/np/v2/common/getStaffIdsByStatus.smvc", ContactsArea::staffIdsByStatus);
        on(PERSONNEL, "/cloud/rygl/api/np/v2/common/getStaffInfo.smvc", ContactsArea::staffInfo);
    }

    /**
     * The live departments; with isControlPermission "1" only the user's own department and those
     * below it. An unknown user gets a failure.
     */
    private static Object departments(Req r, Store s) {
        List<JsonObject> out = new ArrayList<>();
        if ("1".equals(r.str("isControlPermission"))) {
            JsonObject staff = s.firstLive("staff", "userId", r.str("userId"));
            if (staff == null) return Reply.fail("用户不存在");
            for (String id : Org.deptTree(s, Collections.singletonList(Store.str(staff, "departmentId")))) {
                JsonObject d = s.firstLive("departments", "id", id);
                if (d != null) out.add(d);
            }
        } else {
            out.addAll(s.live("departments"));
        }
        return Reply.ok(Store.copies(out));
    }

    /** The ids of the live staff grouped by their status now (SOS: no stored status is one). */
    private static Object staffIdsByStatus(Req r, Store s) {
        long now = System.currentTimeMillis();
        JsonObject data = new JsonObject();
        for (String status : new String[]{Org.IN_POST, Org.OUT_POST, Org.OFF_LINE, Org.REST, "SOS"}) {
            data.add(status, new JsonArray());
        }
        for (JsonObject st : s.live("staff")) {
            data.getAsJsonArray(Org.status(s, st, now)).add(Store.str(st, "id"));
        }
        return Reply.ok(data);
    }

    private static Object staffInfo(Req r, Store s) {
        JsonObject staff = s.firstLive("staff", "id", r.str("staffId"));
        if (staff == null) return Reply.fail("人员不存在");
        return Reply.ok(realTimeView(s, staff));
    }

    /**
     * A staff member as the app's RealTimePosition reads it: details, status, the bound device (with its
     * phone number) and the last position that the location socket stored.
     */
    static JsonObject realTimeView(Store s, JsonObject staff) {
        JsonObject v = Org.staffView(s, staff);
        String id = Store.str(staff, "id");
        v.addProperty("staffId", id);
        v.addProperty("staffName", Store.str(staff, "name"));
        v.addProperty("staffPhone", Store.str(staff, "phone"));
        v.addProperty("deptId", Store.str(staff, "departmentId"));
        v.addProperty("deptName", Store.str(v, "departmentName"));
        v.addProperty("statusName", STATUS_NAMES.get(Store.str(v, "statusCode")));
        JsonObject device = s.firstLive("deviceTypes", "staffId", id);
        if (device != null) {
            v.addProperty("deviceTypeCode", Store.str(device, "deviceTypeCode"));
            v.addProperty("deviceTypeName", Store.str(device, "deviceTypeName"));
            v.addProperty("devicePhone", Store.str(device, "devicePhone"));
        }
        JsonObject last = null;
        for (JsonObject pos : s.where("positions", "staffId", id)) {
            if (last == null || Store.num(pos, "time") >= Store.num(last, "time")) last = pos;
        }
        if (last != null) {
            v.add("latDone", last.get("latitude"));
            v.add("lngDone", last.get("longitude"));
        }
        return v;
    }
}
