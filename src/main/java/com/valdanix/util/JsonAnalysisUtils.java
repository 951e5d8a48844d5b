/*
 * Builds CheckTask and CheckResource entities from org.json objects. jsonToCheckTask copies the
 * task's scalar fields and passes each element of its taskDetails array through
 * jsonToCheckResource. Each field is assigned only when its key is present, so absent keys leave
 * the entity's own initial values.
 */
package com.valdanix.util;

import com.valdanix.common.util.StringUtils;
import com.valdanix.entity.task.CheckResource;
import com.valdanix.entity.task.CheckTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析相关的帮助类
 */
public class JsonAnalysisUtils {
    /**
     * 检查点json解析检查任务
     */
    public static CheckTask jsonToCheckTask(JSONObject json) {
        CheckTask obj = new CheckTask();

        if (json.has("id")) {
            obj.id = json.optString("id");
        }

        if (json.has("code")) {
            obj.code = json.optString("code");
        }

        if (json.has("endTime")) {
            obj.endTime = json.optString("endTime");
        }

        if (json.has("taskDetails")) {
            ArrayList<CheckResource> list = new ArrayList<>();
            try {
                // getJSONArray or getJSONObject throws if the value isn't an array or an object.
                // The empty catch then keeps the entries parsed so far, and taskDetails is still
                // set, possibly to an empty list.
                JSONArray jsonArray = json.getJSONArray("taskDetails");
                for (int i = 0, len = jsonArray.length(); i < len; i++) {
                    JSONObject objectCR = jsonArray.getJSONObject(i);
                    list.add(jsonToCheckResource(objectCR));
                }
            } catch (JSONException e) {
            }
            obj.taskDetails = list;
        }

        return obj;
    }

    /**
     * 检查点json解析检查点
     */
    public static CheckResource jsonToCheckResource(JSONObject json) {
        CheckResource obj = new CheckResource();

        if (json.has("id")) {
            obj.id = json.optString("id");
        }

        if (json.has("resourceName")) {
            obj.resourceName = json.optString("resourceName");
        }

        if (json.has("resourceId")) {
            obj.resourceId = json.optString("resourceId");
        }

        if (json.has("taskMainId")) {
            obj.taskMainId = json.optString("taskMainId");
        }

        if (json.has("resourceAddress")) {
            obj.resourceAddress = json.optString("resourceAddress");
        }

        if (json.has("resourceLnglatsDone")) {
            String resourceLnglatsDone = json.optString("resourceLnglatsDone");
            if (!StringUtils.isEmpty(resourceLnglatsDone)) {
                // Only the first ';'-separated point is kept, split into longitude then latitude.
                // For example, "120.1,30.2;120.3,30.4" sets longitude "120.1" and latitude "30.2".
                // CheckResourceUtils.getLatLng reads this pair before any other.
                String[] resourceLnglats = resourceLnglatsDone.split(";")[0].split(",");
                obj.longitude = resourceLnglats[0];
                obj.latitude = resourceLnglats[1];
            }
        }

        if (json.has("count")) {
            // optInt falls back to 0 when the value cannot be read as an int.
            obj.count = json.optInt("count", 0);
        }

        return obj;
    }
}
