/*
 * Pages through a fixed set of images, building one ImageView per string in the constructor and
 * keeping those views for the adapter's life. The first constructor puts the approval image base
 * URL in front of each string. The others pass each string as it is or, when the flag is true,
 * through getWebImageUrl. instantiateItem adds the prebuilt view again and destroyItem only
 * removes it, so going back to a page reuses the same view.
 */
package com.valdanix.adapter.task;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.valdanix.app.RequestUrlConfig;
import com.valdanix.common.xutil.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    /**
     * One view per image, in input order; the list is filled only by a constructor, so the page
     * count stays fixed.
     */
    private List<ImageView> list = new ArrayList<ImageView>();

    public ImagePagerAdapter(Context context, List<String> imgStrList, int defaultImage) {
        list.clear();
        // A null list gives an adapter with no pages.
        if (imgStrList != null) {
            ImageView image;
            for (String string : imgStrList) {
                image = new ImageView(context);
                image.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT));
                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                BitmapUtils.display(image, RequestUrlConfig.APPROVEL_IMG_URL + string, BitmapUtils.optionsCenterCrop);
                list.add(image);
            }
        }
    }
    public ImagePagerAdapter(Context context, List<String> imgStrList){
        // By default the strings are used unchanged as image addresses.
        this(context, imgStrList, false);
    }
    public ImagePagerAdapter(Context context, List<String> imgStrList, boolean flag) {
        list.clear();
        if (imgStrList != null) {
            ImageView image;
            for (String string : imgStrList) {
                image = new ImageView(context);
                image.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT));
                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                if(flag){
                    string = RequestUrlConfig.getWebImageUrl(string);
                }
                BitmapUtils.display(image, string, BitmapUtils.optionsCenterCrop);
                list.add(image);
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Each page is the view itself, so an identity check is enough.
        return view == obj;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        ImageView view = list.get(position);
        // The view may still be inside a container when the pager asks for it again, and addView
        // throws IllegalStateException for a child that already has a parent, so it is detached
        // first.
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
