/*
 * Part of the replacement of the app's servers: the inspection tasks (the day's tasks of a checker,
 * seeded relative to today), a resource's details, the delay application, and the uploads of check
 * records (table "checkRecords": resource id, score, time, as the app's CheckPoint posts them) and
 * their photos (table "photos").
 */
package com.valdanix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.valdanix.stubserver.StubServer.TASK;
import static com.valdanix.stubserver.StubServer.on;

final class TasksArea {

    private TasksArea() {
    }

    static void register() {
        on(TASK, "/cloud/zykh/api/np/v1/check/getTaskPageList.smvc", TasksArea::tasks);
        on(TASK, "/cloud/zykh/api/np/v1/resource/getResourceInfo.smvc", (r, s) -> {
            JsonObject res = s.byId("resources", r.str("resourceId"));
            return res == null ? Reply.fail("资源不存在") : Reply.ok(StartArea.resourceView(s, res));
        });
        on(TASK, "/cloud/zykh/api/np/v1/delay/saveDelayApplication.smvc", TasksArea::delay);
        on(TASK, "/cloud/zykh/api/np/v1/check/saveFormDetail.smvc", (r, s) -> {
            if (s.byId("resources", r.str("resourceId")) == null) return Reply.fail("资源不存在");
            return Reply.ok(s.put("checkRecords", r.params.deepCopy()).get("id"));
        });
        on(TASK, "/cloud/zykh/api/np/v1/basic/uploadPhoto.smvc", (r, s) -> {
            JsonObject photo = r.params.deepCopy();
            photo.addProperty("id", r.str("photoId"));
            return Reply.ok(s.put("photos", photo).get("id"));
        });
    }

    /** The task's end: its day (today moved by its dayOffset) with the seeded clock time ("HH:mm:ss"), as the app reads it. */
    static String endTime(JsonObject task) {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Org.offsetDay(task, "dayOffset")));
        return day + " " + Store.str(task, "endTime");
    }

    /** The tasks of the checker whose day lies in [startTime, endTime), each with its resources and check counts. */
    private static Object tasks(Req r, Store s) {
        long from = r.num("startTime", 0), to = r.num("endTime", Long.MAX_VALUE);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject task : s.live("checkTasks", "checkUserId", r.str("checkUserId", ""))) {
            long day = Org.offsetDay(task, "dayOffset");
            if (day < from || day >= to) continue;
            JsonObject v = new JsonObject();
            v.addProperty("id", Store.str(task, "id"));
            v.addProperty("code", Store.str(task, "code"));
            v.addProperty("endTime", endTime(task));
            JsonArray details = new JsonArray();
            for (JsonElement id : task.getAsJsonArray("resourceIds")) {
                JsonObject res = s.byId("resources", id.getAsString());
                if (res == null) continue;
                JsonObject d = new JsonObject();
                d.addProperty("id", Store.str(task, "id") + "_" + id.getAsString());
                d.addProperty("taskMainId", Store.str(task, "id"));
                d.addProperty("resourceId", id.getAsString());
                d.addProperty("resourceName", Store.str(res, "name"));
                d.addProperty("resourceAddress", Store.str(res, "address"));
                d.addProperty("resourceLnglatsDone", Store.str(res, "lnglats"));
                int count = 0;
                for (JsonObject rec : s.where("checkRecords", "taskMainId", Store.str(task, "id"))) {
                    if (id.getAsString().equals(Store.str(rec, "resourceId"))) count++;
                }
                d.addProperty("count", count);
                details.add(d);
            }
            v.add("taskDetails", details);
            rows.add(v);
        }
        return Reply.ok(Reply.page(rows, 1, Math.max(1, rows.size()), 1));
    }

    /** Keeps a delay application (a task's or a problem's) waiting for review. */
    private static Object delay(Req r, Store s) {
        if ("Task".equals(r.str("objectType")) && s.byId("checkTasks", r.str("objectId")) == null) {
            return Reply.fail("任务不存在");
        }
        JsonObject row = r.params.deepCopy();
        row.remove("id");
        row.addProperty("status", "Pending");
        return Reply.ok(s.add("delayApplications", row).get("id"));
    }
}
