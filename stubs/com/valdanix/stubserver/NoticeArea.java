/*
 * Part of the replacement of the app's servers: the message service's notification calls (the list of
 * notices and reminders of a staff member, marking one read, adding one) and the file service's base64
 * photo upload with its download by id (RequestUrlConfig.getWebImageUrl; ApprovalArea serves the same
 * files by path). Notices are the seeded table "notices" (type StaffNotice); the other kinds (attendance,
 * approval, notepad...) are the table "notifications". Read state is kept per staff in each row's
 * "readBy" (staff id -> read time).
 */
package com.valdanix.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static com.valdanix.stubserver.StubServer.FILE;
import static com.valdanix.stubserver.StubServer.MESSAGE;
import static com.valdanix.stubserver.StubServer.on;

final class NoticeArea {

    static final String NOTICE = "StaffNotice";

    private NoticeArea() {
    }

    static void register() {
        on(MESSAGE, "/cloud/mcs/api/v1/notification/getList.smvc", NoticeArea::list);
        on(MESSAGE, "/cloud/mcs/api/v1/notification/hasRead.smvc", NoticeArea::hasRead);
        on(MESSAGE, "/cloud/mcs/api/v1/notification/add.smvc", NoticeArea::add);
        on(FILE, "/vortex/rest/cloud/np/file/uploadFileWithBase64", NoticeArea::upload);
        on(FILE, "/cloudFile/common/downloadFile", (r, s) -> download(s, r.str("id")));
    }

    /** The notices and reminders of the given types sent to the staff member, newest first, paged from 0. */
    private static Object list(Req r, Store s) {
        String staffId = r.str("staffId", "");
        List<String> types = r.list("notificationTypeCodes");
        String hasRead = r.str("hasRead");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : messages(s)) {
            if (!receivers(m).contains(staffId) || !types.isEmpty() && !types.contains(type(m))) {
                continue;
            }
            long readTime = Store.num(m.getAsJsonObject("readBy"), staffId);
            if (hasRead != null && "1".equals(hasRead) != readTime > 0) continue;
            JsonObject v = view(s, m);
            v.addProperty("readTime", readTime);
            rows.add(v);
        }
        rows.sort((a, b) -> Long.compare(Store.num(b, "sendTime"), Store.num(a, "sendTime")));
        return Reply.ok(Reply.page(rows, r.integer("pageNo", 0), r.integer("pageSize", 20), 0));
    }

    /** Marks a notice or reminder read by the staff member (the first read time stays). */
    private static Object hasRead(Req r, Store s) {
        String id = r.str("notificationMessageId");
        JsonObject m = s.byId("notices", id);
        if (m == null) m = s.byId("notifications", id);
        if (m == null) return Reply.fail("消息不存在");
        JsonObject readBy = readBy(m);
        String staffId = r.str("staffId", "");
        if (!readBy.has(staffId)) readBy.addProperty(staffId, System.currentTimeMillis());
        Store.touch(m);
        return Reply.ok(null);
    }

    /** Adds a notice (type StaffNotice, the default) or a reminder of another type for the receivers. */
    private static Object add(Req r, Store s) {
        List<String> receivers = r.list("receiverIds");
        if (receivers.isEmpty()) return Reply.fail("接收人不能为空");
        String type = r.str("notificationTypeCode", NOTICE);
        JsonObject row = new JsonObject();
        row.addProperty("senderId", r.str("senderId", r.str("staffId", "")));
        row.addProperty("receiverIds", String.join(",", receivers));
        row.addProperty("title", r.str("notificationTitle", r.str("title", "")));
        row.addProperty("content", r.str("notificationContent", r.str("content", "")));
        if (!NOTICE.equals(type)) {
            row.addProperty("notificationTypeCode", type);
            row.addProperty("json", r.str("notificationJson", ""));
            row.addProperty("bussinessId", r.str("bussinessId", ""));
        }
        s.add(NOTICE.equals(type) ? "notices" : "notifications", row);
        return Reply.ok(view(s, row));
    }

    /** Keeps a base64 picture under the file id the app gave it. */
    private static Object upload(Req r, Store s) {
        String id = r.str("fileId");
        String data = r.str("base64Str");
        if (id == null || data == null) return Reply.fail("文件不能为空");
        keep(s, id, r.str("fileName", ""), data);
        JsonObject reply = new JsonObject();
        reply.addProperty("id", id);
        return Reply.ok(reply);
    }

    /** Keeps a base64 file in the table "files", under the given id (a new one for null); returns its id. */
    static String keep(Store s, String id, String fileName, String base64) {
        JsonObject file = new JsonObject();
        if (id != null) file.addProperty("id", id);
        file.addProperty("fileName", fileName);
        file.addProperty("base64", base64);
        return Store.str(s.put("files", file), "id");
    }

    static Object download(Store s, String id) {
        return download(s, id, "image/jpeg");
    }

    /** A kept file's bytes with the content type, or null (404) when there is none. */
    static Object download(Store s, String id, String contentType) {
        JsonObject file = s.byId("files", id);
        return file == null ? null : new Reply.Raw(Base64.getMimeDecoder().decode(Store.str(file, "base64")), contentType);
    }

    private static List<JsonObject> messages(Store s) {
        List<JsonObject> all = new ArrayList<>(s.live("notices"));
        all.addAll(s.live("notifications"));
        return all;
    }

    private static String type(JsonObject m) {
        String type = Store.str(m, "notificationTypeCode");
        return type == null ? NOTICE : type;
    }

    private static List<String> receivers(JsonObject m) {
        return Store.items(Store.str(m, "receiverIds"));
    }

    private static JsonObject readBy(JsonObject m) {
        if (!m.has("readBy")) m.add("readBy", new JsonObject());
        return m.getAsJsonObject("readBy");
    }

    /** A row as the app's BaseMessage reads it; a notice's json carries its content, sender and receivers. */
    private static JsonObject view(Store s, JsonObject m) {
        String type = type(m);
        boolean notice = NOTICE.equals(type);
        JsonObject v = new JsonObject();
        v.addProperty("notificationMessageId", Store.str(m, "id"));
        v.addProperty("notificationWayCode", "APP");
        v.addProperty("notificationWayName", "应用");
        v.addProperty("notificationTypeCode", type);
        v.addProperty("notificationTitle", Store.str(m, "title"));
        v.addProperty("notificationContent", Store.str(m, "content"));
        v.addProperty("bussinessId", notice ? Store.str(m, "id") : Store.str(m, "bussinessId"));
        v.addProperty("sendTime", m.has("sendTime") ? Store.num(m, "sendTime") : Store.num(m, "createTime"));
        if (notice) {
            JsonObject json = new JsonObject();
            json.addProperty("content", Store.str(m, "content"));
            json.addProperty("senderId", Store.str(m, "senderId"));
            json.addProperty("senderName", Store.str(s.byId("staff", Store.str(m, "senderId")), "name"));
            json.addProperty("createTime", Store.num(m, "createTime"));
            json.addProperty("receiverIds", Store.str(m, "receiverIds"));
            List<String> names = new ArrayList<>();
            for (String id : receivers(m)) names.add(String.valueOf(Store.str(s.byId("staff", id), "name")));
            json.addProperty("receiverNames", String.join(",", names));
            v.addProperty("notificationJson", json.toString());
        } else {
            v.addProperty("notificationJson", Store.str(m, "json"));
        }
        return v;
    }
}
