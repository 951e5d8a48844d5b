/*
 * Inflates a layout whose id the subclass supplies into a detached root view in the constructor,
 * and exposes that view through getView.
 */
package com.valdanix.common.view.base;

import android.content.Context;
import android.view.View;

import com.valdanix.common.listener.IActivityOperationCallback;

/**
 * 程 序 ID: BaseView
 * 功能描述: 基类
 */
public abstract class BaseView {
    public Context mContext;
    private View view;
    private IActivityOperationCallback mCallback;

    public BaseView(Context context) {
        this.mContext = context;
        // getViewById runs here, before subclass constructors and field initializers, so it must
        // not rely on subclass state.
        view = View.inflate(context, getViewById(), null);
    }

    // 设置控件点击事件回调
    public void setListener(IActivityOperationCallback listener) {
        mCallback = listener;
    }

    public abstract int getViewById();

    public View getView() {
        return view;
    }

}
