/*
 * Part of the replacement of the app's servers: the event list of EventManegeActivity (GET_EVENT_URL):
 * the events of the "events" table (those ADD_EVENT_URL keeps) of the given staff, of the given types,
 * that occurred on the given day, newest first.
 */
package com.valdanix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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
        List<String> staff = Arrays.asList(r.str("staffIds", "").split(","));
        String types = r.str("eventTypeCodes", "");
        List<String> typeList = types.isEmpty() ? null : Arrays.asList(types.split(","));
        String day = r.str("date", "");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject event : s.live("events")) {
            if (!staff.contains(Store.str(event, "objectId"))) continue;
            if (typeList != null && !typeList.contains(Store.str(event, "eventTypeCode"))) continue;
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
}
