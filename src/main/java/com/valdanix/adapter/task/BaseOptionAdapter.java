package com.valdanix.adapter.task;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdanix.personnel_standards.R;
import com.wg.viewandutils.adapter.ArrayAdapter;

import java.util.List;

/**
 * 选项列表适配器基类：一行一个选项，记住当前选中的下标，选中行以另一种颜色显示
 */
public abstract class BaseOptionAdapter<T> extends ArrayAdapter<T> {

    private int mCurrentIndex = -1;

    public BaseOptionAdapter(Context ctx, List<T> l) {
        super(ctx, l);
    }

    public int getCurrentindex() {
        return mCurrentIndex;
    }

    public void setCurrentindex(int index) {
        mCurrentIndex = index;
        notifyDataSetChanged();
    }

    /**
     * 当前选中项；没有数据或下标越界时为 null
     */
    public T getCurrentItem() {
        return mCurrentIndex >= 0 && mCurrentIndex < mObjects.size() ? mObjects.get(mCurrentIndex) : null;
    }

    protected View newView(ViewGroup parent) {
        return mInflater.inflate(R.layout.item_option, parent, false);
    }

    protected void setIndexColor(int position, TextView option) {
        option.setTextColor(mContext.getResources().getColor(
                position == mCurrentIndex ? R.color.option_selected : R.color.option_normal));
    }
}
