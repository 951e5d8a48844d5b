package com.valdanix.common.view.popup;

/**
 * PopupWindow 外部信息类展示
 */

public class PopupBaseInfo {
    /**
     * Set and cleared by PopupViewHolder; the adapter reads it to pick the row colours.
     */
    public boolean popupCheck;//是否被选中
    public String popupId;//内容id
    public String popupContent;//内容

    /**
     * 在初始化时进行操作
     */
    public void initBaseData(){}
}
