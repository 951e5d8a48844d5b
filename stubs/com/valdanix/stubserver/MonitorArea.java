/*
 * Part of the replacement of the app's servers: monitoring and dispatch. The real-time list of the
 * monitoring map (GET_REAL_POSITION_URL: the chosen staff and those whose shifts of today cover the chosen
 * roads, each with status, device and the last position that the location socket stored), a staff
 * member's track of a time span (GET_USER_HISTORY_URL: the stored positions of each shift in the span), and
 * the text and voice tasks sent to a staff member's device (UPLOAD_TEXT_URL, UPLOAD_VOICE_URL), kept as
 * "StaffText"/"StaffVoice" events of the receiver in the table "events" (the voice in the table "files").
 */
package com.valdanix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.valdanix.stubserver.StubServer.PERSONNEL;
import static com.valdanix.stubserver.StubServer.on;

final class MonitorArea {

    private MonitorArea() {
    }

    static void register() {
        String base = "/cloud/rygl/api/np/v2/";
        on(PERSONNEL, base + "position/getRealtimeList.smvc", MonitorArea::realtime);
        on(PERSONNEL, base + "position/getHistoryList.smvc", MonitorArea::history);
        on(PERSONNEL, base + "dispatch/sendText.smvc", (r, s) -> send(r, s, "StaffText"));
        on(PERSONNEL, base + "dispatch/sendVoice.smvc", (r, s) -> send(r, s, "StaffVoice"));
    }

    private static Object realtime(Req r, Store s) {
        List<String> staffIds = r.list("staffIds"), roadIds = r.list("workElementIds");
        long now = System.currentTimeMillis();
        JsonArray data = new JsonArray();
        for (JsonObject staff : s.live("staff")) {
            List<String> focus = new ArrayList<>();
            StringBuilder names = new StringBuilder();
            for (JsonObject sc : Org.schedulesOfDay(s, Store.str(staff, "id"), now)) {
                for (JsonObject road : AttendanceArea.roads(s, sc)) {
                    String id = Store.str(road, "id");
                    if (focus.contains(id)) continue;
                    focus.add(id);
                    names.append(names.length() == 0 ? "" : ",").append(Store.str(road, "name"));
                }
            }
            boolean onRoad = false;
            for (String id : focus) onRoad |= roadIds.contains(id);
            if (!staffIds.contains(Store.str(staff, "id")) && !onRoad) continue;
            JsonObject v = ContactsArea.realTimeView(s, staff);
            v.addProperty("focusWorkElementIds", String.join(",", focus));
            v.addProperty("onWorkElementName", names.toString());
            data.add(v);
        }
        return Reply.ok(data);
    }

    /** One row per shift of the staff member overlapping the span, holding its stored positions in the span. */
    private static Object history(Req r, Store s) {
        String staffId = r.str("staffId", "");
        long from = r.num("startTime", 0), to = r.num("endTime", 0);
        List<JsonObject> positions = new ArrayList<>(s.where("positions", "staffId", staffId));
        positions.sort(Comparator.comparingLong(p -> Store.num(p, "time")));
        for (long day = Org.dayStart(from); day <= to; day += Org.DAY) Org.schedulesOfDay(s, staffId, day);
        List<JsonObject> shifts = new ArrayList<>(s.where("schedules", "staffId", staffId));
        shifts.sort(Comparator.comparingLong(sc -> Store.num(sc, "shiftStartTime")));
        JsonArray data = new JsonArray();
        for (JsonObject sc : shifts) {
            long start = Math.max(from, Store.num(sc, "shiftStartTime")), end = Math.min(to, Store.num(sc, "shiftEndTime"));
            StringBuilder line = new StringBuilder();
            JsonObject first = null, last = null;
            double mileage = 0;
            for (JsonObject p : positions) {
                long time = Store.num(p, "time");
                if (time < start || time > end) continue;
                double lat = Double.parseDouble(Store.str(p, "latitude")), lng = Double.parseDouble(Store.str(p, "longitude"));
                if (last != null) mileage += SelfCheckArea.distance(Double.parseDouble(Store.str(last, "latitude")), Double.parseDouble(Store.str(last, "longitude")), lat, lng);
                line.append(line.length() == 0 ? "" : ";").append(lng).append(',').append(lat);
                if (first == null) first = p;
                last = p;
            }
            if (first == null) continue;
            JsonObject row = new JsonObject();
            row.addProperty("shiftId", Store.str(sc, "id"));
            row.addProperty("shiftName", Store.str(sc, "shiftName"));
            row.addProperty("shiftStartTime", Store.num(sc, "shiftStartTime"));
            row.addProperty("shiftEndTime", Store.num(sc, "shiftEndTime"));
            row.addProperty("shiftWorkElementIds", Store.str(sc, "shiftWorkElementIds"));
            row.addProperty("lngLatDones", line.toString());
            row.addProperty("validMileage", mileage);
            row.addProperty("validDuration", Store.num(last, "time") - Store.num(first, "time"));
            data.add(row);
        }
        return Reply.ok(data);
    }

    /** Keeps a text or voice task as an event of each receiver, where the receiver was last seen. */
    private static Object send(Req r, Store s, String type) {
        List<String> receivers = r.list("receiverIds");
        if (receivers.isEmpty()) return Reply.fail("接收人不能为空");
        JsonObject detail = new JsonObject();
        detail.addProperty("senderName", r.str("senderName", ""));
        detail.addProperty("dispatchTime", System.currentTimeMillis());
        if ("StaffText".equals(type)) {
            String text = r.str("text", "");
            if (text.isEmpty()) return Reply.fail("发送内容不能为空");
            detail.addProperty("text", text);
        } else {
            String voice = r.str("base64Str", "");
            if (voice.isEmpty()) return Reply.fail("语音不能为空");
            detail.addProperty("fileId", NoticeArea.keep(s, null, r.str("fileName", ""), voice));
        }
        for (String id : receivers) {
            JsonObject staff = s.byId("staff", id);
            if (staff == null) return Reply.fail("人员不存在");
            JsonObject view = ContactsArea.realTimeView(s, staff);
            JsonObject event = new JsonObject();
            event.addProperty("tenantId", r.str("tenantId", ""));
            event.addProperty("eventTypeCode", type);
            event.addProperty("objectId", id);
            event.addProperty("objectName", Store.str(staff, "name"));
            event.addProperty("objectTypeCode", "Staff");
            event.addProperty("deptId", Store.str(staff, "departmentId"));
            event.addProperty("deptName", Store.str(view, "deptName"));
            event.addProperty("senderId", r.str("senderId", ""));
            event.addProperty("occurTime", System.currentTimeMillis());
            if (view.has("latDone")) {
                event.add("latDone", view.get("latDone"));
                event.add("lngDone", view.get("lngDone"));
            }
            event.add("eventJson", detail.deepCopy());
            s.add("events", event);
        }
        return Reply.ok(null);
    }
}
