/*
 * Serializes the runtime object to JSON with Gson, so subclass fields are included. GET bodies get
 * a "parameters=" prefix in front of the JSON.
 */
package com.valdanix.entity.task;

import com.google.gson.Gson;

/**
 * Describe: 网络请求传递参数基类
 */

public abstract class ABaseRequestBean
{

    public ABaseRequestBean()
    {

    }

    public String toPostJson()
    {
        return getJson();
    }

    public String toGetJson()
    {
        return "parameters=" + getJson();
    }

    private String getJson()
    {
        Gson gson = new Gson();
        String json = gson.toJson(this);//类生成json
        return json;
    }
}
