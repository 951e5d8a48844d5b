/*
 * Package-private helper, reached here through BitmapUtils, that binds a URL to an ImageView
 * through xUtils' image manager, with either given options or a default set built on each call.
 */
package com.valdanix.common.xutil;

import android.widget.ImageView;

import com.valdanix.common.library.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

class ImageOptionsUtil {
    public static void display(ImageView imageView, String url) {
        // A new options object per call, with no memory cache and no cropping.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.ic_icon_none)
                .setFailureDrawableId(R.drawable.ic_load_faild)
                .setUseMemCache(false).setCrop(false).setIgnoreGif(false).build();
        display(imageView, url, imageOptions);
    }

    static void display(ImageView imageView, String url, ImageOptions imageOptions) {
        x.image().bind(imageView, url, imageOptions);
    }
}
