/*
 * Wraps GalleryFinal's single-photo selection and cropping so that callers get one PhotoInfo
 * through OnSelectPhotoListener instead of a result list. The openCrop overloads forward to
 * GalleryFinal with either a callback the caller supplies or one built by getDefaultCallback,
 * which adapts the listener. selectAndCropPhotoPhth chains the two steps. The first selected
 * photo's path is cropped with a config from getCropFunctionConfig, and the crop result goes to
 * the caller's listener. All methods are static and keep no state.
 */
package com.valdanix.common.other.gallery;

import android.content.Context;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.valdanix.common.util.DensityUtils;

import java.util.List;

/**
 * Description:相册管理类
 */
public class GalleryManager {

    public static void openCrop(int requestCode, FunctionConfig functionConfig, String photoPath, final GalleryFinal.OnHandlerResultCallback callback) {
        GalleryFinal.openCrop(requestCode, functionConfig, photoPath, callback);
    }

    public static void openCrop(int requestCode, String photoPath, final GalleryFinal.OnHandlerResultCallback callback) {
        GalleryFinal.openCrop(requestCode, photoPath, callback);
    }

    /**
     * The listener overloads go through getDefaultCallback, so a null listener is accepted and its
     * results are dropped.
     */
    public static void openCrop(int requestCode, FunctionConfig functionConfig, String photoPath, OnSelectPhotoListener listener) {
        GalleryFinal.openCrop(requestCode, functionConfig, photoPath, getDefaultCallback(listener));
    }

    public static void openCrop(int requestCode, String photoPath, OnSelectPhotoListener listener) {
        GalleryFinal.openCrop(requestCode, photoPath, getDefaultCallback(listener));
    }

    /**
     * 选择，剪切图片
     */
    public static void selectAndCropPhotoPhth(final Context context, int requestCode,
                                               final int cropWidth, final int cropHeight, final OnSelectPhotoListener listener) {
        // The gallery step reports to an inner listener, and only its success path starts the
        // crop. A failed or empty selection reaches the caller's listener without any crop.
        GalleryFinal.openGallerySingle(requestCode, getDefaultCallback(new OnSelectPhotoListener() {
            @Override
            public void onSelectSuccess(int requestCode, PhotoInfo info) {
                // The crop reuses the same requestCode, so the caller sees both steps under one
                // code. The cropped photo, or a crop failure, is delivered to listener.
                openCrop(requestCode, getCropFunctionConfig(context, cropWidth, cropHeight), info.getPhotoPath(), getDefaultCallback(listener));
            }

            @Override
            public void onSelectFailed(int requestCode, String message) {
                if (listener != null) {
                    listener.onSelectFailed(requestCode, message);
                }
            }
        }));
    }

    /**
     * 构建默认剪切配置
     */
    public static FunctionConfig getCropFunctionConfig(Context context, int cropWidth, int cropHeight) {
        // cropWidth and cropHeight are in dp and pass through DensityUtils.dp2px before reaching
        // the builder. Rotation, camera and preview are off, and cropping is forced.
        return new FunctionConfig.Builder()
                .setEnableRotate(false) // 是否支持旋转
                .setEnableCamera(false) // 是否开启拍照
                .setCropHeight(DensityUtils.dp2px(context, cropHeight))
                .setCropWidth(DensityUtils.dp2px(context, cropWidth))
                .setCropSquare(true)
                .setForceCrop(true)
                .setForceCropEdit(false)
                .setEnablePreview(false)
                .build();
    }

    /**
     * 默认回调处理
     */
    public static GalleryFinal.OnHandlerResultCallback getDefaultCallback(final OnSelectPhotoListener listener) {

        return new GalleryFinal.OnHandlerResultCallback() {
            @Override
            public void onHandlerSuccess(int requestCode, List<PhotoInfo> resultList) {
                if (listener != null) {
                    // Only the first photo is reported. A null or empty list becomes a failure
                    // with a fixed message.
                    if (resultList != null && resultList.size() > 0) {
                        listener.onSelectSuccess(requestCode, resultList.get(0));
                    } else {
                        listener.onSelectFailed(requestCode, "选择图片失败");
                    }
                }
            }

            @Override
            public void onHandlerFailure(int requestCode, String errorMsg) {
                if (listener != null) {
                    listener.onSelectFailed(requestCode, errorMsg);
                }
            }
        };
    }
}
