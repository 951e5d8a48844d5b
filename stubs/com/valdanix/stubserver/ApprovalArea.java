/*
 * Part of the replacement of the app's servers: the leave approvals (add, the sender's, pending and
 * finished lists, detail, approve or refuse) of the personnel service, and the file service's download of
 * the photos by path. Each approval keeps its receivers in order; a receiver's answer moves it on
 * to the next receiver or ends it.
 */
package com.valdanix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static com.valdanix.stubserver.StubServer.FILE;
import static com.valdanix.stubserver.StubServer.PERSONNEL;
import static com.valdanix.stubserver.StubServer.on;

final class ApprovalArea {

    static final String PENDING = "Pending", PASS = "Pass", NO_PASS = "NoPass";
    private static final String API = "/cloud/rygl/api/np/v2/approvalLeaveForm/";

    private ApprovalArea() {
    }

    static void register() {
        on(PERSONNEL, API + "add.smvc", ApprovalArea::add);
        on(PERSONNEL, API + "getSenderApprovalList.smvc",
                (r, s) -> page(r, s, a -> r.str("staffId", "").equals(Store.str(a, "staffId"))));
        on(PERSONNEL, API + "getPendingApprovalList.smvc", (r, s) -> page(r, s, a -> {
            JsonObject current = current(a);
            return current != null && r.str("receiverId", "").equals(Store.str(current, "staffId"));
        }));
        on(PERSONNEL, API + "getFinishedApprovalList.smvc", (r, s) -> page(r, s, a -> {
            JsonObject receiver = receiverOf(a, r.str("receiverId", ""));
            return receiver != null && r.list("receiverStatus").contains(Store.str(receiver, "approvalStatusCode"));
        }));
        on(PERSONNEL, API + "getApproval.smvc", (r, s) -> {
            JsonObject a = s.byId("approvals", r.str("approvalId"));
            return a == null ? Reply.fail("审批不存在") : Reply.ok(view(a));
        });
        on(PERSONNEL, API + "approval.smvc", ApprovalArea::approve);
        // the photos uploaded with base64 (NoticeArea keeps them), by the id at the end of the path
        on(FILE, "/vortex/rest/cloud/np/file/downloadFile/", (r, s) -> NoticeArea.download(s, r.path.substring(r.path.lastIndexOf('/') + 1)));
    }

    /** A new leave form; its receivers (a JSON list) are asked in their staffOrder, each starting Pending. */
    private static Object add(Req r, Store s) {
        JsonElement list = r.json("approvalReceivers");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) return Reply.fail("审批人不能为空");
        if (r.num("startTime", 0) >= r.num("endTime", 0)) return Reply.fail("起始时间不能大于等于结束时间");
        if (r.str("content", "").isEmpty()) return Reply.fail("请假理由不能为空");
        List<JsonObject> receivers = new ArrayList<>();
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject rc = e.getAsJsonObject().deepCopy();
            rc.addProperty("id", Store.newId());
            status(rc, PENDING);
            rc.addProperty("approvalTime", 0);
            receivers.add(rc);
        }
        receivers.sort(Comparator.comparingLong(rc -> Store.num(rc, "staffOrder")));
        JsonObject a = new JsonObject();
        for (String f : new String[]{"staffId", "staffName", "deptId", "deptName", "content", "photoIds", "voice", "leaveTypeName", "tenantId"}) {
            a.addProperty(f, r.str(f, ""));
        }
        a.addProperty("startTime", r.num("startTime", 0));
        a.addProperty("endTime", r.num("endTime", 0));
        a.addProperty("applyTime", System.currentTimeMillis());
        status(a, PENDING);
        JsonArray arr = new JsonArray();
        receivers.forEach(arr::add);
        a.add("approvalReceivers", arr);
        return Reply.ok(view(s.add("approvals", a)));
    }

    /** The current receiver's answer (Pass or NoPass, with a memo): NoPass ends the approval, the last Pass passes it. */
    private static Object approve(Req r, Store s) {
        JsonObject a = s.byId("approvals", r.str("approvalId"));
        if (a == null) return Reply.fail("审批不存在");
        String answer = r.str("approvalStatus", "");
        if (!PASS.equals(answer) && !NO_PASS.equals(answer)) return Reply.fail("审批状态错误");
        JsonObject current = current(a);
        if (current == null) return Reply.fail("该审批已结束");
        if (!r.str("approvalReceiverId", "").equals(Store.str(current, "id"))) return Reply.fail("还未轮到该审批人");
        status(current, answer);
        current.addProperty("memo", r.str("memo", ""));
        current.addProperty("approvalTime", System.currentTimeMillis());
        if (NO_PASS.equals(answer) || current(a) == null) status(a, answer);
        Store.touch(a);
        return Reply.ok(view(a));
    }

    /** The approvals that pass the filter, newest first, one page (from 0). */
    private static Object page(Req r, Store s, Predicate<JsonObject> filter) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : s.live("approvals")) {
            if (filter.test(a)) rows.add(view(a));
        }
        rows.sort(Comparator.comparingLong((JsonObject a) -> Store.num(a, "applyTime")).reversed());
        return Reply.ok(Reply.page(rows, r.integer("pageNo", 0), r.integer("pageSize", 20), 0));
    }

    /** The receiver whose answer is awaited: the first still Pending while the approval is Pending. */
    private static JsonObject current(JsonObject a) {
        if (!PENDING.equals(Store.str(a, "approvalStatusCode"))) return null;
        for (JsonElement e : a.getAsJsonArray("approvalReceivers")) {
            if (PENDING.equals(Store.str(e.getAsJsonObject(), "approvalStatusCode"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject receiverOf(JsonObject a, String staffId) {
        for (JsonElement e : a.getAsJsonArray("approvalReceivers")) {
            if (staffId.equals(Store.str(e.getAsJsonObject(), "staffId"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** A copy with the name of the receiver awaited (empty once ended). */
    private static JsonObject view(JsonObject a) {
        JsonObject v = a.deepCopy();
        JsonObject current = current(a);
        v.addProperty("currentReceiverName", current == null ? "" : Store.str(current, "staffName"));
        return v;
    }

    private static void status(JsonObject row, String code) {
        row.addProperty("approvalStatusCode", code);
        row.addProperty("approvalStatusName", PASS.equals(code) ? "审批通过" : NO_PASS.equals(code) ? "审批未通过" : "待审批");
    }
}
