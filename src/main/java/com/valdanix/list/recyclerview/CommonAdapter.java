package com.valdanix.list.recyclerview;

import android.content.Context;

import com.valdanix.list.recyclerview.base.ItemViewDelegate;
import com.valdanix.list.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 单一布局的 RecyclerView 适配器，子类实现 convert 绑定数据
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
