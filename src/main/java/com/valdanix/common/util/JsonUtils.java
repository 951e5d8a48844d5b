package com.valdanix.common.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Json解析工具类
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        return gson.fromJson(json, typeToken.getType());
    }
}
