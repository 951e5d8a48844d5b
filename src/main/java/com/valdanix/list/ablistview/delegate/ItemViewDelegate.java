package com.valdanix.list.ablistview.delegate;

import com.valdanix.list.ablistview.ViewHolder;

/**
 * 多类型列表中单一类型条目的视图代理
 */
public interface ItemViewDelegate<T> {

    //layoutId
    int getItemViewLayoutId();

    //根据条目数据和位置判断是否为该类型
    boolean isForViewType(T item, int position);


    //将条目数据绑定到 ViewHolder
    void convert(ViewHolder holder, T t, int position);
}
