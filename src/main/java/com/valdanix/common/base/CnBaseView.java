package com.valdanix.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 程 序 ID: CnBaseView
 * 功能描述: 组合控件基类。构造时把 getContentViewId 的布局加到自身，再交给 initView。
 */
public abstract class CnBaseView extends FrameLayout {

    protected Context mContext;

    public CnBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView(View.inflate(context, getContentViewId(), this));
    }

    /** 内容布局 */
    protected abstract int getContentViewId();

    /**
     * 布局已加入后调用，view 为本控件
     */
    protected void initView(View view) {
    }
}
