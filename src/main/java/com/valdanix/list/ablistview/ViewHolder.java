package com.valdanix.list.ablistview;

/**
 * ListView/GridView 条目的 ViewHolder：只作 delegate.ItemViewDelegate 的参数类型，工程中没有列表使用这套代理
 */
public class ViewHolder {
}
