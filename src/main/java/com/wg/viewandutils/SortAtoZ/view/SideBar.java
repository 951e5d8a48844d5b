package com.wg.viewandutils.SortAtoZ.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖排的字母索引条：按住或滑过某个字母时回调该字母
 */
public class SideBar extends View {

    private List<String> mIndexText = new ArrayList<>();
    private OnTouchingLetterChangedListener mListener;
    private int mChoose = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    /**
     * 设置要显示的索引字母
     */
    public void setIndexText(ArrayList<String> indexText) {
        mIndexText = indexText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIndexText.isEmpty()) {
            return;
        }
        float singleHeight = (float) getHeight() / mIndexText.size();
        for (int i = 0; i < mIndexText.size(); i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#2196F3") : Color.parseColor("#666666"));
            canvas.drawText(mIndexText.get(i), getWidth() / 2f, singleHeight * (i + 1) - singleHeight / 4, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIndexText.isEmpty() || getHeight() == 0) {
            return false;
        }
        int index = (int) (event.getY() / getHeight() * mIndexText.size());
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                break;
            default:
                if (index != mChoose && index >= 0 && index < mIndexText.size()) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(mIndexText.get(index));
                    }
                }
                break;
        }
        invalidate();
        return true;
    }
}
