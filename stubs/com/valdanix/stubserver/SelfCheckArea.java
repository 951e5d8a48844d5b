/*
 * Part of the replacement of the app's servers: self-check. The deduction of resources summed from the
 * check records (TasksArea's table "checkRecords"; seeded ones carry a dayOffset from today instead of a
 * time) of the last 30 days, the resource search by name, category and distance, the record lists (the
 * user's own, and those naming the user as duty person), and the rectification orders made from a record:
 * saved (a problem "PendingSend") or dispatched to a person (a problem "PendingReform", which ProblemArea
 * lists to that person until its end day).
 */
package com.valdanix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.valdanix.stubserver.StubServer.TASK;
import static com.valdanix.stubserver.StubServer.on;

final class SelfCheckArea {

    private static final String PATH = "/cloud/zykh/api/np/v1/";

    private SelfCheckArea() {
    }

    static void register() {
        on(TASK, PATH + "sync/syncResourceScore.smvc", SelfCheckArea::scores);
        on(TASK, PATH + "resource/getResourceList.smvc", SelfCheckArea::resources);
        on(TASK, PATH + "check/getFormDetailPageList.smvc", (r, s) -> records(r, s, "saveUserId", r.str("saveUserId", "")));
        on(TASK, PATH + "check/getUserFormDetailPageList.smvc",
                (r, s) -> records(r, s, "responsibleUserId", r.str("responsibleUserId", "")));
        on(TASK, PATH + "check/saveReformProblem.smvc", (r, s) -> order(r, s, false));
        on(TASK, PATH + "check/sendFormDetail.smvc", (r, s) -> order(r, s, true));
    }

    /** The record's time: the uploaded one, else today moved by its seeded dayOffset. */
    private static long time(JsonObject rec) {
        return rec.has("time") ? Store.num(rec, "time") : Org.offsetDay(rec, "dayOffset");
    }

    /** For each resource id ("a,b"), its deductions of the last 30 days summed. */
    private static Object scores(Req r, Store s) {
        long from = System.currentTimeMillis() - 30 * Org.DAY;
        JsonArray out = new JsonArray();
        for (String id : r.list("resourceIds")) {
            double sum = 0;
            for (JsonObject rec : s.where("checkRecords", "resourceId", id)) {
                if (time(rec) >= from) sum += Double.parseDouble(Store.str(rec, "checkScore"));
            }
            JsonObject score = new JsonObject();
            score.addProperty("resourceId", id);
            score.addProperty("checkScore", sum == Math.rint(sum) ? String.valueOf((long) sum) : String.valueOf(sum));
            out.add(score);
        }
        return Reply.ok(out);
    }

    /** Metres between two points (degrees), on the sphere. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** Resources whose name holds the text, of the category; with a point, those within the radius, nearest first. */
    private static Object resources(Req r, Store s) {
        String name = r.str("name", ""), category = r.str("categoryId", null);
        final boolean near = r.str("latitude") != null;
        final double lat = r.dbl("latitude", 0), lng = r.dbl("longitude", 0);
        double radius = r.dbl("radius", Double.MAX_VALUE);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject res : s.live("resources")) {
            if (!Store.str(res, "name").contains(name) || (category != null && !category.equals(Store.str(res, "categoryId")))) continue;
            JsonObject v = StartArea.resourceView(s, res);
            if (near) {
                String[] lnglat = Store.str(res, "lnglats").split(";")[0].split(",");
                double d = distance(lat, lng, Double.parseDouble(lnglat[1]), Double.parseDouble(lnglat[0]));
                if (d > radius) continue;
                v.addProperty("distance", d);
            }
            rows.add(v);
        }
        if (near) Collections.sort(rows, Comparator.comparingDouble(v -> Store.num(v, "distance")));
        return Reply.ok(Reply.page(rows, 1, r.integer("pageSize", 50), 1));
    }

    /** The records whose field names the user, newest first, pages from 1. */
    private static Object records(Req r, Store s, String field, String user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject rec : s.where("checkRecords", field, user)) {
            JsonObject v = rec.deepCopy();
            v.addProperty("time", time(rec));
            rows.add(v);
        }
        Collections.sort(rows, Comparator.comparingLong(v -> -Store.num(v, "time")));
        return Reply.ok(Reply.page(rows, r.integer("pageNo", 1), r.integer("pageSize", 20), 1));
    }

    /** A rectification order of a record: a problem on its resource, saved, or dispatched to the receiver until endTime. */
    private static Object order(Req r, Store s, boolean send) {
        JsonObject rec = s.byId("checkRecords", r.str("formDetailId"));
        if (rec == null) return Reply.fail("考核记录不存在");
        if (s.byId("problems", r.str("problemId")) != null) return Reply.fail("整改单已存在");
        JsonObject p = r.params.deepCopy();
        p.addProperty("id", r.str("problemId"));
        p.addProperty("resourceId", Store.str(rec, "resourceId"));
        p.addProperty("saveUserId", Store.str(rec, "saveUserId"));
        p.addProperty("saveTime", System.currentTimeMillis());
        p.addProperty("photos", "[]");
        p.addProperty("recordStatus", send ? "PendingReform" : "PendingSend");
        if (send) {
            long today = Org.dayStart(System.currentTimeMillis());
            p.addProperty("startDayOffset", 0);
            p.addProperty("endDayOffset", (Org.dayStart(r.num("endTime", today)) - today) / Org.DAY);
        }
        rec.addProperty("formToProblem", true);
        return Reply.ok(s.add("problems", p).get("id"));
    }
}
