/*
 * Options shared by PopupWindowView and PopupViewHolder, which both keep this same instance, so
 * mDataList is the one list they read and refill. Defaults give full width, content height and an
 * empty list. mContext must be set before setPopupParameter, because the view is inflated with it.
 */
package com.valdanix.common.view.popup;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * PopupWindow 对外参数传递
 */

public class PopupParameter {
    public Context mContext;//当前内容
    public int mWidth;
    public int mHeight;
    public int mRequestCode;//请求id
    public List<PopupBaseInfo> mDataList;//数据集合
    public Map<String, PopupBaseInfo> mChildDataList;//子数据集合
    public OnPopupViewOperationListener callback;

    public PopupParameter() {
        mContext = null;
        mWidth = ViewGroup.LayoutParams.MATCH_PARENT;//默认全屏
        mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;//默认自适应
        mDataList = new ArrayList<>();
        callback = null;
    }
}
