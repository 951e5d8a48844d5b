package rongyun.com.rongyun.module;

import android.widget.ImageView;

import org.xutils.image.ImageOptions;

import rongyun.com.rongyun.R;

/**
 * Image options of the chat module.
 */
public class ImageOption {

    /** Round portrait, with the default portrait while loading and on failure. */
    public static final ImageOptions roundOptions = new ImageOptions.Builder()
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setCircular(true)
            .setLoadingDrawableId(R.mipmap.default_user_photo)
            .setFailureDrawableId(R.mipmap.default_user_photo)
            .build();
}
