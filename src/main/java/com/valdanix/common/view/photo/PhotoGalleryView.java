/*
 * Wraps the gallery layout and forwards each gallery operation to a PhotoGalleryViewHolder, which
 * the superclass constructor creates through getViewById before inflating the layout.
 */
package com.valdanix.common.view.photo;

import android.content.Context;

import com.valdanix.common.entity.PhotoModel;
import com.valdanix.common.view.base.BaseView;

import java.util.List;

/**
 * 程 序 ID: PhotoGalleryView
 */
public class PhotoGalleryView extends BaseView implements OnPageOperationCallback {

    /**
     * Has no initializer, so the holder assigned during the superclass constructor is not reset
     * when this class's field initializers run.
     */
    private PhotoGalleryViewHolder mPhotoGalleryViewHolder;

    private OnGalleryOperationListener mOnGalleryOperationListener;

    public PhotoGalleryView(Context context) {
        super(context);
        // Binds the holder to the inflated root; until this call the holder's views are unset.
        mPhotoGalleryViewHolder.setView(context, getView());
    }

    // 由父类构造方法调用，此时创建 ViewHolder
    @Override
    public int getViewById() {
        mPhotoGalleryViewHolder = new PhotoGalleryViewHolder();
        return mPhotoGalleryViewHolder.getContentViewId();
    }

    @Override
    public void setData(List<PhotoModel> data) {
        // The check skips the call only if the holder was never created.
        if(mPhotoGalleryViewHolder != null) {
            mPhotoGalleryViewHolder.setData(data);
        }
    }

    @Override
    public void setListener(OnGalleryOperationListener listener) {
        if(mPhotoGalleryViewHolder != null) {
            mPhotoGalleryViewHolder.setListener(listener);
        }
    }

    @Override
    public void setImageModel(boolean isAddModel) {
        if(mPhotoGalleryViewHolder != null) {
            mPhotoGalleryViewHolder.setImageModel(isAddModel);
        }
    }

    @Override
    public void setPosition(int position) {
        if(mPhotoGalleryViewHolder != null) {
            mPhotoGalleryViewHolder.setPosition(position);
        }
    }
}
