/*
 * Part of the replacement of the app's servers: the reply envelope that the app's HttpUtil reads,
 * {"result": 0, "msg": "...", "data": ...}, where a result other than 0 is a failure with its message.
 */
package com.valdanix.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public final class Reply {

    public static final int SUCCESS = 0;
    public static final int FAILED = 1;

    private static final Gson GSON = new Gson();

    /** Raw bytes with their content type (a file download). */
    public static class Raw {
        public final byte[] data;
        public final String contentType;

        public Raw(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }
    }

    private Reply() {
    }

    /** A success carrying data (a JsonElement, or any object that Gson writes); null sends no data. */
    public static JsonObject ok(Object data) {
        JsonObject reply = envelope(SUCCESS, "成功");
        if (data != null) {
            reply.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        return reply;
    }

    public static JsonObject fail(String msg) {
        return envelope(FAILED, msg);
    }

    private static JsonObject envelope(int result, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", result);
        reply.addProperty("msg", msg);
        return reply;
    }

    /**
     * One page of the rows as copies; pageNo counts from firstPage (the task service counts pages from 1,
     * the others from 0).
     */
    public static JsonArray slice(List<JsonObject> rows, int pageNo, int pageSize, int firstPage) {
        int from = Math.max(0, (pageNo - firstPage) * pageSize);
        int to = Math.min(rows.size(), from + Math.max(0, pageSize));
        return Store.copies(from < to ? rows.subList(from, to) : rows.subList(0, 0));
    }

    /** A page object as the list screens read it: rows, total, pageNo and pageSize. */
    public static JsonObject page(List<JsonObject> rows, int pageNo, int pageSize, int firstPage) {
        JsonObject page = new JsonObject();
        page.add("rows", slice(rows, pageNo, pageSize, firstPage));
        page.addProperty("total", rows.size());
        page.addProperty("pageNo", pageNo);
        page.addProperty("pageSize", pageSize);
        return page;
    }
}
