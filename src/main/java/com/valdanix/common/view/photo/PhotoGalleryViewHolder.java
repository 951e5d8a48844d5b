/*
 * Drives the gallery screen: a title bar with a delete button above a ViewPager of photos. setView
 * must run first, because it finds the views and creates the adapter that every other method uses.
 * Pressing the right button asks for confirmation, then reports the current photo through onDelete
 * and removes its page. Pressing left, or removing the last page, calls onBack.
 */
package com.valdanix.common.view.photo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valdanix.common.entity.PhotoModel;
import com.valdanix.common.factory.CnDialogFactory;
import com.valdanix.common.library.R;
import com.valdanix.common.listener.CnActionBarListener;
import com.valdanix.common.util.VorLog;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.common.view.base.BasePhotoPageAdapter;
import com.valdanix.common.view.base.BaseViewHolder;
import com.valdanix.common.view.dialog.OnDialogClickListener;

import java.util.List;

/**
 * 程 序 ID: PhotoGalleryViewHolder
 */
public class PhotoGalleryViewHolder extends BaseViewHolder implements OnPageOperationCallback {

    private Context mContext;

    private CnActionBar mCnActionBar;
    private ViewPager mViewPager;
    private BasePhotoPageAdapter mBasePhotoPageAdapter;

    private boolean isAddModel;

    private OnGalleryOperationListener mOnGalleryOperationListener;

    @Override
    public int getContentViewId() {
        return R.layout.cn_gallery_popup_view;
    }

    @Override
    public void setData(List<PhotoModel> data) {
        mBasePhotoPageAdapter.addView(data);
    }

    @Override
    public void setListener(OnGalleryOperationListener listener) {
        mOnGalleryOperationListener = listener;
    }

    @Override
    public void setImageModel(boolean isAddModel) {
        this.isAddModel = isAddModel;
        // The delete button shows only in add mode.
        mCnActionBar.setRightBtnVisibility(isAddModel);
    }

    @Override
    public void setPosition(int position) {
        // The ViewPager clamps positions outside the loaded pages, so data must be set first.
        mViewPager.setCurrentItem(position);
    }

    public void setView(Context context, View view) {
        mContext = context;
        mCnActionBar = (CnActionBar) view.findViewById(R.id.cn_cab_title_bar);

        mCnActionBar.setTitle("图片集");
        mCnActionBar.setRightText("删除");
        mViewPager = (ViewPager) view.findViewById(R.id.cn_vp_image);
        // The dismiss action reads the listener field when it runs, so a listener set after
        // setView is still used.
        mBasePhotoPageAdapter = new BasePhotoPageAdapter(context, new Runnable() {
            @Override
            public void run() {
                if (mOnGalleryOperationListener != null) {
                    mOnGalleryOperationListener.onBack();
                }
            }
        });

        mViewPager.setAdapter(mBasePhotoPageAdapter);

        mCnActionBar.setListener(new CnActionBarListener() {
            @Override
            public void clickLeft(View leftView) {
                if (mOnGalleryOperationListener != null) {
                    mOnGalleryOperationListener.onBack();
                }
            }

            @Override
            public void clickRight(View rightView) {
                super.clickRight(rightView);

                // The page index is read when the button is pressed and captured for the dialog,
                // so a confirmed delete targets the page shown at that moment.
                final int position = mViewPager.getCurrentItem();

                showDeleteDialog(position);
            }
        });

    }

    private void showDeleteDialog(int position) {

        VorLog.i("PhotoLayoutView:  position : " + position);

        CnDialogFactory.createSimpleDialog(mContext, "确定删除此照片吗？", new OnDialogClickListener() {
            @Override
            public void onConfirmClick(String editContent) {
                if (mOnGalleryOperationListener != null) {
                    // The model is fetched before removeItem so the listener receives the deleted
                    // photo; if the adapter then empties, removeItem triggers onBack.
                    mOnGalleryOperationListener.onDelete(mBasePhotoPageAdapter.getItem(position));
                }
                mBasePhotoPageAdapter.removeItem(position);
            }
        });
    }

}
