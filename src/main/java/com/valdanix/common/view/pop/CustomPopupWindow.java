package com.valdanix.common.view.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valdanix.common.base.CnBaseAdapter;
import com.valdanix.common.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 程 序 ID: CustomPopupWindow
 * 功能描述: 文字列表弹窗，点击一行后把位置和文字交给 IPopupOnItemClickCallback 并关闭。
 */
public class CustomPopupWindow extends PopupWindow {

    private CustomPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        setOutsideTouchable(true);
    }

    public static class PopupBuild {
        private Context mContext;
        private List<String> mData = new ArrayList<>();
        private IPopupOnItemClickCallback mListener;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

        public PopupBuild(Context context) {
            this.mContext = context;
        }

        public PopupBuild setData(List<String> data) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
            return this;
        }

        public PopupBuild setListener(IPopupOnItemClickCallback listener) {
            this.mListener = listener;
            return this;
        }

        public PopupBuild setWidth(int width) {
            this.mWidth = width;
            return this;
        }

        public CustomPopupWindow createPopup() {
            View view = View.inflate(mContext, R.layout.cn_custom_popup_single_view, null);
            ListView listView = (ListView) view.findViewById(R.id.cn_lv_pop_list);
            final CustomPopupWindow window = new CustomPopupWindow(view, mWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            CnBaseAdapter<String, ViewHolderString> adapter = new CnBaseAdapter<String, ViewHolderString>(mContext) {
                @Override
                public int getLayout() {
                    return R.layout.cn_pop_item_select_view;
                }

                @Override
                public ViewHolderString getViewHolder(View convertView) {
                    ViewHolderString holder = new ViewHolderString();
                    holder.tv_prompt = (TextView) convertView.findViewById(R.id.cn_tv_pop_array);
                    return holder;
                }

                @Override
                public void initData(int position, ViewHolderString holder) {
                    holder.tv_prompt.setText(getItem(position));
                }
            };
            adapter.addAllData(mData);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mListener != null) {
                        mListener.onClick(position, mData.get(position));
                    }
                    window.dismiss();
                }
            });
            return window;
        }
    }
}
