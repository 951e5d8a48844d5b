/*
 * Builds the GalleryFinal configuration and hands it to GalleryFinal.init. It combines a title bar
 * themed from library colors and icons, a function config, an XUtilsImageLoader and an optional
 * watermark. In the function config the camera is on and edit, crop, rotate, square crop and
 * preview are off. A FunctionConfig passed directly to GalleryManager.openCrop supplies its own
 * crop options for that call.
 */
package com.valdanix.common.other.gallery;

import android.content.Context;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;

import com.valdanix.common.library.R;

public class GalleryUtil {

    /**
     * 初始化图片选择框架
     */
    public static void initConfig(Context context) {
        // Both short overloads pass arrowColor 0, which selects ic_arrow_down_white.
        initConfig(context, 0, false);
    }

    /**
     * 初始化图片选择框架
     */
    public static void initConfig(Context context, boolean isOpenWaterMaker) {
        initConfig(context, 0, isOpenWaterMaker);
    }

    /***
     * 初始化图片选择
     *
     * @param arrowColor 右上角的下箭头, 0:白色 , 1:黑色
     * @param isOpenWaterMaker 是否开启图片水印
     */
    public static void initConfig(Context context, int arrowColor, boolean isOpenWaterMaker) {
        ThemeConfig theme = new ThemeConfig.Builder()
                .setTitleBarBgColor(context.getResources().getColor(R.color.cn_actionbar_bg_color))
                .setIconBack(R.mipmap.cn_common_back)
                .setTitleBarTextColor(context.getResources().getColor(R.color.cn_actionbar_menu_text_color))
                .setTitleBarIconColor(context.getResources().getColor(R.color.cn_actionbar_menu_text_color))
                .setIconFolderArrow(arrowColor == 0 ? R.mipmap.ic_arrow_down_white : R.mipmap.ic_arrow_down_back)
                .build();
        FunctionConfig functionConfig = new FunctionConfig
                .Builder()
                .setEnableCamera(true)
                .setEnableEdit(false)
                .setEnableCrop(false)
                .setEnableRotate(false)
                .setCropSquare(false)
                .setEnablePreview(false)
                .build();

        ImageLoader imageloader = new XUtilsImageLoader();
        CoreConfig coreConfig = new CoreConfig.Builder(context, imageloader, theme)
                .setFunctionConfig(functionConfig)
                .setWaterMarker(isOpenWaterMaker)
                .build();
        GalleryFinal.init(coreConfig);
    }
}
