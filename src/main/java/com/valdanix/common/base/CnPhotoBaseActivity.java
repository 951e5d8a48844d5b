/*
 * Lets a screen add photos to a PhotoLayout, either from the gallery picker or from the camera.
 * Subclasses give the layout id through initPhotoView, and onCreate looks it up. Gallery picks
 * come back through the GalleryFinal callback, while camera shots (and any album result sent with
 * request code 2) come back in onActivityResult. Both routes resolve a file path, copy it with
 * FileUtils.saveImage and add the copy as a local PhotoModel, or show a failure toast when no file
 * name comes back. The camera writes into the shared temp file, which the result handler then
 * reads.
 */
package com.valdanix.common.base;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.valdanix.common.entity.PhotoModel;
import com.valdanix.common.util.FileUtils;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.view.photo.PhotoLayout;
import com.valdanix.common.xutil.BitmapUtils;

import java.io.File;
import java.util.List;

public abstract class CnPhotoBaseActivity extends CnBaseActivity {

    /**
     * onActivityResult uses these two codes to tell the two photo sources apart.
     */
    private static final int IMAGE_CAPTURE_REQUEST = 1;//拍照
    private static final int IMAGE_ALBUM_REQUEST = 2;//从相册中选择

    /**
     * The name is fixed, so each capture overwrites the previous temp image; the saved copy, not
     * this file, is what gets added to the layout.
     */
    protected File mSdcardTempFile = new File(FileUtils.getImgDir() + "/" + "upload.jpg");

    public PhotoLayout mPhotoLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _initPhotoView();

    }

    private void _initPhotoView() {
        // The id comes from the subclass, so that layout must already be in the content view when
        // this runs.
        mPhotoLayout = (PhotoLayout) findViewById(initPhotoView());
        mPhotoLayout.setListener(new PhotoLayout.PhotoClickListener() {
            @Override
            public void onClickAdd() {
                selectPictureAction();
            }

            @Override
            public void onClickImage(PhotoModel photoModel) {

            }

            @Override
            public void loadImage(PhotoModel photoModel, ImageView view) {
                BitmapUtils.display(view, photoModel.imagePath);
            }
        });
    }

    protected abstract int initPhotoView();

    protected void selectPictureAction() {
        GalleryFinal.openGallerySingle(IMAGE_ALBUM_REQUEST, new GalleryFinal.OnHandlerResultCallback() {
            @Override
            public void onHandlerSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                if (resultList != null && resultList.size() > 0) {
                    // Only the first result is used, matching the single-selection picker. The
                    // path is parsed as a Uri so that media-store references and plain paths both
                    // go through the same resolver.
                    String fileName = FileUtils.saveImage(mContext, getPicPathFromUri(Uri.parse(resultList.get(0).getPhotoPath()), CnPhotoBaseActivity.this));
                    if (StringUtils.isEmpty(fileName)) {
                        showToast("图片拍照失败！");
                    } else {
                        // Passing true marks the image as local, which makes PhotoModel read its
                        // Base64 straight away.
                        mPhotoLayout.addView(new PhotoModel(true, fileName));
                    }
                }
            }

            @Override
            public void onHandlerFailure(int requestCode, String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    protected void startTakePicture() {
        /**
         * 检测TF卡是否插入
         */
        if (FileUtils.isSDCARDMounted()) {
            Uri uri = Uri.fromFile(mSdcardTempFile);
            Intent imageCaptureIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT set, the camera writes to the temp file, so the result handler
            // reads that file instead of the returned intent.
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            imageCaptureIntent.putExtra("android.intent.extra.videoQuality", 0);

            /*
             * 进入到齐相机页面
			 */
            startActivityForResult(imageCaptureIntent,
                    IMAGE_CAPTURE_REQUEST);
        } else {
            showToast("请插入sd卡");
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; cancelled or failed returns are ignored.
        if (resultCode == -1) {
            switch (requestCode) {
                case IMAGE_ALBUM_REQUEST:
                case IMAGE_CAPTURE_REQUEST:
                    //取得返回的Uri,基本上选择照片的时候返回的是以Uri形式
                    String fileName = null;
                    switch (requestCode) {
                        case IMAGE_ALBUM_REQUEST:
                            // Album results carry the chosen image as the intent's data Uri.
                            Uri imageFileUri = data.getData();
                            fileName = FileUtils.saveImage(mContext, getPicPathFromUri(imageFileUri, this));
                            break;
                        case IMAGE_CAPTURE_REQUEST:
                            fileName = FileUtils.saveImage(mContext, mSdcardTempFile.getAbsolutePath());
                            break;
                    }
                    if (StringUtils.isEmpty(fileName)) {
                        showToast("图片拍照失败！");
                    } else {
                        mPhotoLayout.addView(new PhotoModel(true, fileName));
                    }
                    break;


                default:
                    break;
            }
        }
    }


    public static String getPicPathFromUri(Uri uri, Activity activity) {
        String value = uri.getPath();
        // media store uris are resolved to the file path
        if (value.startsWith("/external")) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = activity.managedQuery(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            value = cursor.getString(column_index);
        }

        return value;
    }

}
