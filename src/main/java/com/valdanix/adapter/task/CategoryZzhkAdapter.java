/*
 * Draws categories as a grid of maxNum columns, with checked names in blue and others in black.
 * Each cell's border lines are chosen from its row and column.
 */
package com.valdanix.adapter.task;

import android.content.Context;
import android.view.View;

import com.valdanix.common.base.CnBaseAdapter;
import com.valdanix.common.util.StringUtils;
import com.valdanix.entity.task.Category;
import com.valdanix.personnel_standards.R;

/**
 * 按行列位置控制线框显示的分类适配器
 */
public class CategoryZzhkAdapter extends CnBaseAdapter<Category, CategoryViewHolder> {
    /**
     * Columns per row, which must be non-zero because initData divides by it and takes a remainder
     * by it.
     */
    private int maxNum;

    // maxNum一行有几个
    public CategoryZzhkAdapter(Context mContext, int maxNum) {
        super(mContext);
        this.maxNum = maxNum;
    }

    @Override
    public int getLayout() {
        return R.layout.adapter_sort_line_item;
    }

    @Override
    public CategoryViewHolder getViewHolder(View convertView) {
        return new CategoryViewHolder(convertView);
    }

    @Override
    public void initData(int position, CategoryViewHolder vh) {
        Category category = getItem(position);
        // An empty name skips setText, so the view keeps whatever text it already held.
        if (!StringUtils.isEmpty(category.name)) {
            vh.tv_sort_name.setText(category.name);
        }
        vh.tv_sort_name.setTextColor(mContext.getResources().getColor(category.checked ? io.rong.imkit.R.color.blue : io.rong.imkit.R.color.black));

        // x is the 1-based row and y the 1-based column, with the last column given as 0. Example
        // with maxNum 4: position 3 gives x 1 and y 0; position 4 gives x 2 and y 1.
        int x = 0, y = 0;
        if ((position + 1) % this.maxNum == 0) {
            x = (position + 1) / this.maxNum;

        } else {
            x = (position + 1) / this.maxNum + 1;
        }
        y = (position + 1) % this.maxNum;

        // Only the first row draws the top line, and in later rows only the first column draws the
        // left line. The last column (y 0) draws no right line, and every cell draws its bottom
        // line.
        if (x == 1) {
            if (y == 1) {
                vh.setVisibility(true, false, true, true);
            } else if (y == 0) {
                vh.setVisibility(true, false, false, true);
            } else {
                vh.setVisibility(true, false, true, true);
            }
        } else {
            if (y == 1) {
                vh.setVisibility(false, true, true, true);
            } else if (y == 0) {
                vh.setVisibility(false, false, false, true);
            } else {
                vh.setVisibility(false, false, true, true);
            }
        }

    }
}
