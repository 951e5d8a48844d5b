package com.valdanix.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;

/** The replies that the start chain depends on: login with a good and a bad password, a sync page. */
public class StartChainServerTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void loginChecksAccountAndPassword() throws Exception {
        String login = "http://127.0.0.1:18089/cloud/management/rest/np/user/login.read";
        JsonObject ok = post(login, "userName=lina&password=123456&tenantCode=qdhdq");
        assertEquals(0, ok.get("result").getAsInt());
        assertEquals("s2", ok.getAsJsonObject("data").get("staffId").getAsString());
        assertEquals("一中队", ok.getAsJsonObject("data").get("departmentName").getAsString());

        JsonObject bad = post(login, "userName=lina&password=654321&tenantCode=qdhdq");
        assertEquals(1, bad.get("result").getAsInt());
        assertEquals("用户名或密码错误", bad.get("msg").getAsString());
    }

    @Test
    public void resourceSyncCountsThenPages() throws Exception {
        String base = "http://127.0.0.1:18087/cloud/zykh/api/np/v1/sync/";
        assertEquals(3, post(base + "getSyncResourceCount.smvc", "lastSyncTime=0").get("data").getAsInt());
        JsonObject page = post(base + "getPageSyncResource.smvc", "lastSyncTime=0&pageNo=2&pageSize=2").getAsJsonObject("data");
        assertEquals(3, page.get("total").getAsInt());
        assertEquals(1, page.getAsJsonArray("rows").size());
        assertEquals("垃圾中转站", page.getAsJsonArray("rows").get(0).getAsJsonObject().get("categoryName").getAsString());
        assertEquals(0, post(base + "getSyncResourceCount.smvc", "lastSyncTime=" + System.currentTimeMillis()).get("data").getAsInt());
    }

    private static JsonObject post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return JsonParser.parseString(in.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }
}
