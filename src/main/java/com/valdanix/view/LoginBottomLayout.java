/*
 * Paints a translucent white wave across the bottom of its area: a path that starts at the left
 * edge at mid-height, runs through two quadratic curves to the right edge, and closes along the
 * bottom. onMeasure works out the curve points from the measured size and onDraw rebuilds the path
 * from them on each draw, then adds four small dots and a line at mid-height. Children are never
 * laid out.
 */
package com.valdanix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.valdanix.common.util.VorLog;

import io.rong.imkit.R;

public class LoginBottomLayout extends ViewGroup {
    private Path mLinePath;
    private Paint mBgPaint;
    private Paint mPointPaint;
    private Context mContext;

    private float mWidth;
    private float mHeight;

    /**
     * Left, middle and right are points on the curve at mid-height; the two observe points are the
     * control points of the curve segments.
     */
    private Point mPointLeft;
    private Point mPointMiddle;
    private Point mPointRight;
    private Point mPointObserveLeft;
    private Point mPointObserveRight;

    public LoginBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initPaint();
    }

    /**
     * Left empty, so child views get no position; the layout only paints itself.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    private void initPaint() {
        // Placeholder size so the points exist before measuring. The curve points are
        // recomputed from the measured size in onMeasure.
        mWidth = 720;
        mHeight = 200;
        mPointLeft = new Point(0, mHeight / 2);
        mPointMiddle = new Point(mWidth / 2, mHeight / 2);
        mPointRight = new Point(mWidth, mHeight / 2);

        // The left control point sits on the top edge at one eighth of the width and pulls the
        // first segment up; the right one sits on the bottom edge at three quarters of the width
        // and pulls the second segment down. At 720 by 200 this gives (90, 0), then the middle
        // point (360, 100), then (540, 200).
        mPointObserveLeft = new Point(mWidth / 8, 0);
        mPointObserveRight = new Point(mWidth * 3 / 4, mHeight);

        mLinePath = new Path();
        mBgPaint = new Paint();
        mBgPaint.setColor(Color.parseColor("#FFFFFF"));
        mBgPaint.setStrokeWidth(1f);
        mBgPaint.setAlpha(150);
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mPointPaint = new Paint();
        mPointPaint.setColor(Color.parseColor("#FFFFFF"));
        mBgPaint.setStyle(Paint.Style.FILL);
        setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec size whatever the mode, so under wrap_content the view fills all the
        // space it is offered.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        mPointLeft = new Point(0, mHeight / 2);
        mPointMiddle = new Point(mWidth / 2, mHeight / 2);
        mPointRight = new Point(mWidth, mHeight / 2);
        mPointObserveLeft = new Point(mWidth / 8, 0);
        mPointObserveRight = new Point(mWidth * 3 / 4, mHeight);
        VorLog.i("onMeasure mWidth:" + mWidth + "  mHeight:" + mHeight);
        // The float sizes are cut to int for the measured dimension.
        setMeasuredDimension((int) mWidth, (int) mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        VorLog.i("onDraw mWidth:" + mWidth + "  mHeight:" + mHeight);
        // Clears the previous frame's segments before rebuilding from the current points.
        mLinePath.reset();
        mLinePath.moveTo(mPointLeft.x, mPointLeft.y);
        mLinePath.quadTo(mPointObserveLeft.x, mPointObserveLeft.y, mPointMiddle.x, mPointMiddle.y);
        mLinePath.quadTo(mPointObserveRight.x, mPointObserveRight.y, mPointRight.x, mPointRight.y);
        // Goes down the right edge, along the bottom and back to the start, so the fill covers the
        // area under the wave.
        mLinePath.lineTo(mWidth, mHeight);
        mLinePath.lineTo(0, mHeight);
        mLinePath.lineTo(mPointLeft.x, mPointLeft.y);
        canvas.drawPath(mLinePath, mBgPaint);
        // The dots have a 2 px radius and sit at fixed fractions of the size; at 720 by 200 the
        // first two are at (0, about 59.2) and (90, about 31.6).
        canvas.drawCircle(0, mHeight / 2 * 45 / 76, 2, mPointPaint);
        canvas.drawCircle(mWidth * 60 / 480, mHeight / 2 * 24 / 76, 2, mPointPaint);
        canvas.drawCircle(mWidth * 320 / 480, mHeight / 2, 2, mPointPaint);
        canvas.drawCircle(mWidth, mHeight / 2 * 30 / 76, 2, mPointPaint);

        canvas.drawLine(0, mHeight / 2, mWidth, mHeight / 2, mBgPaint);
    }

    /**
     * A non-static inner class holding a float pair, so each instance keeps a reference to the
     * enclosing view.
     */
    class Point {
        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }

        float x;
        float y;
    }
}
