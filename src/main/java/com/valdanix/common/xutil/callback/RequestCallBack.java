/*
 * Receives HTTP request outcomes through overridable hooks whose bodies are empty, so a subclass
 * overrides only the events it needs. The int constants are status codes for onFailed: 0 for
 * success, 1 as the default, and negative values for JSON, network and other errors.
 */
package com.valdanix.common.xutil.callback;

import org.json.JSONObject;

/**
 * Describe: Http请求后返回的回调主要错误类型
 */

public abstract class RequestCallBack
{

    public static final int Error_Code_Default = 1;//默认

    public static final int Error_Code_Success = 0;//返回来的为Success

    public static final int Error_Code_Json = -99;//返回的josn的某些数据为空

    public static final int Error_Code_Network = -98;

    public static final int Error_Code_Other = -97;


    public void onStart()
    {

    }

    public void onSuccess(JSONObject json)
    {

    }

    public void onSuccess(String json)
    {

    }

    public void onFailed(int statuCode, String errorStr)
    {

    }

    /**
     * A separate no-op from the two-argument onFailed, so overriding one overload does not forward
     * calls to the other.
     */
    public void onFailed(int statuCode, String errorStr, String orgin)
    {

    }

    public void onFinished()
    {

    }

    public void onCancel()
    {

    }
}
