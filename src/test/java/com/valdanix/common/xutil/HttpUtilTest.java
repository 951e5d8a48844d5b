package com.valdanix.common.xutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.valdanix.common.manager.UtilManager;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.entity.task.ABaseRequestBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** HttpUtil against a local server: the reply's result code decides onSuccess or onFailed; no server is -98. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpUtilTest {

    private HttpServer server;
    private String base;

    /** Records what HttpUtil hands to the callback. */
    static class Recorder extends RequestCallBack {
        boolean started, finished;
        JSONObject json;
        String text;
        int code;
        String error;

        @Override public void onStart() { started = true; }
        @Override public void onSuccess(JSONObject json) { this.json = json; }
        @Override public void onSuccess(String text) { this.text = text; }
        @Override public void onFailed(int code, String error) { this.code = code; this.error = error; }
        @Override public void onFinished() { finished = true; }
    }

    static class LoginBean extends ABaseRequestBean {
        String userName = "张三";
        int page = 2;
    }

    @Before
    public void setUp() throws Exception {
        UtilManager.init().initPhotoSelect(RuntimeEnvironment.getApplication(), 1, true);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // /ok echoes the request (content type and body) in data, /fail answers with a failure code, /text is not JSON
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            String path = exchange.getRequestURI().getPath();
            JSONObject reply = new JSONObject();
            try {
                if (path.equals("/ok")) {
                    reply.put("result", 0).put("msg", "成功").put("data", new JSONObject()
                            .put("type", exchange.getRequestHeaders().getFirst("Content-Type"))
                            .put("body", body.toString("UTF-8")));
                } else {
                    reply.put("result", 1).put("msg", "账号或密码错误");
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            byte[] out = (path.equals("/text") ? "cb(" + exchange.getRequestURI().getQuery() + ")" : reply.toString())
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static Recorder await(Recorder recorder) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!recorder.finished && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("callback finished", recorder.finished);
        return recorder;
    }

    @Test
    public void successHandsTheWholeReplyToOnSuccess() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("userName", "张三");
        params.put("page", 2);
        Recorder form = await(recorderOf(r -> HttpUtil.post(base + "/ok", params, r)));
        assertTrue(form.started);
        assertEquals(0, form.json.getInt("result"));
        JSONObject data = form.json.getJSONObject("data");
        assertTrue(data.getString("type").startsWith("application/x-www-form-urlencoded"));
        String fields = URLDecoder.decode(data.getString("body"), "UTF-8");
        assertTrue(fields, fields.contains("userName=张三") && fields.contains("page=2"));

        Recorder bean = await(recorderOf(r -> HttpUtil.postBean(base + "/ok", new LoginBean(), r)));
        data = bean.json.getJSONObject("data");
        assertTrue(data.getString("type").startsWith("application/json"));
        JSONObject sent = new JSONObject(data.getString("body"));
        assertEquals("张三", sent.getString("userName"));
        assertEquals(2, sent.getInt("page"));

        Map<String, Object> query = new HashMap<>();
        query.put("code", "101");
        Recorder text = await(recorderOf(r -> HttpUtil.getOther(base + "/text", query, r)));
        assertEquals("cb(code=101)", text.text);
    }

    @Test
    public void failureCodeGoesToOnFailedWithTheServersMessage() throws Exception {
        Recorder failed = await(recorderOf(r -> HttpUtil.post(base + "/fail", new HashMap<String, Object>(), r)));
        assertNull(failed.json);
        assertEquals(1, failed.code);
        assertEquals("账号或密码错误", failed.error);
    }

    @Test
    public void serverDownIsMinus98() throws Exception {
        server.stop(0);
        Recorder down = await(recorderOf(r -> HttpUtil.post(base + "/ok", new HashMap<String, Object>(), r)));
        assertNull(down.json);
        assertEquals(RequestCallBack.Error_Code_Network, down.code);
    }

    private interface Call {
        void start(Recorder recorder);
    }

    private static Recorder recorderOf(Call call) {
        Recorder recorder = new Recorder();
        call.start(recorder);
        return recorder;
    }
}
