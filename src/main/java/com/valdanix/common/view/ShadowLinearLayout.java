/*
 * Paints a white rectangle with a blurred gray shadow behind a LinearLayout's children, inset by
 * the padding so the shadow falls into the padded margin.
 */
package com.valdanix.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ShadowLinearLayout extends LinearLayout {

    private Paint mPaint;

    public ShadowLinearLayout(Context context) {
        this(context, null);
    }

    public ShadowLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mPaint = new Paint();
        init();

        // A background drawable clears the layout's skip-draw state, so onDraw runs for this
        // ViewGroup.
        setBackgroundColor(Color.TRANSPARENT);
    }

    private void init() {
        // Software rendering lets the paint's shadow layer apply to rectangle drawing.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(25);
        mPaint.setShadowLayer(1, 10, 10, Color.GRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The blur radius equals the left padding with no offset, replacing the offset shadow from
        // init; a 12px left padding gives a 12px blur centred on the rectangle.
        mPaint.setShadowLayer(getPaddingLeft(), 0, 0, Color.GRAY);

        // onDraw runs before the children are drawn, so this rectangle sits under them.
        canvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), mPaint);
    }


}
