/*
 * Backs a ViewPager with one prebuilt ImageView per PhotoModel, keeping a models list and a views
 * list index-aligned. addView replaces both lists, and removeItem drops the same index from each,
 * running the dismiss action once nothing is left. After each change the pager re-instantiates
 * every page, because getItemPosition reports all pages as gone.
 */
package com.valdanix.common.view.base;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.valdanix.common.entity.PhotoModel;
import com.valdanix.common.util.VorLog;
import com.valdanix.common.xutil.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class BasePhotoPageAdapter extends PagerAdapter {

    private List<ImageView> mPhotoViews = new ArrayList<ImageView>();

    private List<PhotoModel> mPhotoModels = new ArrayList<PhotoModel>();

    protected Context mContext;
    /**
     * Run by removeItem when the last photo is removed; may be null.
     */
    private Runnable mDismissAction;

    public BasePhotoPageAdapter(Context context, Runnable dismissAction) {
        this.mContext = context;
        this.mDismissAction = dismissAction;
    }

    public void addView(List<PhotoModel> imagePaths) {
        // A null or empty list leaves the current photos in place, yet the pager is still notified
        // below.
        if (imagePaths != null && imagePaths.size() > 0) {
            mPhotoViews.clear();
            mPhotoModels.clear();
            for (PhotoModel photoModel : imagePaths) {
                ImageView image = new ImageView(mContext);
                // -1 is MATCH_PARENT, so each image fills its page.
                image.setLayoutParams(new RadioGroup.LayoutParams(-1, -1));
                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                BitmapUtils.display(image, photoModel.imagePath, BitmapUtils.optionsCenterInside);
                mPhotoModels.add(photoModel);
                mPhotoViews.add(image);
            }
            VorLog.i("PhotoLayoutView Adapter Size() = " + mPhotoModels.size());
        }

        // 刷新
        notifyDataSetChanged();

    }

    // 使ViewPager可以刷新
    @Override
    public int getItemPosition(Object object) {
        // Without POSITION_NONE the pager would keep stale pages after removeItem or addView.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mPhotoViews == null ? 0 : mPhotoViews.size();
    }

    public PhotoModel getItem(int position) {
        PhotoModel photoModel = null;
        if (position >= 0 && position < mPhotoModels.size()) {
            photoModel = mPhotoModels.get(position);
        }
        VorLog.i("PhotoLayoutView: photoId: " + (photoModel != null ? photoModel.id : null));
        return photoModel;
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored. Example: with photos A, B, C, removing 1 leaves A,
        // C; removing 0 twice more empties both lists and runs the dismiss action.
        if (position >= 0 && position < mPhotoModels.size()) {
            mPhotoModels.remove(position);
            mPhotoViews.remove(position);
            notifyDataSetChanged();
            if (mPhotoModels.size() == 0 && mDismissAction != null) {
                mDismissAction.run();
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // The same ImageView instance comes back each time a page is rebuilt. A view can have only
        // one parent, so it is detached from any earlier parent before it is added.
        ImageView view = mPhotoViews.get(position);
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
