/*
 * Part of the replacement of the app's servers: the endpoints of the start chain (version check, the
 * base-data sync of UpdateDataManager, login, personal details, the IM token and the work dashboard).
 */
package com.valdanix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import static com.valdanix.stubserver.StubServer.CLOUD;
import static com.valdanix.stubserver.StubServer.PERSONNEL;
import static com.valdanix.stubserver.StubServer.TASK;
import static com.valdanix.stubserver.StubServer.VERSION;
import static com.valdanix.stubserver.StubServer.on;

final class StartArea {

    private StartArea() {
    }

    static void register() {
        on(VERSION, "/cloud/app/api/np/v1/appVersionMgr/getLatestVersion", StartArea::latestVersion);
        on(CLOUD, "/cloud/management/rest/np/user/login.read", StartArea::login);
        on(CLOUD, "/cloud/management/rest/np/staff/getstaffbyid.read", StartArea::staffDetail);
        on(VERSION, "/cloud/app/api/np/v1/iMConfig/getToken", StartArea::imToken);
        on(CLOUD, "/cloud/management/rest/np/user/updateImToken.read", StartArea::updateImToken);
        on(PERSONNEL, "/cloud/rygl/api/np/v2/dashboard/attendanceAndStatus.smvc", StartArea::dashboard);

        // base-data sync (BaseDataMenu)
        on(TASK, "/cloud/zykh/api/np/v1/sync/getSyncResourceCount.smvc",
                (r, s) -> Reply.ok(s.changedSince("resources", r.num("lastSyncTime", 0)).size()));
        on(TASK, "/cloud/zykh/api/np/v1/sync/getPageSyncResource.smvc", StartArea::resourcePage);
        on(TASK, "/cloud/zykh/api/np/v1/sync/syncStandardVersion.smvc", StartArea::standardVersions);
        on(TASK, "/cloud/zykh/api/np/v1/sync/syncStandard.smvc", StartArea::standards);
        on(TASK, "/cloud/zykh/api/np/v1/sync/syncCategory.smvc", StartArea::categories);
        on(TASK, "/cloud/zykh/api/np/v1/basic/getProblemSourceList.smvc", (r, s) -> Reply.ok(Store.copies(s.live("problemSources"))));
        on(TASK, "/cloud/zykh/api/np/v1/basic/getProblemCategoryList.smvc", (r, s) -> Reply.ok(Store.copies(s.live("problemCategories"))));
        on(CLOUD, "/cloud/management/rest/np/staff/syncStaffByPage.read", StartArea::staffPage);
        on(CLOUD, "/cloud/management/rest/np/department/syncDeptByPage.read",
                (r, s) -> Reply.ok(Reply.slice(s.changedSince("departments", r.num("syncTime", 0)),
                        r.integer("pageNumber", 0), r.integer("pageSize", 10000), 0)));
        on(CLOUD, "/cloud/management/rest/np/workElement/syncWeByPage.read",
                (r, s) -> Reply.ok(Reply.slice(s.changedSince("roads", r.num("syncTime", 0)),
                        r.integer("pageNumber", 0), r.integer("pageSize", 10000), 0)));
        on(PERSONNEL, "/cloud/rygl/api/np/v2/common/syncDeviceType.smvc",
                (r, s) -> Reply.ok(Store.copies(s.changedSince("deviceTypes", r.num("syncTime", 0)))));
    }

    /** The newest version record of the app and tenant; no data when there is none. */
    private static Object latestVersion(Req r, Store s) {
        JsonObject latest = null;
        for (JsonObject v : s.live("appVersions")) {
            String tenant = Store.str(v, "tenantCode");
            if (r.str("appCode", "").equals(Store.str(v, "appCode")) && (tenant == null || tenant.equals(r.str("tenantCode", tenant)))
                    && (latest == null || Store.num(v, "versionCode") > Store.num(latest, "versionCode"))) {
                latest = v;
            }
        }
        if (latest == null) return Reply.ok(null);
        JsonObject data = latest.deepCopy();
        data.addProperty("url", "http://" + r.host + "/cloud/app/api/np/v1/appVersionMgr/download?id=" + Store.str(latest, "id"));
        return Reply.ok(data);
    }

    private static Object login(Req r, Store s) {
        String tenantCode = r.str("tenantCode");
        if (tenantCode != null && s.first("tenants", "code", tenantCode) == null) return Reply.fail("租户不存在");
        JsonObject staff = null;
        for (JsonObject st : s.live("staff")) {
            if (r.str("userName", "").equals(Store.str(st, "account"))) staff = st;
        }
        if (staff == null || !r.str("password", "").equals(Store.str(staff, "password"))) return Reply.fail("用户名或密码错误");
        staff.addProperty("regId", r.str("regId", ""));
        JsonObject data = Org.staffView(s, staff);
        data.addProperty("staffId", Store.str(staff, "id"));
        if (!data.has("imToken")) data.addProperty("imToken", "");
        return Reply.ok(data);
    }

    private static Object staffDetail(Req r, Store s) {
        JsonObject staff = s.firstLive("staff", "id", r.str("staffId"));
        if (staff == null) return Reply.fail("人员不存在");
        return Reply.ok(Org.staffView(s, staff));
    }

    /**
     * Issues an IM token for the staff member (userId is the staff id here) and keeps it: the URL-safe Base64
     * of "staffId:appKey:random", the form the IM client (io.rong RongIMClient.connect) reads its user from.
     */
    private static Object imToken(Req r, Store s) {
        JsonObject staff = s.byId("staff", r.str("userId"));
        if (staff == null) return Reply.fail("用户不存在");
        String token = Base64.getUrlEncoder().encodeToString((Store.str(staff, "id") + ":" + r.str("appKey", "") + ":"
                + UUID.randomUUID()).getBytes(StandardCharsets.UTF_8));
        JsonObject row = new JsonObject();
        row.addProperty("token", token);
        row.addProperty("userId", Store.str(staff, "id"));
        row.addProperty("name", r.str("name", Store.str(staff, "name")));
        row.addProperty("portraitUri", r.str("portraitUri", ""));
        row.addProperty("appKey", r.str("appKey", ""));
        s.add("imTokens", row);
        JsonObject data = new JsonObject();
        data.addProperty("userId", Store.str(staff, "id"));
        data.addProperty("token", token);
        return Reply.ok(data);
    }

    /** Keeps the user's IM token; the app sends it url-encoded. */
    private static Object updateImToken(Req r, Store s) throws Exception {
        JsonObject staff = s.first("staff", "userId", r.str("userId"));
        if (staff == null) return Reply.fail("用户不存在");
        staff.addProperty("imToken", URLDecoder.decode(r.str("imToken", ""), "UTF-8"));
        Store.touch(staff);
        return Reply.ok(null);
    }

    /**
     * The work dashboard: the staff of the given departments (and those below) counted by status, and the
     * people whose schedules of today carry each clock status.
     */
    private static Object dashboard(Req r, Store s) {
        long now = System.currentTimeMillis();
        List<JsonObject> staff = Org.staffIn(s, Org.deptTree(s, r.list("deptIds")));
        int inPost = 0, outPost = 0, offLine = 0, rest = 0;
        Set<String> late = new HashSet<>(), early = new HashSet<>(), missing = new HashSet<>(), leave = new HashSet<>(),
                absent = new HashSet<>();
        for (JsonObject st : staff) {
            String id = Store.str(st, "id");
            String status = Org.status(s, st, now);
            if (Org.IN_POST.equals(status)) inPost++;
            else if (Org.OUT_POST.equals(status)) outPost++;
            else if (Org.OFF_LINE.equals(status)) offLine++;
            else rest++;
            for (JsonObject sc : Org.schedulesOfDay(s, id, now)) {
                for (String code : new String[]{Store.str(sc, "clockInStatusCode"), Store.str(sc, "clockOutStatusCode")}) {
                    if ("Late".equals(code)) late.add(id);
                    if ("Early".equals(code)) early.add(id);
                    if ("Missing".equals(code)) missing.add(id);
                    if ("Leave".equals(code)) leave.add(id);
                }
                if (Store.num(sc, "shiftEndTime") < now && Store.num(sc, "clockInTime") == 0
                        && Store.num(sc, "clockOutTime") == 0 && !leave.contains(id)) {
                    absent.add(id);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalCount", staff.size());
        data.addProperty("inPostCount", inPost);
        data.addProperty("outPostCount", outPost);
        data.addProperty("offLineCount", offLine);
        data.addProperty("restCount", rest);
        data.addProperty("lateCount", late.size());
        data.addProperty("earlyCount", early.size());
        data.addProperty("missingCount", missing.size());
        data.addProperty("leaveCount", leave.size());
        data.addProperty("absentCount", absent.size());
        return Reply.ok(data);
    }

    /** One page (from 1) of the resources changed since lastSyncTime. */
    private static Object resourcePage(Req r, Store s) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject res : s.changedSince("resources", r.num("lastSyncTime", 0))) rows.add(resourceView(s, res));
        return Reply.ok(Reply.page(rows, r.integer("pageNo", 1), r.integer("pageSize", 500), 1));
    }

    /** A resource as the app's Resource reads it, with the names of its category, units and responsible person. */
    static JsonObject resourceView(Store s, JsonObject res) {
        JsonObject v = res.deepCopy();
        JsonObject category = s.byId("categories", Store.str(res, "categoryId"));
        v.addProperty("categoryName", Store.str(category, "name"));
        v.addProperty("categoryPelType", Store.str(category, "pelType"));
        if (!v.has("lnglatsDone")) v.addProperty("lnglatsDone", Store.str(res, "lnglats"));
        v.addProperty("manageUnitName", Store.str(s.byId("departments", Store.str(res, "manageUnitId")), "name"));
        v.addProperty("workUnitName", Store.str(s.byId("departments", Store.str(res, "workUnitId")), "name"));
        v.addProperty("responsibleUserName", Store.str(s.byId("staff", Store.str(res, "responsibleUserId")), "name"));
        v.addProperty("lastSyncTime", System.currentTimeMillis());
        return v;
    }

    private static Object standardVersions(Req r, Store s) {
        JsonArray out = new JsonArray();
        for (JsonObject v : s.changedSince("standardVersions", r.num("lastSyncTime", 0))) {
            JsonObject o = v.deepCopy();
            o.addProperty("categoryName", Store.str(s.byId("categories", Store.str(v, "categoryId")), "name"));
            if (!o.has("beenEnable")) o.addProperty("beenEnable", true);
            out.add(o);
        }
        return Reply.ok(out);
    }

    /** Every standard type with its version and its rules ("childs"); the app replaces all it had. */
    private static Object standards(Req r, Store s) {
        JsonArray out = new JsonArray();
        for (JsonObject t : s.live("standardTypes")) {
            JsonObject o = t.deepCopy();
            JsonObject version = new JsonObject();
            version.addProperty("id", Store.str(t, "versionId"));
            version.addProperty("name", Store.str(s.byId("standardVersions", Store.str(t, "versionId")), "name"));
            o.add("version", version);
            o.add("childs", Store.copies(s.live("standardRules", "typeId", Store.str(t, "id"))));
            out.add(o);
        }
        return Reply.ok(out);
    }

    private static Object categories(Req r, Store s) {
        JsonArray out = new JsonArray();
        for (JsonObject c : s.changedSince("categories", r.num("lastSyncTime", 0))) {
            JsonObject o = c.deepCopy();
            if (!o.has("isEnabled")) o.addProperty("isEnabled", true);
            out.add(o);
        }
        return Reply.ok(out);
    }

    /** One page (from 0) of the staff changed since syncTime, without accounts or passwords. */
    private static Object staffPage(Req r, Store s) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject st : s.changedSince("staff", r.num("syncTime", 0))) rows.add(Org.staffView(s, st));
        return Reply.ok(Reply.slice(rows, r.integer("pageNumber", 0), r.integer("pageSize", 10000), 0));
    }
}
