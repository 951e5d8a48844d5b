/*
 * Draws one filled horizontal bar whose thickness and color come from the clv_width and clv_color
 * attributes, defaulting to 1dp and the cn_line_color resource. initParams reads the attributes,
 * changeDefaultSize sets mMaxHeight to that thickness, and onDraw paints the bar inside the
 * padding.
 */
package com.valdanix.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.valdanix.common.base.BaseView;
import com.valdanix.common.library.R;

import org.xutils.common.util.DensityUtil;

public class CnLineView extends BaseView {

    private Paint mPaintLine;
    private float mLineWidth;
    private int mLineColor;

    public CnLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initPaint() {
        mPaintLine = new Paint();
        mPaintLine.setColor(mLineColor);
    }

    @Override
    public void initParams(AttributeSet attrs) {
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.CnLineView);
        /** 宽度 */
        mLineWidth = typedArray.getDimension(R.styleable.CnLineView_clv_width, DensityUtil.dip2px(1f));
        /** 颜色 */
        mLineColor = typedArray.getColor(R.styleable.CnLineView_clv_color, getResColorById(R.color.cn_line_color));
        typedArray.recycle();
    }

    @Override
    protected void changeDefaultSize() {
        super.changeDefaultSize();
        // The cast drops the fraction, so a 1.5px thickness gives a mMaxHeight of 1 while onDraw
        // still paints 1.5px.
        mMaxHeight = (int) mLineWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float startX = getPaddingLeft();
        float startY = getPaddingTop();
        // The bar runs from the left padding to mMaxWidth minus the right padding and is
        // mLineWidth tall from the top padding; the bottom padding is not subtracted.
        float endX = mMaxWidth - getPaddingRight();
        float endY = getPaddingTop() + mLineWidth;
        canvas.drawRect(startX, startY, endX, endY, mPaintLine);
    }

}
