package com.valdanix.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdanix.common.library.R;
import com.valdanix.common.listener.CnActionBarListener;

/**
 * 程 序 ID: CnActionBar
 * 功能描述: 标题栏。左边返回，中间标题，右边两个选项；点击交给 CnActionBarListener。
 */
public class CnActionBar extends RelativeLayout implements View.OnClickListener {

    public LinearLayout layout_left;
    public TextView mLeft;
    public TextView mTitle;
    public TextView mRight;
    public TextView mRight2;

    private CnActionBarListener mListener;

    public CnActionBar(Context context) {
        this(context, null);
    }

    public CnActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.cn_view_action_bar, this);
        setBackgroundColor(getResources().getColor(R.color.cn_actionbar_bg_color));
        layout_left = (LinearLayout) findViewById(R.id.cn_action_bar_left);
        mLeft = (TextView) findViewById(R.id.cn_action_bar_left_text);
        mTitle = (TextView) findViewById(R.id.cn_action_bar_title);
        mRight = (TextView) findViewById(R.id.cn_action_bar_right);
        mRight2 = (TextView) findViewById(R.id.cn_action_bar_right2);
        layout_left.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mRight2.setOnClickListener(this);
    }

    public void setListener(CnActionBarListener listener) {
        mListener = listener;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setLeftText(String text) {
        mLeft.setText(text);
        mLeft.setVisibility(View.VISIBLE);
    }

    /**
     * 右边选项显示文字
     */
    public void setRightText(String text) {
        mRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mRight.setText(text);
        mRight.setVisibility(View.VISIBLE);
    }

    /**
     * 右边选项显示图标
     */
    public void setRightBtnDrawable(int resId) {
        mRight.setText("");
        mRight.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        mRight.setVisibility(View.VISIBLE);
    }

    public void setRight2Text(String text) {
        mRight2.setText(text);
        mRight2.setVisibility(View.VISIBLE);
    }

    public void setRightBtnVisibility(boolean isShow) {
        mRight.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setRightBtn2Visibility(boolean isShow) {
        mRight2.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        if (v == layout_left) {
            mListener.clickLeft(v);
        } else if (v == mRight) {
            mListener.clickRight(v);
        } else if (v == mRight2) {
            mListener.clickRight2(v);
        }
    }
}
