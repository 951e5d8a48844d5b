package com.valdanix.common.other.gallery;

import android.widget.ImageView;

import cn.finalteam.galleryfinal.ImageLoader;

import org.xutils.x;

/**
 * Description:相册图片加载，交给xUtils
 */
public class XUtilsImageLoader implements ImageLoader {

    @Override
    public void displayImage(ImageView imageView, String path) {
        x.image().bind(imageView, path);
    }
}
