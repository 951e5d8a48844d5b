package com.valdanix.common.view.popup;

/**
 * description : PopupWindow 接口回调
 */

public interface OnPopupViewOperationListener {
    /**
     * 失败回调
     * @param requestCode
     * @param errorCode 0.适配器为空或者数据为空
     */
    void onError(int requestCode,int errorCode);
    /**
     * 点击选中回调
     * @param requestCode 请求码
     * @param position 选中item
     * @param data item内容
     */
    void onClick(int requestCode,boolean initial,int position,PopupBaseInfo data,String content);
}
