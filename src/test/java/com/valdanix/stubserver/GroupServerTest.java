package com.valdanix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valdanix.AppFlow;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The group service's rules: each member lists the tenant's groups they are in; only the leader dismisses. */
public class GroupServerTest {

    private static final String BASE = "http://127.0.0.1:18092/cloud/rygl/api/np/v2/rongCloudGroup/";

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void membersListTheirGroupsAndOnlyTheLeaderDismisses() throws Exception {
        post("create.smvc", "groupId=g1&groupName=一组&leaderId=s1&tenantId=t1&memberIds=s1,s2");
        post("create.smvc", "groupId=g2&groupName=二组&leaderId=s1&tenantId=t2&memberIds=s1,s2&groupType=Channel");
        assertEquals(1, list("t1", "s2").size());
        assertEquals(0, list("t1", "s3").size());

        post("join.smvc", "groupId=g1&memberIds=s3,s4,");
        post("quit.smvc", "groupId=g1&memberIds=s2");
        assertEquals(0, list("t1", "s2").size());
        JsonArray members = post("getMemberList.smvc", "groupId=g1").getAsJsonArray("data");
        assertEquals(3, members.size());
        assertEquals("王强", members.get(1).getAsJsonObject().get("name").getAsString());

        JsonObject refused = post("dismiss.smvc", "groupId=g1&leaderId=s3");
        assertEquals("只有群主可以解散群组", refused.get("msg").getAsString());
        assertEquals(0, post("dismiss.smvc", "groupId=g1&leaderId=s1").get("result").getAsInt());
        assertEquals(0, list("t1", "s1").size());
        assertEquals(0, post("getMemberList.smvc", "groupId=g1").getAsJsonArray("data").size());
    }

    private static JsonArray list(String tenantId, String memberId) throws Exception {
        return post("getList.smvc", "tenantId=" + tenantId + "&memberId=" + memberId).getAsJsonArray("data");
    }

    private static JsonObject post(String path, String form) throws Exception {
        return JsonParser.parseString(AppFlow.post(BASE + path, form)).getAsJsonObject();
    }
}
