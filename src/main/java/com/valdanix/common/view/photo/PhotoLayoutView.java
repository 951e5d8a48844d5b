package com.valdanix.common.view.photo;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.valdanix.common.base.CnPhotoBaseActivity;
import com.valdanix.common.entity.PhotoModel;
import com.valdanix.common.util.FileUtils;
import com.valdanix.common.xutil.BitmapUtils;

import java.util.List;

/**
 * 程 序 ID: PhotoLayoutView
 * 功能描述: 自带操作的照片布局。添加时从相册选一张（同 CnPhotoBaseActivity），
 * 点击照片打开图片集，添加模式下可在图片集中删除。
 */
public class PhotoLayoutView extends PhotoLayout {

    private static final int IMAGE_ALBUM_REQUEST = 2;//从相册中选择

    public PhotoLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setListener(new PhotoClickListener() {
            @Override
            public void onClickAdd() {
                selectPictureAction();
            }

            @Override
            public void onClickImage(PhotoModel photoModel) {
                PhotoGalleryManager.showGallery(getContext(), !isShowModel, mPhotoModels, photoModel, new OnGalleryOperationListener() {
                    @Override
                    public void onDelete(PhotoModel model) {
                        removeImageView(model);
                    }

                    @Override
                    public void onBack() {
                    }
                });
            }

            @Override
            public void loadImage(PhotoModel photoModel, ImageView view) {
                BitmapUtils.display(view, photoModel.imagePath);
            }
        });
    }

    private void selectPictureAction() {
        GalleryFinal.openGallerySingle(IMAGE_ALBUM_REQUEST, new GalleryFinal.OnHandlerResultCallback() {
            @Override
            public void onHandlerSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                if (resultList != null && resultList.size() > 0) {
                    String fileName = FileUtils.saveImage(getContext(), CnPhotoBaseActivity.getPicPathFromUri(
                            Uri.parse(resultList.get(0).getPhotoPath()), (Activity) getContext()));
                    if (TextUtils.isEmpty(fileName)) {
                        showToast("图片拍照失败！");
                    } else {
                        addView(new PhotoModel(true, fileName));
                    }
                }
            }

            @Override
            public void onHandlerFailure(int requestCode, String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    private void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
