/*
 * Photo-capable base screen that adds view binding and the shared database manager on top of the
 * photo parent. Because super.onCreate sets up the photo layout first, the listener attached here
 * replaces the parent's. It keeps the add action and loads server images through their web URL. It
 * also supplies the cover layout and a request callback that drives the cover view.
 */
package com.valdanix.com.base;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.valdanix.app.MyApplication;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.common.base.CnPhotoBaseActivity;
import com.valdanix.common.entity.PhotoModel;
import com.valdanix.common.view.photo.PhotoLayout;
import com.valdanix.common.xutil.BitmapUtils;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.personnel_standards.R;

import org.xutils.DbManager;

public abstract class BasePhotoActivity extends CnPhotoBaseActivity {

    protected DbManager mDbManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        mDbManager = MyApplication.mDbManager;

        // This runs after the parent's onCreate, so this listener overrides the one the parent
        // attached.
        if (mPhotoLayout != null) {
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
                    // Local paths go straight to the loader, while server paths are first turned
                    // into a full web image URL.
                    if (photoModel.isLocalImage) {
                        BitmapUtils.display(view, photoModel.imagePath);
                    } else {
                        BitmapUtils.display(view, RequestUrlConfig.getWebImageUrl(photoModel.imagePath));
                    }
                }
            });
        }
    }

    @Override
    public int getCoverContentViewById() {
        return R.layout.view_sos_message;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }


    @Override
    public void startActivityForResult(Class cla, int requestCode) {
        startActivityForResult(new Intent(mContext, cla), requestCode);
    }


    protected class MyRequestCallBack extends RequestCallBack {

        @Override
        public void onStart() {
            hideCoverView();
            // Hiding first clears whatever cover is already up before the request's own cover is
            // shown, and onFinished hides it again.
            showCoverView();
        }

        @Override
        public void onFinished() {
            hideCoverView();
        }

    }




}
