/*
 * Callbacks for a sync run: progress, final result and data for each reply; onSuccessChildData
 * returns the total used to count pages.
 */
package com.valdanix.entity.update;

import org.json.JSONObject;

/**
 * 功能:基础数据更新
 */
public interface OnUpdateBaseOperationListener {
    void onUpdateChanged(int successCount, int allCount);

    void onSuccess();

    void onFailed();

    int onSuccessChildData(JSONObject rootJson);

    void onSuccessData(BaseDataMenu type, JSONObject rootJson);
}
