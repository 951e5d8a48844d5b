package com.valdanix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valdanix.AppFlow;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The message service's rules: each staff member reads their own notices, listed by type and read state. */
public class NoticeServerTest {

    private static final String BASE = "http://127.0.0.1:9091/cloud/mcs/api/v1/notification/";

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void readStateIsKeptPerStaffAndFiltersTheList() throws Exception {
        assertEquals(2, notices("s1", "0").size());
        assertEquals(0, post("hasRead.smvc", "notificationMessageId=n1&staffId=s1").get("result").getAsInt());
        JsonArray read = notices("s1", "1");
        assertEquals(1, read.size());
        assertEquals("n1", read.get(0).getAsJsonObject().get("bussinessId").getAsString());
        assertEquals(1, notices("s1", "0").size());
        assertEquals(3, notices("s2", "0").size());
        assertEquals(0, notices("s4", "0").size());

        post("add.smvc", "notificationTypeCode=StaffNotepad&notificationTitle=记事本&notificationJson={}&receiverIds=s4");
        assertEquals(0, notices("s4", "0").size());
        JsonObject page = post("getList.smvc", "staffId=s4&notificationTypeCodes=StaffAttendance,StaffNotepad&pageNo=0&pageSize=20");
        assertEquals(1, page.getAsJsonObject("data").get("total").getAsInt());
    }

    private static JsonArray notices(String staffId, String hasRead) throws Exception {
        return post("getList.smvc", "staffId=" + staffId + "&hasRead=" + hasRead + "&notificationTypeCodes=StaffNotice&pageNo=0&pageSize=20")
                .getAsJsonObject("data").getAsJsonArray("rows");
    }

    private static JsonObject post(String path, String form) throws Exception {
        return JsonParser.parseString(AppFlow.post(BASE + path, form)).getAsJsonObject();
    }
}
