/*
 * Builds the popup's list view and keeps a single selection in step with the data. getPopupView
 * creates the adapter once, so it must run before initData, setPosition or getCurrentData, which
 * all use that adapter. The click handler, setPosition and setInitPosition each clear the old
 * item's popupCheck, set the new one, refresh the list and report through the parameter's
 * callback; a row click then also runs the runnable given at construction.
 */
package com.valdanix.common.view.popup;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valdanix.common.library.R;

/**
 * description : popupwindow view操作类
 */

public class PopupViewHolder {
    private View mPopupView;
    /**
     * Adapter index of the selected item; -1 means nothing is selected yet, and the old-item
     * lookups below are null-checked before use.
     */
    private int mCurrentPosition = -1;//当前选中item位置
    private CnPopupAdapter mCnPopupAdapter;
    private PopupParameter mPopupParameter;
    /**
     * Runs after a row click has been reported; PopupWindowView passes one that dismisses the
     * window.
     */
    private Runnable mClickRunnable;

    public PopupViewHolder(PopupParameter popupParameter, Runnable clickRunnable) {
        this.mPopupParameter = popupParameter;
        this.mClickRunnable = clickRunnable;
    }

    /**
     * 获取PopupWindow所需view
     * @return
     */
    View getPopupView() {
        // Cached after the first call, so the adapter and the list are created once per holder.
        if (mPopupView != null) return mPopupView;
        mCnPopupAdapter = new CnPopupAdapter(mPopupParameter.mContext);

        View view = View.inflate(mPopupParameter.mContext, R.layout.cn_custom_popup_single_view, null);
        ListView cn_lv_pop_list = (ListView) view.findViewById(R.id.cn_lv_pop_list);
        cn_lv_pop_list.setAdapter(mCnPopupAdapter);
        cn_lv_pop_list.setOnItemClickListener(mOnItemClickListener);

        mPopupView = view;
        return mPopupView;
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 点击
            if (mCnPopupAdapter.getItem(mCurrentPosition) != null)
                mCnPopupAdapter.getItem(mCurrentPosition).popupCheck = false;

            mCurrentPosition = position;
            mCnPopupAdapter.getItem(mCurrentPosition).popupCheck = true;
            mCnPopupAdapter.notifyDataSetChanged();

            // The callback runs before mClickRunnable, so the listener sees the new selection
            // while the popup is still showing. Its initial flag is false, which marks a user
            // pick.
            if (mPopupParameter.callback != null)
                mPopupParameter.callback.onClick(mPopupParameter.mRequestCode, false, position, mCnPopupAdapter.getItem(position), mCnPopupAdapter.getItem(position).popupContent);

            if (mClickRunnable != null) {
                mClickRunnable.run();
            }
        }
    };

    /**
     * 通过数据集合 初始化适配器内容
     */
    public void initData() {
        // Resets the selection and calls initBaseData on every item before loading the list into
        // the adapter. A non-empty list gets item 0 selected and reported with initial true.
        // Example: with three items and the second checked, only the first stays checked in
        // mDataList. An empty list leaves -1 and sends no callback.
        mCurrentPosition = -1;
        //遍历数据，重置选中状态
        for (PopupBaseInfo baseInfo : mPopupParameter.mDataList) {
            baseInfo.initBaseData();
            baseInfo.popupCheck = false;
        }

        mCnPopupAdapter.addAllData(mPopupParameter.mDataList);
        // 默认选中第一个
        if (mPopupParameter.mDataList.size() > 0) {
            mCurrentPosition = 0;
            mPopupParameter.mDataList.get(0).popupCheck = true;
            if (mPopupParameter.callback != null)
                mPopupParameter.callback.onClick(mPopupParameter.mRequestCode, true, mCurrentPosition, mCnPopupAdapter.getItem(mCurrentPosition), mCnPopupAdapter.getItem(mCurrentPosition).popupContent);
        }
    }

    /**
     * 设置选中位置
     */
    public void setPosition(int position) {
        // Positions with no adapter item are ignored. Otherwise the check flag moves, the callback
        // reports initial false and the list refreshes; setInitPosition differs only by reporting
        // true.
        PopupBaseInfo baseInfo = mCnPopupAdapter.getItem(position);
        if (baseInfo != null) {
            PopupBaseInfo baseInfo1 = mCnPopupAdapter.getItem(mCurrentPosition);
            if (baseInfo1 != null) {
                baseInfo1.popupCheck = false;
            }

            mCurrentPosition = position;
            baseInfo.popupCheck = true;
            if (mPopupParameter.callback != null)
                mPopupParameter.callback.onClick(mPopupParameter.mRequestCode, false, mCurrentPosition, mCnPopupAdapter.getItem(mCurrentPosition), mCnPopupAdapter.getItem(mCurrentPosition).popupContent);

            notifyDataSetChanged();
        }
    }

    /**
     * 设置初始选中位置
     */
    public void setInitPosition(int position) {
        PopupBaseInfo baseInfo = mCnPopupAdapter.getItem(position);
        if (baseInfo != null) {
            PopupBaseInfo baseInfo1 = mCnPopupAdapter.getItem(mCurrentPosition);
            if (baseInfo1 != null) {
                baseInfo1.popupCheck = false;
            }

            mCurrentPosition = position;
            baseInfo.popupCheck = true;
            if (mPopupParameter.callback != null)
                mPopupParameter.callback.onClick(mPopupParameter.mRequestCode, true, mCurrentPosition, mCnPopupAdapter.getItem(mCurrentPosition), mCnPopupAdapter.getItem(mCurrentPosition).popupContent);

            notifyDataSetChanged();
        }
    }

    /**
     * 获取当前选中数据
     */
    public PopupBaseInfo getCurrentData() {
        return mCnPopupAdapter.getItem(mCurrentPosition);
    }

    public void notifyDataSetChanged() {
        mCnPopupAdapter.notifyDataSetChanged();
    }
}
