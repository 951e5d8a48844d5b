package com.valdanix.common.view.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.valdanix.common.entity.PhotoModel;
import com.valdanix.common.library.R;
import com.valdanix.common.xutil.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 程 序 ID: PhotoLayout
 * 功能描述: 照片布局。按行排列照片，最后一格为添加；点击交给 PhotoClickListener。
 */
public class PhotoLayout extends GridLayout {

    private static final int COLUMN_COUNT = 4;

    public interface PhotoClickListener {
        void onClickAdd();

        void onClickImage(PhotoModel photoModel);

        void loadImage(PhotoModel photoModel, ImageView view);
    }

    public List<PhotoModel> mPhotoModels = new ArrayList<>();

    protected PhotoClickListener mListener;

    /** 查看模式：没有添加格 */
    protected boolean isShowModel;

    private ImageView mAddView;

    private int mItemSize;

    public PhotoLayout(Context context) {
        this(context, null);
    }

    public PhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(COLUMN_COUNT);
        mItemSize = (int) (70 * getResources().getDisplayMetrics().density);
        initAddView();
    }

    public void setListener(PhotoClickListener listener) {
        mListener = listener;
    }

    /**
     * true 为查看模式，不能添加
     */
    public void setShowModel(boolean isShowModel) {
        this.isShowModel = isShowModel;
        if (isShowModel) {
            removeView(mAddView);
        } else {
            initAddView();
        }
    }

    /**
     * 加上添加格（查看模式或已有时不加）
     */
    public void initAddView() {
        if (isShowModel || (mAddView != null && mAddView.getParent() == this)) {
            return;
        }
        if (mAddView == null) {
            mAddView = createItemView();
            mAddView.setImageResource(R.mipmap.cn_ic_photo_add);
            mAddView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClickAdd();
                    }
                }
            });
        }
        addView(mAddView);
    }

    public void addView(final PhotoModel photoModel) {
        ImageView imageView = createItemView();
        imageView.setTag(photoModel);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickImage(photoModel);
                }
            }
        });
        if (mListener != null) {
            mListener.loadImage(photoModel, imageView);
        } else {
            BitmapUtils.display(imageView, photoModel.imagePath);
        }
        mPhotoModels.add(photoModel);
        // 照片放在添加格之前
        addView(imageView, mPhotoModels.size() - 1);
    }

    public void addAllView(List<PhotoModel> photoModels) {
        if (photoModels != null) {
            for (PhotoModel photoModel : photoModels) {
                addView(photoModel);
            }
        }
    }

    /**
     * 删除一张照片
     */
    public void removeImageView(PhotoModel photoModel) {
        int index = mPhotoModels.indexOf(photoModel);
        if (index >= 0) {
            mPhotoModels.remove(index);
            removeViewAt(index);
        }
    }

    /**
     * 删除全部照片与添加格，需要时再调用 initAddView
     */
    public void removeAllImageView() {
        mPhotoModels.clear();
        removeAllViews();
    }

    private ImageView createItemView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams params = new LayoutParams();
        params.width = mItemSize;
        params.height = mItemSize;
        params.setMargins(mItemSize / 10, mItemSize / 10, mItemSize / 10, mItemSize / 10);
        imageView.setLayoutParams(params);
        return imageView;
    }
}
