/*
 * Ready-made xUtils image option presets that share the loading and failure drawables and differ
 * in scale type, cropping and memory caching, plus display methods that forward to
 * ImageOptionsUtil. Presets are built once when the class loads; the two builder fields are left
 * unbuilt so callers can add settings before calling build().
 */
package com.valdanix.common.xutil;

import android.widget.ImageView;

import com.valdanix.common.library.R;

import org.xutils.image.ImageOptions;

public class BitmapUtils {
    public static ImageOptions mDefaultImageOptions = null;
    /**
     * A single shared static builder: settings a caller adds to it remain in place for later
     * callers' builds.
     */
    public static ImageOptions.Builder optionsBuilder = new ImageOptions.Builder()
            .setLoadingDrawableId(R.drawable.ic_icon_none)
            .setFailureDrawableId(R.drawable.ic_load_faild)
            .setUseMemCache(true).setIgnoreGif(false);
    /**
     * Stretches the image to FIT_XY with cropping on, and is the only built preset here that uses
     * the memory cache.
     */
    public static ImageOptions optionsFitXy = new ImageOptions.Builder()
            .setLoadingDrawableId(R.drawable.ic_icon_none)
            .setFailureDrawableId(R.drawable.ic_load_faild).setUseMemCache(true)
            .setImageScaleType(ImageView.ScaleType.FIT_XY).setCrop(true)
            .setIgnoreGif(false).build();

    public static ImageOptions optionsCenterCrop = new ImageOptions.Builder()
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setLoadingDrawableId(R.drawable.ic_icon_none)
            .setFailureDrawableId(R.drawable.ic_load_faild)
            .setUseMemCache(false).setCrop(false).setIgnoreGif(false).build();
    public static ImageOptions optionsCenter = new ImageOptions.Builder()
            .setImageScaleType(ImageView.ScaleType.CENTER)
            .setLoadingDrawableId(R.drawable.ic_icon_none)
            .setFailureDrawableId(R.drawable.ic_load_faild)
            .setUseMemCache(false).setCrop(false).setIgnoreGif(false).build();
    public static ImageOptions optionsCenterInside = new ImageOptions.Builder()
            .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
            .setLoadingDrawableId(R.drawable.ic_icon_none)
            .setFailureDrawableId(R.drawable.ic_load_faild)
            .setUseMemCache(false).setCrop(false).setIgnoreGif(false).build();

    /**
     * Same as optionsCenterCrop except that cropping is turned on.
     */
    public static ImageOptions optionsCircularImage = new ImageOptions.Builder()
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setLoadingDrawableId(R.drawable.ic_icon_none)
            .setFailureDrawableId(R.drawable.ic_load_faild)
            .setUseMemCache(false).setCrop(true).setIgnoreGif(false).build();

    /**
     * Same settings as optionsBuilder plus the CENTER_CROP scale type.
     */
    public static ImageOptions.Builder optionsDefaultBuilder = new ImageOptions.Builder()
            .setLoadingDrawableId(R.drawable.ic_icon_none)
            .setFailureDrawableId(R.drawable.ic_load_faild)
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setUseMemCache(true).setIgnoreGif(false);

    /**
     * Without explicit options, ImageOptionsUtil builds a fresh CENTER_CROP set per call, matching
     * optionsCenterCrop's settings.
     */
    public static void display(ImageView imageView, String url) {
        ImageOptionsUtil.display(imageView, url);
    }

    public static void display(ImageView imageView, String url, ImageOptions imageOptions) {
        ImageOptionsUtil.display(imageView, url, imageOptions);
    }

}
