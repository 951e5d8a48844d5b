/*
 * Part of the replacement of the app's servers: the personal tab's calls (head photo upload, password
 * change, feedback, the app package download of the version check) and the background services' org
 * trees (the person tree of UpdateTreeService and the road tree of UpdateAreaTreeService), and the event that
 * a finished phone call adds (ADD_EVENT_URL), kept in the table "events" as posted.
 * Head photos are kept in the table "files" (id, fileName, base64), which the file download serves;
 * a version record's package is the "files" row named by its "fileId".
 */
package com.valdanix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static com.valdanix.stubserver.StubServer.CLOUD;
import static com.valdanix.stubserver.StubServer.MESSAGE;
import static com.valdanix.stubserver.StubServer.PERSONNEL;
import static com.valdanix.stubserver.StubServer.VERSION;
import static com.valdanix.stubserver.StubServer.on;

final class PersonalArea {

    private PersonalArea() {
    }

    static void register() {
        on(CLOUD, "/cloud/management/rest/np/user/uploadUserPhoto2.edit", PersonalArea::uploadHead);
        on(CLOUD, "/cloud/management/rest/np/user/changepasswordbyjson.smvc", PersonalArea::changePassword);
        on(PERSONNEL, "/cloud/rygl/api/np/v2/feedback/add.smvc", PersonalArea::feedback);
        on(VERSION, "/cloud/app/api/np/v1/appVersionMgr/download", PersonalArea::download);
        on(PERSONNEL, "/cloud/rygl/api/np/v2/common/loadStaffTree.smvc", (r, s) -> tree(s, false));
        on(PERSONNEL, "/cloud/rygl/api/np/v2/common/loadWorkElementTree.smvc", (r, s) -> tree(s, true));
        on(MESSAGE, "/cloud/mcs/api/v1/event/add.smvc", PersonalArea::addEvent);
    }

    /** Keeps the picture as a file and makes it the user's photo; the reply's data is the photo id. */
    private static Object uploadHead(Req r, Store s) {
        JsonObject staff = s.first("staff", "userId", r.str("userId", ""));
        if (staff == null) return Reply.fail("用户不存在");
        String data = r.str("imgStr");
        if (data == null || data.isEmpty()) return Reply.fail("图片不能为空");
        String id = NoticeArea.keep(s, null, r.str("fileName", ""), data);
        staff.addProperty("photoId", id);
        Store.touch(staff);
        return Reply.ok(id);
    }

    private static Object changePassword(Req r, Store s) {
        JsonObject staff = s.first("staff", "userId", r.str("userId", ""));
        if (staff == null) return Reply.fail("用户不存在");
        if (!r.str("oldPassword", "").equals(Store.str(staff, "password"))) return Reply.fail("原密码不正确");
        staff.addProperty("password", r.str("newPassword", ""));
        return Reply.ok(null);
    }

    private static Object feedback(Req r, Store s) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"tenantId", "staffId", "staffName"}) row.addProperty(key, r.str(key, ""));
        row.addProperty("feedbackTime", r.num("feedbackTime", System.currentTimeMillis()));
        row.addProperty("feedbackContent", r.str("feedbackContent", ""));
        return Reply.ok(s.add("feedback", row).deepCopy());
    }

    /** Keeps the event with every field as posted. */
    private static Object addEvent(Req r, Store s) {
        JsonObject row = r.params.deepCopy();
        row.remove("id");
        return Reply.ok(s.add("events", row).deepCopy());
    }

    /** The package of a version record, or 404 when the version or its file is unknown. */
    private static Object download(Req r, Store s) {
        String fileId = Store.str(s.byId("appVersions", r.str("id", "")), "fileId");
        return NoticeArea.download(s, fileId, "application/vnd.android.package-archive");
    }

    /** The department tree ({"items": roots}) with the staff, or the roads, hung under their departments. */
    private static Object tree(Store s, boolean roads) {
        JsonObject data = new JsonObject();
        data.add("items", departments(s, "", roads));
        return Reply.ok(data);
    }

    private static JsonArray departments(Store s, String parentId, boolean roads) {
        JsonArray out = new JsonArray();
        for (JsonObject d : s.live("departments")) {
            String pid = Store.str(d, "parentId");
            if (pid == null) pid = "";
            if (!parentId.equals(pid)) continue;
            String id = Store.str(d, "id");
            String name = Store.str(d, "name");
            JsonArray children = departments(s, id, roads);
            for (JsonObject child : s.live(roads ? "roads" : "staff")) {
                if (!id.equals(Store.str(child, "departmentId"))) continue;
                JsonObject attributes = new JsonObject();
                attributes.addProperty("deptName", name);
                if (roads) {
                    attributes.addProperty("shape", text(child, "shape"));
                    attributes.addProperty("lngLatDones", text(child, "paramsDone"));
                } else {
                    attributes.addProperty("statusCode", Org.status(s, child, System.currentTimeMillis()));
                    attributes.addProperty("deviceTypeCode", text(s.first("deviceTypes", "staffId", Store.str(child, "id")), "deviceTypeCode"));
                    attributes.addProperty("photoId", text(child, "photoId"));
                    attributes.addProperty("imToken", text(child, "imToken"));
                }
                children.add(node(Store.str(child, "id"), id, Store.str(child, "name"), roads ? "road" : "staff", attributes, null));
            }
            JsonObject attributes = new JsonObject();
            attributes.addProperty("deptName", name);
            out.add(node(id, pid, name, "depart", attributes, children));
        }
        return out;
    }

    /** A field as text, "" when absent (the app reads a JSON null as the text "null"). */
    private static String text(JsonObject row, String field) {
        String v = Store.str(row, field);
        return v == null ? "" : v;
    }

    private static JsonObject node(String id, String pid, String name, String type, JsonObject attributes, JsonArray children) {
        JsonObject n = new JsonObject();
        n.addProperty("id", id);
        n.addProperty("pid", pid);
        n.addProperty("name", name);
        n.addProperty("nodeType", type);
        n.addProperty("leaf", children == null || children.size() == 0);
        n.add("attributes", attributes);
        if (children != null) n.add("children", children);
        return n;
    }
}
