package com.valdanix.common.xutil;

import android.util.Log;

import com.google.gson.Gson;

import com.valdanix.common.util.VorLog;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.entity.task.ABaseRequestBean;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Collection;
import java.util.Map;

/**
 * 基于xUtils的网络请求，表单中的列表和对象以json文本提交。回调都在主线程：
 * 返回 {"result": 0, "msg": "...", "data": ...}，result为0时onSuccess收到整个返回，
 * 否则onFailed(result, msg)；返回不是json时onFailed(-99)；网络不通时onFailed(-98)。
 */
public class HttpUtil {

    private static final String TAG = "HttpUtil";

    /** 表单提交 */
    public static Callback.Cancelable post(String url, Map<String, Object> params, RequestCallBack callback) {
        RequestParams requestParams = new RequestParams(url);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                requestParams.addBodyParameter(entry.getKey(), value == null ? "" : value instanceof Collection || value instanceof Map
                        ? new Gson().toJson(value) : String.valueOf(value));
            }
        }
        return request(requestParams, callback, true);
    }

    /** 以json提交请求实体 */
    public static Callback.Cancelable postBean(String url, ABaseRequestBean bean, RequestCallBack callback) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.setAsJsonContent(true);
        requestParams.setBodyContent(bean.toPostJson());
        return request(requestParams, callback, true);
    }

    /** 其他服务的GET请求，onSuccess(String)收到原样返回的文本 */
    public static Callback.Cancelable getOther(String url, Map<String, Object> params, RequestCallBack callback) {
        RequestParams requestParams = new RequestParams(url);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                requestParams.addQueryStringParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return request(requestParams, callback, false);
    }

    private static Callback.Cancelable request(final RequestParams params, final RequestCallBack callback, final boolean isPost) {
        x.task().autoPost(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        Callback.CommonCallback<String> commonCallback = new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!isPost) {
                    callback.onSuccess(result);
                    return;
                }
                JSONObject json;
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    callback.onFailed(RequestCallBack.Error_Code_Json, "数据解析失败");
                    return;
                }
                int code = json.optInt("result", RequestCallBack.Error_Code_Default);
                if (code == RequestCallBack.Error_Code_Success) {
                    callback.onSuccess(json);
                } else {
                    callback.onFailed(code, json.optString("msg"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (isOnCallback) {
                    // 回调自身抛出的异常，不是网络错误
                    VorLog.e(TAG, params.getUri() + " " + Log.getStackTraceString(ex));
                    return;
                }
                VorLog.e(TAG, params.getUri() + " " + ex);
                callback.onFailed(RequestCallBack.Error_Code_Network, "网络连接失败，请检查网络");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                callback.onCancel();
            }

            @Override
            public void onFinished() {
                callback.onFinished();
            }
        };
        return isPost ? x.http().post(params, commonCallback) : x.http().get(params, commonCallback);
    }
}
