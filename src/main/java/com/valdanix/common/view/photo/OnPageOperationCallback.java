/*
 * Operations shared by the gallery view and its holder: load photos, set the callback, toggle add
 * mode and select a page.
 */
package com.valdanix.common.view.photo;

import com.valdanix.common.entity.PhotoModel;

import java.util.List;

public interface OnPageOperationCallback {

    void setData(List<PhotoModel> data);

    void setListener(OnGalleryOperationListener mListener); // 设置操作回调

    void setImageModel(boolean isAddModel);

    /** 位置 */
    void setPosition(int position);
}
