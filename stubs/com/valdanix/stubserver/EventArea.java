/*
 * Part of the replacement of the app's servers: the event list of EventManegeActivity (GET_EVENT_URL):
 * the events of the "events" table (those ADD_EVENT_URL and the dispatch keep) and the clocks of the
 * "schedules" table (as "StaffAttendance" events) of the given staff, of the given types, that occurred on
 * the given day, newest first.
 */
package com.valdanix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.valdanix.stubserver.StubServer.MESSAGE;
import static com.valdanix.stubserver.StubServer.on;

final class EventArea {

    private EventArea() {
    }

    static void register() {
        on(MESSAGE, "/cloud/mcs/api/v1/event/getList.smvc", EventArea::list);
    }

    private static Object list(Req r, Store s) {
        List<String> staff = r.list("staffIds"), types = r.list("eventTypeCodes");
        String day = r.str("date", "");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> events = new ArrayList<>(s.live("events"));
        for (String id : staff) events.addAll(clocks(s, id));
        for (JsonObject event : events) {
            if (!staff.contains(Store.str(event, "objectId"))) continue;
            if (!types.isEmpty() && !types.contains(Store.str(event, "eventTypeCode"))) continue;
            if (!day.equals(format.format(new Date(Store.num(event, "occurTime"))))) continue;
            JsonObject row = event.deepCopy();
            String detail = Store.str(event, "eventJson");
            row.add("eventJson", detail != null && detail.startsWith("{") ? JsonParser.parseString(detail) : new JsonObject());
            rows.add(row);
        }
        rows.sort((a, b) -> Long.compare(Store.num(b, "occurTime"), Store.num(a, "occurTime")));
        JsonArray data = new JsonArray();
        for (JsonObject row : rows) data.add(row);
        return Reply.ok(data);
    }

    /** The staff member's clock-ins and clock-outs as attendance events, each with its shift. */
    private static List<JsonObject> clocks(Store s, String staffId) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject staff = s.byId("staff", staffId);
        for (JsonObject sc : s.where("schedules", "staffId", staffId)) {
            for (String type : new String[]{"In", "Out"}) {
                String prefix = "In".equals(type) ? "clockIn" : "clockOut";
                if (staff == null || Store.num(sc, prefix + "Time") == 0) continue;
                JsonObject detail = new JsonObject();
                detail.addProperty("clockTypeCode", type);
                detail.addProperty("clockTypeName", "In".equals(type) ? "上班" : "下班");
                detail.addProperty("clockTime", Store.num(sc, prefix + "Time"));
                detail.addProperty("clockStatusCode", Store.str(sc, prefix + "StatusCode"));
                detail.addProperty("clockStatusName", Store.str(sc, prefix + "StatusName"));
                detail.addProperty("shiftId", Store.str(sc, "id"));
                for (String key : new String[]{"shiftName", "shiftStartTime", "shiftEndTime", "shiftWorkElementIds"}) {
                    detail.add(key, sc.get(key));
                }
                JsonObject event = new JsonObject();
                event.addProperty("eventTypeCode", "StaffAttendance");
                event.addProperty("objectId", staffId);
                event.addProperty("objectName", Store.str(staff, "name"));
                event.addProperty("occurTime", Store.num(sc, prefix + "Time"));
                event.add("latDone", sc.get(prefix + "LatDone"));
                event.add("lngDone", sc.get(prefix + "LngDone"));
                event.add("eventJson", detail);
                out.add(event);
            }
        }
        return out;
    }
}
