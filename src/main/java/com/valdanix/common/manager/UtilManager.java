package com.valdanix.common.manager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 工具初始化管理（最小部分：退出程序时不关闭的页面）
 */
public class UtilManager {

    private static UtilManager mUtilManager;

    private List<Class> mFiltrationClass = new ArrayList<>();

    public static synchronized UtilManager init() {
        if (mUtilManager == null) {
            mUtilManager = new UtilManager();
        }
        return mUtilManager;
    }

    /**
     * 退出程序（exitApp）时不关闭的页面
     */
    public UtilManager setFiltrationClass(Class... classes) {
        mFiltrationClass = new ArrayList<>(Arrays.asList(classes));
        return this;
    }

    public List<Class> getFiltrationClass() {
        return mFiltrationClass;
    }
}
