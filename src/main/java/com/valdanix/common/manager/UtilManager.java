package com.valdanix.common.manager;

import android.app.Application;
import android.content.Context;

import com.valdanix.common.other.gallery.GalleryUtil;
import com.valdanix.common.util.FileUtils;
import com.valdanix.common.util.VorLog;

import org.xutils.DbManager;
import org.xutils.x;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 工具库初始化管理
 */
public class UtilManager {

    private static UtilManager mInstance;

    /** 退出应用时不关闭的界面 */
    private List<Class> mFiltrationClass = new ArrayList<>();

    public static synchronized UtilManager init() {
        if (mInstance == null) {
            mInstance = new UtilManager();
        }
        return mInstance;
    }

    /** 是否输出日志 */
    public UtilManager setLogDebug(boolean isDebug) {
        VorLog.setDebug(isDebug);
        return this;
    }

    /** 应用编码，文件存放在以它命名的目录下 */
    public UtilManager setAppCode(String appCode) {
        FileUtils.setAppCode(appCode);
        return this;
    }

    public UtilManager setFiltrationClass(Class... classes) {
        mFiltrationClass = new ArrayList<>(Arrays.asList(classes));
        return this;
    }

    public List<Class> getFiltrationClass() {
        return mFiltrationClass;
    }

    /**
     * 初始化xUtils和图片选择
     *
     * @param arrowColor       右上角的下箭头, 0:白色 , 1:黑色
     * @param isOpenWaterMaker 是否开启图片水印
     */
    public UtilManager initPhotoSelect(Context context, int arrowColor, boolean isOpenWaterMaker) {
        x.Ext.init((Application) context.getApplicationContext());
        GalleryUtil.initConfig(context, arrowColor, isOpenWaterMaker);
        return this;
    }

    /** 打开指定名称的数据库 */
    public DbManager initDBName(String dbName) {
        return x.getDb(new DbManager.DaoConfig().setDbName(dbName));
    }
}
