/*
 * Holds a category cell's name text and its four border lines, bound by ViewUtil.inject.
 * setVisibility lets the adapter draw a grid by choosing which edges each cell shows.
 */
package com.valdanix.adapter.task;

import android.view.View;
import android.widget.TextView;

import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.personnel_standards.R;

import org.xutils.view.annotation.ViewInject;

class CategoryViewHolder {
    @ViewInject(R.id.tv_sort_name)
    TextView tv_sort_name;
    @ViewInject(R.id.line_top)
    View line_top;
    @ViewInject(R.id.line_left)
    View line_left;
    @ViewInject(R.id.line_right)
    View line_right;
    @ViewInject(R.id.line_bottom)
    View line_bottom;

    CategoryViewHolder(View convertView){
        ViewUtil.inject(this, convertView);
    }

    /**
     * Hidden lines are set to INVISIBLE rather than GONE, so they keep their space and every cell
     * keeps the same size whichever edges are drawn.
     */
    public void setVisibility(boolean topVisibility,boolean leftVisibility,boolean rightVisibility,boolean bottomVisibility) {
        line_top.setVisibility(topVisibility ? View.VISIBLE : View.INVISIBLE);
        line_left.setVisibility(leftVisibility ? View.VISIBLE : View.INVISIBLE);
        line_right.setVisibility(rightVisibility ? View.VISIBLE : View.INVISIBLE);
        line_bottom.setVisibility(bottomVisibility ? View.VISIBLE : View.INVISIBLE);
    }
}
