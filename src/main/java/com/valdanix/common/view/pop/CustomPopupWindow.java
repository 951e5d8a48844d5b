package com.valdanix.common.view.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
            listView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return mData.size();
                }

                @Override
                public String getItem(int position) {
                    return mData.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    ViewHolderString holder;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.cn_pop_item_select_view, parent, false);
                        holder = new ViewHolderString();
                        holder.tv_prompt = (TextView) convertView.findViewById(R.id.cn_tv_pop_array);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolderString) convertView.getTag();
                    }
                    holder.tv_prompt.setText(getItem(position));
                    return convertView;
                }
            });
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
