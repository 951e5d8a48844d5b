/*
 * Part of the replacement of the app's servers: the problem reports (table "problems", as the app's
 * ReportProblemUpload posts them) and their rectification. A report starts "PendingSend"; a problem
 * dispatched to a user (seeded with receiveUserId and start/end days relative to today) is
 * "PendingReform"; the user's answer moves it to "PendingReview", a withdrawal to "PendingWithdraw".
 * The delay call is TasksArea's.
 */
package com.valdanix.stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.valdanix.stubserver.StubServer.TASK;
import static com.valdanix.stubserver.StubServer.on;

final class ProblemArea {

    private static final String PATH = "/cloud/zykh/api/np/v1/problem/";

    private ProblemArea() {
    }

    static void register() {
        on(TASK, PATH + "saveProblem.smvc", ProblemArea::report);
        on(TASK, PATH + "getReformProblemPageList.smvc", ProblemArea::reports);
        on(TASK, PATH + "getProblemPageList.smvc", ProblemArea::toReform);
        on(TASK, PATH + "saveProblemDetail.smvc", (r, s) -> move(s, r.str("reformProblemId"), "PendingReview", "feedback", r.str("feedback")));
        on(TASK, PATH + "withdrawProblem.smvc", (r, s) -> move(s, r.str("reformProblemId"), "PendingWithdraw", "reason", r.str("reason")));
    }

    private static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    /** Keeps a report (sent again: replaced) waiting to be dispatched. */
    private static Object report(Req r, Store s) {
        if (s.byId("resources", r.str("resourceId")) == null) return Reply.fail("资源不存在");
        JsonObject row = r.params.deepCopy();
        row.addProperty("recordStatus", "PendingSend");
        return Reply.ok(s.put("problems", row).get("id"));
    }

    /** The user's reports saved in [startTime, endTime], by status and category, newest first, pages from 1. */
    private static Object reports(Req r, Store s) {
        long from = r.num("startTime", 0), to = r.num("endTime", Long.MAX_VALUE);
        String status = r.str("recordStatus", null), category = r.str("categoryParamId", null);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : s.where("problems", "saveUserId", r.str("userId", ""))) {
            long time = Store.num(p, "saveTime");
            if (time < from || time > to) continue;
            if (status != null && !status.equals(Store.str(p, "recordStatus"))) continue;
            if (category != null && !category.equals(Store.str(p, "categoryParamId"))) continue;
            JsonObject v = p.deepCopy();
            v.addProperty("saveTime", format(time));
            rows.add(0, v);
        }
        return Reply.ok(Reply.page(rows, r.integer("pageNo", 1), r.integer("pageSize", 20), 1));
    }

    /** The problems dispatched to the user and not yet answered, pages from 1. */
    private static Object toReform(Req r, Store s) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : s.where("problems", "receiveUserId", r.str("receiveUserId", ""))) {
            if (!"PendingReform".equals(Store.str(p, "recordStatus"))) continue;
            JsonObject v = p.deepCopy();
            v.addProperty("startTime", format(Org.offsetDay(p, "startDayOffset")));
            v.addProperty("endTime", format(Org.offsetDay(p, "endDayOffset") + Org.DAY - 1000));
            v.addProperty("saveTime", format(Org.offsetDay(p, "startDayOffset")));
            v.addProperty("recordStatusName", "待整改");
            JsonObject res = s.byId("resources", Store.str(p, "resourceId"));
            if (res != null) {
                v.addProperty("resourceName", Store.str(res, "name"));
                v.addProperty("resourceLnglatsDone", Store.str(res, "lnglats"));
            }
            JsonObject cat = s.byId("problemCategories", Store.str(p, "categoryParamId"));
            if (cat != null) v.addProperty("categoryName", Store.str(cat, "parmName"));
            rows.add(v);
        }
        return Reply.ok(Reply.page(rows, r.integer("pageNo", 1), r.integer("pageSize", 20), 1));
    }

    /** Moves a problem waiting for rectification on, keeping the answer's text. */
    private static Object move(Store s, String id, String status, String field, String text) {
        JsonObject p = s.byId("problems", id);
        if (p == null) return Reply.fail("整改单不存在");
        if (!"PendingReform".equals(Store.str(p, "recordStatus"))) return Reply.fail("整改单已处理");
        p.addProperty("recordStatus", status);
        p.addProperty(field, text);
        Store.touch(p);
        return Reply.ok(id);
    }
}
