/*
 * Draws one circle centered in its bounds. Its radius and color come from the ccv_circle_radius
 * and ccv_circle_color XML attributes, and the color can later be replaced through setCircleColor.
 */
package com.valdanix.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valdanix.common.library.R;

/**
 * @Desc: 这是用来展示圆点的组件
 */
public class CnCircleView extends View {
    private Context mContext;
    private Paint mCirclePaint;
    private float mCircleRadius = 4;
    private int mCircleColor;

    public CnCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // initParams must run before initPaint, because the paint takes mCircleColor as read from
        // the attributes.
        initParams(attrs);
        initPaint();
    }

    private void initPaint() {
        mCirclePaint = new Paint();
        mCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        mCirclePaint.setColor(mCircleColor);
    }

    private void initParams(AttributeSet attrs) {

        TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.CnCircleView);

        // getDimension returns pixels, and the fallback of 4 is also taken as pixels, not dp.
        mCircleRadius = array.getDimension(R.styleable.CnCircleView_ccv_circle_radius, 4);
        mCircleColor = array.getColor(R.styleable.CnCircleView_ccv_circle_color, mContext.getResources().getColor(R.color.theme_color));

        array.recycle();
    }

    public void setCircleColor(int colorId) {
        mCircleColor = colorId;
        mCirclePaint.setColor(mCircleColor);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division floors the center, so a view 9px wide centers at x=4. The radius is not
        // clamped to the view size.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, mCircleRadius, mCirclePaint);
    }


}
