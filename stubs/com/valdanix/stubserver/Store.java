/*
 * Part of the replacement of the app's servers (cloud, file, version, personnel, task, message, IM-token
 * and location services): the records they keep, in memory, started from the seed file stubs/seed.json.
 */
package com.valdanix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Tables of JSON rows by name. Every top-level array of the seed file is a table; areas add their own
 * tables by adding rows. Each row has an "id", "beenDeleted" (0 or 1), "createTime" and
 * "lastChangeTime" (ms, what the sync calls compare with the client's last sync time).
 * The server runs every request while holding this object's lock, so handlers read and change rows freely.
 */
public class Store {

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();

    /** Drops all records and loads the seed file again. */
    public synchronized void load(Path seed) throws IOException {
        tables.clear();
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getValue().isJsonArray()) {
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    add(e.getKey(), row.getAsJsonObject());
                }
            }
        }
    }

    /** The live rows of a table (an empty list for a table not yet used). */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** Adds a row, giving it an id, creation and change times and beenDeleted 0 where it has none. */
    public synchronized JsonObject add(String table, JsonObject row) {
        long now = System.currentTimeMillis();
        if (!row.has("id")) row.addProperty("id", newId());
        if (!row.has("beenDeleted")) row.addProperty("beenDeleted", 0);
        if (!row.has("createTime")) row.addProperty("createTime", now);
        if (!row.has("lastChangeTime")) row.addProperty("lastChangeTime", now);
        table(table).add(row);
        return row;
    }

    /** A new record id. */
    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Adds a row in place of the stored one with its id (a record sent again). */
    public synchronized JsonObject put(String table, JsonObject row) {
        JsonObject old = byId(table, str(row, "id"));
        if (old != null) table(table).remove(old);
        return add(table, row);
    }

    /** Marks a row as changed now, so that the next sync sends it. */
    public static void touch(JsonObject row) {
        row.addProperty("lastChangeTime", System.currentTimeMillis());
    }

    public synchronized JsonObject byId(String table, String id) {
        return first(table, "id", id);
    }

    /** The first row whose field equals the value (compared as text). */
    public synchronized JsonObject first(String table, String field, String value) {
        List<JsonObject> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The rows whose field equals the value (compared as text); a null value (a parameter not sent) matches none. */
    public synchronized List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (value != null && value.equals(str(row, field))) out.add(row);
        }
        return out;
    }

    /** The rows not deleted. */
    public synchronized List<JsonObject> live(String table) {
        return where(table, "beenDeleted", "0");
    }

    /** The live rows whose field equals the value (compared as text). */
    public synchronized List<JsonObject> live(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : where(table, field, value)) {
            if (num(row, "beenDeleted") == 0) out.add(row);
        }
        return out;
    }

    /** The first live row whose field equals the value, or null. */
    public synchronized JsonObject firstLive(String table, String field, String value) {
        List<JsonObject> rows = live(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The rows changed after the given time (deleted ones included), as the sync calls send them. */
    public synchronized List<JsonObject> changedSince(String table, long time) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (num(row, "lastChangeTime") > time) out.add(row);
        }
        return out;
    }

    /** A field as text, or null when absent or null. */
    public static String str(JsonObject row, String field) {
        JsonElement e = row == null ? null : row.get(field);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A field as a number, 0 when absent or not a number. */
    public static long num(JsonObject row, String field) {
        try {
            String s = str(row, field);
            return s == null ? 0 : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The items of a comma-separated text, trimmed, empty ones dropped (none for null). */
    public static List<String> items(String text) {
        List<String> out = new ArrayList<>();
        for (String s : text == null ? new String[0] : text.split(",")) {
            if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }

    /** Copies of the rows, to hand out in a reply without changing the stored ones. */
    public static JsonArray copies(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) out.add(row.deepCopy());
        return out;
    }
}
