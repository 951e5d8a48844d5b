package com.valdanix.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 程 序 ID: CnBaseAdapter
 * 功能描述: 列表适配器基类。子类给出行布局、ViewHolder 与数据绑定。
 */
public abstract class CnBaseAdapter<T, VH> extends BaseAdapter {

    protected Context mContext;

    private List<T> mData = new ArrayList<>();

    public CnBaseAdapter(Context context) {
        this.mContext = context;
    }

    /** 行布局 */
    public abstract int getLayout();

    /** 新建行视图时创建 ViewHolder */
    public abstract VH getViewHolder(View convertView);

    /** 绑定数据 */
    public abstract void initData(int position, VH holder);

    public List<T> getData() {
        return mData;
    }

    /**
     * 替换全部数据
     */
    public void addAllData(List<T> data) {
        addAllData(data, false);
    }

    /**
     * @param isAdd true 时加在已有数据之后，否则替换
     */
    public void addAllData(List<T> data, boolean isAdd) {
        if (!isAdd) {
            mData.clear();
        }
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addDate(T data) {
        mData.add(data);
        notifyDataSetChanged();
    }

    public void removeData(T data) {
        mData.remove(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    public int getResColorById(int resId) {
        return mContext.getResources().getColor(resId);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * 越界时返回 null
     */
    @Override
    public T getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getLayout(), parent, false);
            holder = getViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        initData(position, holder);
        return convertView;
    }
}
