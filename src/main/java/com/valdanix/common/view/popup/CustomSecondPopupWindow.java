package com.valdanix.common.view.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 程 序 ID: CustomSecondPopupWindow
 * 功能描述: PopupWindowView 所用的弹窗；PopupBuild 按请求码和回调创建 PopupWindowView。
 */
public class CustomSecondPopupWindow extends PopupWindow {

    private CustomSecondPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        setOutsideTouchable(true);
    }

    public static PopupWindow getInstance(Context context, View contentView, int width, int height) {
        return new CustomSecondPopupWindow(contentView, width, height);
    }

    public static class PopupBuild {
        private PopupParameter mPopupParameter = new PopupParameter();

        public PopupBuild(Context context) {
            mPopupParameter.mContext = context;
        }

        public PopupBuild setListener(int requestCode, OnPopupViewOperationListener listener) {
            mPopupParameter.mRequestCode = requestCode;
            mPopupParameter.callback = listener;
            return this;
        }

        public PopupWindowView build() {
            PopupWindowView popupWindowView = new PopupWindowView();
            popupWindowView.setPopupParameter(mPopupParameter);
            return popupWindowView;
        }
    }
}
