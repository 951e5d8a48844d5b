/*
 * Wraps a PopupWindow around the list built by PopupViewHolder and implements PopupInterfaceAction
 * by delegating to that holder. setPopupParameter must come first: it creates the holder, whose
 * click runnable dismisses the window, and then the window from the holder's view.
 * setWindowListener uses that window. Every show request goes through showOperation, which shows
 * the cover and the window only when there is data and otherwise reports onError with code 0;
 * dismissing hides the cover again.
 */
package com.valdanix.common.view.popup;

import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

import com.valdanix.common.listener.IActivityOperationCallback;

import java.util.List;

/**
 * 此类和PopupWindow类似，将PopupWindow的一些方法抽离出来，以后修改只需去修改其中的view即可
 */

public class PopupWindowView implements PopupInterfaceAction {

    private PopupParameter mPopupParameter;
    private PopupWindow mPopupWindow;
    private PopupViewHolder mPopupViewHolder;
    private IActivityOperationCallback mWindowListener;

    PopupWindowView() {
    }

    void setPopupParameter(PopupParameter popupParameter) {
        this.mPopupParameter = popupParameter;
        // The holder is built before getBuildPopView, which needs its view; the runnable reads
        // mPopupWindow only when it runs, and by then the field is set.
        this.mPopupViewHolder = new PopupViewHolder(mPopupParameter, new Runnable() {
            @Override
            public void run() {
                if (mPopupWindow != null)
                    mPopupWindow.dismiss();
            }
        });
        this.mPopupWindow = getBuildPopView();
    }

    /**
     * 遮罩层回调监听
     * @param listener
     */
    public void setWindowListener(IActivityOperationCallback listener) {
        this.mWindowListener = listener;
        // Replaces the window's dismiss listener, so only the latest listener hides the cover;
        // this pairs with showCoverView in showOperation.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mWindowListener != null)
                    mWindowListener.hideCoverView();
            }
        });
    }

    /**
     * 添加数据
     */
    @Override
    public void addData(List<? extends PopupBaseInfo> data) {
        // Clears the shared list first, so null or empty data leaves the popup empty and later
        // show calls report onError. initData then reselects item 0 and reports it with initial
        // true.
        this.mPopupParameter.mDataList.clear();
        if (data != null && data.size() > 0)
            this.mPopupParameter.mDataList.addAll(data);
        this.mPopupViewHolder.initData();
        this.mPopupViewHolder.notifyDataSetChanged();
    }

    @Override
    public void addChildData(List<PopupBaseInfo> data) {

    }

    @Override
    public void showAsDropDown(final View view) {
        showOperation(new Runnable() {
            @Override
            public void run() {
                mPopupWindow.showAsDropDown(view);
            }
        });
    }

    @Override
    public void showAsDropDown(final View view, final int xoff, final int yoff) {
        showOperation(new Runnable() {
            @Override
            public void run() {
                mPopupWindow.showAsDropDown(view, xoff, yoff);
            }
        });
    }

    @Override
    public void showAsDropDown(final View view, final int xoff, final int yoff, final int gravity) {
        showOperation(new Runnable() {
            @Override
            public void run() {
                // The gravity overload of showAsDropDown exists from API 19; on older versions the
                // gravity argument is ignored.
                if (Build.VERSION.SDK_INT >= 19) {
                    mPopupWindow.showAsDropDown(view, xoff, yoff,gravity);
                } else {
                    mPopupWindow.showAsDropDown(view, xoff, yoff);
                }
            }
        });
    }

    private void showOperation(Runnable runnable) {
        // Example: with an empty list nothing is shown and callback.onError(mRequestCode, 0) runs;
        // with items, the cover is shown before the window.
        if (mPopupWindow != null && mPopupParameter.mDataList != null && mPopupParameter.mDataList.size() > 0) {
            if (mWindowListener != null)
                mWindowListener.showCoverView();
            if(runnable != null)
                runnable.run();
        } else {
            if (mPopupParameter.callback != null)
                mPopupParameter.callback.onError(mPopupParameter.mRequestCode, 0);
        }
    }

    @Override
    public void setPosition(int position) {
        mPopupViewHolder.setPosition(position);
    }

    @Override
    public void setInitPosition(int position) {
        mPopupViewHolder.setInitPosition(position);
    }

    @Override
    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    @Override
    public PopupBaseInfo getCurrentSelectData() {
        return mPopupViewHolder.getCurrentData();
    }

    @Override
    public PopupBaseInfo getCurrentChildSelectData() {
        return null;
    }

    /**
     * 获取pop对象
     */
    private PopupWindow getBuildPopView() {
        return CustomSecondPopupWindow.getInstance(mPopupParameter.mContext, mPopupViewHolder.getPopupView(),
                mPopupParameter.mWidth, mPopupParameter.mHeight);
    }
}
