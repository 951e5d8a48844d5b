/*
 * Contract for a selectable drop-down list popup: load items, show it under an anchor, then set or
 * read the selection. In PopupWindowView, setPosition and setInitPosition differ only in the
 * initial flag passed to the listener.
 */
package com.valdanix.common.view.popup;

import android.view.View;

import java.util.List;

public interface PopupInterfaceAction {
    void addData(List<? extends PopupBaseInfo> dataList);//添加数据
    void addChildData(List<PopupBaseInfo> dataList);//添加数据

    void showAsDropDown(View anchor);//同pop
    void showAsDropDown(View anchor, int xoff, int yoff);//同pop
    void showAsDropDown(View anchor, int xoff, int yoff, int gravity);//同pop

    void setPosition(int position);//设置选中
    void setInitPosition(int position);//设置选中
    boolean isShowing();
    PopupBaseInfo getCurrentSelectData();//获取当前选中数据
    PopupBaseInfo getCurrentChildSelectData();//获取当前选中数据
}
