/*
 * Opens the photo gallery full-screen in a PopupWindow. It builds a PhotoGalleryView, loads the
 * photos and mode, selects the requested photo's page, sizes the window to the screen or to the
 * activity's visible frame, and shows it at the bottom. Only after that does it wire the gallery
 * callback, so deletes reach the caller and back dismisses the window.
 */
package com.valdanix.common.view.photo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.PopupWindow;

import com.valdanix.common.entity.AppConfig;
import com.valdanix.common.entity.PhotoModel;
import com.valdanix.common.util.ScreenUtils;

import java.util.List;

/**
 * 图片选择器管理工具
 */
public class PhotoGalleryManager {

    /**
     * 全部查看
     * 
     * @param photos
     *            当前照片所在的文件夹内的所有照片对象
     * @param listener
     *            操作回调（查看模式下不使用）
     */
    public static PopupWindow showGallery(Context context, List<PhotoModel> photos, final OnGalleryOperationListener listener) {
        // Opens in view mode with no starting photo, and the given listener is not passed on.
        return showGallery(context, false, photos, null, null);
    }

    /**
     * 添加时，预览图片
     * 
     * @param isAddModel
     *            是否按照添加模式显示（添加模式有删除按钮，不需要信息项）
     * @param photos
     *            当前照片所在的文件夹内的所有照片对象,当为查看模式时，需主动传入
     * @param currentPhoto
     *            当前需定位到的照片
     * @param listener
     *            操作回调
     */
    public static PopupWindow showGallery(Context context, boolean isAddModel, List<PhotoModel> photos, PhotoModel currentPhoto,
            OnGalleryOperationListener listener) {

        PhotoGalleryView manage = new PhotoGalleryView(context);
        manage.setData(photos);
        manage.setImageModel(isAddModel);

        int width = ScreenUtils.getScreenWidth(context);
        int height = ScreenUtils.getScreenHeight(context);

        // Data is loaded before the position is set, since the pager can only select pages that
        // exist. The first photo with an equal id wins, and with no match the first page stays
        // selected.
        if (currentPhoto != null) {
            for (int i = 0; i < photos.size(); i++) {
                if (photos.get(i).id.equals(currentPhoto.id)) {
                    manage.setPosition(i);
                    break;
                }
            }
        }

        // 获取window
        if (context instanceof Activity) {
            Rect outRect = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
            // Example: a visible frame from 60 to 1920 gives 1920 in full-screen mode and 1860
            // otherwise, leaving out the area above the frame.
            if (AppConfig.isFullScreen) {
                height = outRect.bottom;
            } else {
                height = outRect.height();
            }
        }

        final PopupWindow popWindow = new PopupWindow(manage.getView(), width, height);
        // Not focusable, so key events such as back go to the window underneath, while touches
        // inside still reach the gallery.
        popWindow.setFocusable(false);
        popWindow.setTouchable(true);
        popWindow.setOutsideTouchable(false);
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK)); // 黑色背景
        popWindow.setAnimationStyle(android.R.style.Animation_Toast); //动画效果
        popWindow.showAtLocation(context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : manage.getView(),
                Gravity.BOTTOM, 0, 0);

        manage.setListener(new OnGalleryOperationListener() {
            @Override
            public void onDelete(PhotoModel model) {
                if (listener != null) {
                    listener.onDelete(model);
                }
            }

            @Override
            public void onBack() {
                // Also reached when the last photo is deleted, because the holder's adapter calls
                // onBack once it is empty.
                popWindow.dismiss();
            }
        });

        return popWindow;

    }

}
