/*
 * Part of the replacement of the app's servers: one request as the app sends it, read from the query,
 * a form body (url-encoded or multipart, with its files), a JSON body (postBean) or a "parameters" JSON field.
 */
package com.valdanix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Req {

    /** A file part of a multipart body. */
    public static class Part {
        public final String fileName;
        public final byte[] data;

        Part(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    /** Every parameter: form fields as text, JSON body members as they came. */
    public final JsonObject params = new JsonObject();
    public final Map<String, Part> files = new HashMap<>();
    public final String method;
    public final String path;
    /** The host and port the app called, to build URLs that lead back here. */
    public final String host;

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        host = ex.getRequestHeaders().getFirst("Host");
        addForm(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String type = contentType.toLowerCase();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.startsWith("multipart/")) {
            addMultipart(body, contentType.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim());
        } else if (type.contains("json") || text.startsWith("{")) {
            addJson(text);
        } else {
            addForm(text);
        }
        addJson(str("parameters"));
    }

    public String str(String name) {
        return Store.str(params, name);
    }

    /** The text of a parameter, or the fallback when it is absent or empty. */
    public String str(String name, String fallback) {
        String s = str(name);
        return s == null || s.isEmpty() ? fallback : s;
    }

    public long num(String name, long fallback) {
        String s = str(name);
        try {
            return s == null || s.isEmpty() ? fallback : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public int integer(String name, int fallback) {
        return (int) num(name, fallback);
    }

    public double dbl(String name, double fallback) {
        String s = str(name);
        try {
            return s == null || s.isEmpty() ? fallback : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A parameter sent as a JSON value or as the text of one (a form field holding JSON), else null. */
    public JsonElement json(String name) {
        JsonElement e = params.get(name);
        if (e != null && e.isJsonPrimitive()) {
            try {
                return JsonParser.parseString(e.getAsString());
            } catch (RuntimeException notJson) {
                return null;
            }
        }
        return e;
    }

    /** A list parameter: a JSON array, or text separated by commas. Empty items are dropped. */
    public List<String> list(String name) {
        List<String> out = new ArrayList<>();
        JsonElement e = params.get(name);
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonPrimitive() && !e.getAsString().trim().startsWith("[")) return Store.items(e.getAsString());
        JsonElement arr = json(name);
        if (arr != null && arr.isJsonArray()) {
            for (JsonElement item : (JsonArray) arr) {
                out.add(item.isJsonPrimitive() ? item.getAsString() : item.toString());
            }
        }
        return out;
    }

    private void addJson(String text) {
        if (text == null || !text.trim().startsWith("{")) return;
        try {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                params.add(e.getKey(), e.getValue());
            }
        } catch (RuntimeException notJson) {
            // not a JSON object: it stays a plain field
        }
    }

    private void addForm(String form) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            params.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private void addMultipart(byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(headers, "name");
            String fileName = attr(headers, "filename");
            byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
            if (name == null) continue;
            if (fileName != null) {
                files.put(name, new Part(fileName, data));
            } else {
                params.addProperty(name, new String(data, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String headers, String name) {
        int i = headers.indexOf(" " + name + "=\"");
        if (i < 0) i = headers.indexOf(";" + name + "=\"");
        if (i < 0) return null;
        int start = i + name.length() + 3;
        return new String(headers.substring(start, headers.indexOf('"', start)).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
