/*
 * Keeps a list of text entries keyed by tag, a bold sans-serif fill paint built from shared color
 * and size resources, and a style mode read from the layout's attributes. Inflation reads
 * attributes, then builds the paint; setTextInfo merges an entry by tag and then schedules a
 * redraw and a new layout pass.
 */
package com.valdanix.common.view.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.valdanix.common.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @类名: TextCustomView
 * @说明: 实现textView多种展示样式
 */
public class TextCustomView extends View {
    public List<TextCustomViewInfo> mDataList = new ArrayList<>();
    private Paint mPaint;
    /**
     * Set once from the tvl_style attribute; stays 0 when the layout omits it.
     */
    private int showModel = 0;

    public TextCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        processParams(attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void processParams(AttributeSet attrs) {
        TypedArray typedA = getResources().obtainAttributes(attrs, R.styleable.TextCustomView);
        showModel = typedA.getInt(R.styleable.TextCustomView_tvl_style, 0);
        // TypedArray must be recycled after reading; no attribute may be read from it after this
        // line.
        typedA.recycle();
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.text_color_common));
        mPaint.setTextSize(getResources().getDimension(R.dimen.cn_text_size_common));
        mPaint.setAntiAlias(true);
        Typeface tf = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        mPaint.setTypeface(tf);
        mPaint.setStyle(Paint.Style.FILL);
    }


    public void setTextInfo(TextCustomViewInfo info) {
        if (info == null) {
            return;
        }
        // contains() relies on TextCustomViewInfo.equals, so an entry whose tag is empty never
        // matches and is always appended.
        if (mDataList.contains(info)) {
            for (int i = 0; i < mDataList.size(); i++) {
                TextCustomViewInfo textCustomViewInfo = mDataList.get(i);
                if (textCustomViewInfo.equals(info)) {
                    // Updates the stored object in place, keeping its position in the list; the
                    // loop stops at the first entry with the same tag.
                    textCustomViewInfo.replaceInfo(info);
                    break;
                }
            }
        } else {
            mDataList.add(info);
        }
        postInvalidate();
        // A changed entry can change the text's size, so layout is requested as well as a redraw.
        requestLayout();
    }
}
