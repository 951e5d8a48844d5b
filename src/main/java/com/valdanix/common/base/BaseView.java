package com.valdanix.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 程 序 ID: BaseView
 * 功能描述: 自绘控件基类。构造时先读属性（initParams）再建画笔（initPaint）；
 * 测量时取父控件给出的宽高，子类可在 changeDefaultSize 中修改。
 */
public abstract class BaseView extends View {

    protected Context mContext;

    protected int mMaxWidth;
    protected int mMaxHeight;

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initParams(attrs);
        initPaint();
    }

    public abstract void initPaint();

    public abstract void initParams(AttributeSet attrs);

    /**
     * 修改 mMaxWidth / mMaxHeight 即改变控件大小
     */
    protected void changeDefaultSize() {
    }

    public int getResColorById(int resId) {
        return mContext.getResources().getColor(resId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mMaxWidth = MeasureSpec.getSize(widthMeasureSpec);
        mMaxHeight = MeasureSpec.getSize(heightMeasureSpec);
        changeDefaultSize();
        setMeasuredDimension(mMaxWidth, mMaxHeight);
    }
}
