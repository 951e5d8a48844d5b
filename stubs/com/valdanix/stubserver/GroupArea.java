/*
 * Part of the replacement of the app's servers: the IM group service of the personnel server (the
 * temporary groups and the push-to-talk channels): create, join, quit, the member's list, the
 * members, dismiss. Groups are kept per tenant in table "groups", each with its members' ids
 * ("memberIds", comma separated, as the app's Group reads them).
 */
package com.valdanix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.valdanix.stubserver.StubServer.PERSONNEL;
import static com.valdanix.stubserver.StubServer.on;

final class GroupArea {

    private static final String BASE = "/cloud/rygl/api/np/v2/rongCloudGroup/";

    private GroupArea() {
    }

    static void register() {
        on(PERSONNEL, BASE + "create.smvc", GroupArea::create);
        on(PERSONNEL, BASE + "join.smvc", (r, s) -> changeMembers(r, s, true));
        on(PERSONNEL, BASE + "quit.smvc", (r, s) -> changeMembers(r, s, false));
        on(PERSONNEL, BASE + "getList.smvc", GroupArea::list);
        on(PERSONNEL, BASE + "getMemberList.smvc", GroupArea::members);
        on(PERSONNEL, BASE + "dismiss.smvc", GroupArea::dismiss);
    }

    private static Set<String> memberIds(JsonObject group) {
        return new LinkedHashSet<>(Store.items(Store.str(group, "memberIds")));
    }

    private static void setMembers(JsonObject group, Set<String> ids) {
        group.addProperty("memberIds", String.join(",", ids));
        Store.touch(group);
    }

    /** A group ("Common", or the groupType sent, e.g. "Channel") of the leader and the members sent. */
    private static Object create(Req r, Store s) {
        String id = r.str("groupId");
        if (id == null || id.isEmpty()) return Reply.fail("群组id不能为空");
        if (s.byId("groups", id) != null) return Reply.fail("群组已存在");
        Set<String> ids = new LinkedHashSet<>();
        ids.add(r.str("leaderId", ""));
        ids.addAll(r.list("memberIds"));
        ids.remove("");
        JsonObject g = new JsonObject();
        g.addProperty("id", id);
        g.addProperty("name", r.str("groupName", ""));
        g.addProperty("typeCode", r.str("groupType", "Common"));
        g.addProperty("leaderId", r.str("leaderId", ""));
        g.addProperty("leaderName", r.str("leaderName", ""));
        g.addProperty("tenantId", r.str("tenantId", ""));
        g.addProperty("saveTime", System.currentTimeMillis());
        g.addProperty("memberIds", String.join(",", ids));
        s.add("groups", g);
        return Reply.ok(g.deepCopy());
    }

    /** Adds (join) or removes (quit) the members sent. */
    private static Object changeMembers(Req r, Store s, boolean join) {
        JsonObject g = s.firstLive("groups", "id", r.str("groupId"));
        if (g == null) return Reply.fail("群组不存在");
        Set<String> ids = memberIds(g);
        if (join) {
            ids.addAll(r.list("memberIds"));
        } else {
            ids.removeAll(r.list("memberIds"));
        }
        setMembers(g, ids);
        return Reply.ok(null);
    }

    /** The live groups of the tenant that the member belongs to, the newest first. */
    private static Object list(Req r, Store s) {
        String member = r.str("memberId", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : s.live("groups")) {
            if (r.str("tenantId", "").equals(Store.str(g, "tenantId")) && memberIds(g).contains(member)) rows.add(0, g);
        }
        return Reply.ok(Store.copies(rows));
    }

    /** The group's members as the app's GroupMember reads them: id, name, photoId; none for a group that is gone. */
    private static Object members(Req r, Store s) {
        JsonArray out = new JsonArray();
        JsonObject g = s.firstLive("groups", "id", r.str("groupId"));
        if (g != null) {
            for (String id : memberIds(g)) {
                JsonObject staff = s.byId("staff", id);
                JsonObject m = new JsonObject();
                m.addProperty("id", id);
                m.addProperty("name", staff == null ? id : Store.str(staff, "name"));
                m.addProperty("photoId", staff == null ? "" : Store.str(staff, "photoId"));
                out.add(m);
            }
        }
        return Reply.ok(out);
    }

    /** Only the group's leader dismisses it. */
    private static Object dismiss(Req r, Store s) {
        JsonObject g = s.firstLive("groups", "id", r.str("groupId"));
        if (g == null) return Reply.fail("群组不存在");
        if (!Store.str(g, "leaderId").equals(r.str("leaderId"))) return Reply.fail("只有群主可以解散群组");
        g.addProperty("beenDeleted", 1);
        Store.touch(g);
        return Reply.ok(null);
    }
}
