package com.valdanix.personnel_standards.activity.task.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * 展开/收起动画：把视图的下边距在负高度（收起）与 0（展开）之间移动；开始时视图可见，
 * 收起结束后视图隐藏
 */
public class ExpandAnimation extends Animation {

    private final View mView;
    private final LinearLayout.LayoutParams mParams;
    private final int mMarginStart;
    private final int mMarginEnd;
    private final boolean mWasVisible;

    public ExpandAnimation(View view, int duration) {
        setDuration(duration);
        mView = view;
        mParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        mWasVisible = view.getVisibility() == View.VISIBLE;
        mMarginStart = mParams.bottomMargin;
        mMarginEnd = mMarginStart == 0 ? -view.getHeight() : 0;
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f) {
            mParams.bottomMargin = mMarginStart + (int) ((mMarginEnd - mMarginStart) * interpolatedTime);
        } else {
            mParams.bottomMargin = mMarginEnd;
            if (mWasVisible) {
                mView.setVisibility(View.GONE);
            }
        }
        mView.requestLayout();
    }
}
