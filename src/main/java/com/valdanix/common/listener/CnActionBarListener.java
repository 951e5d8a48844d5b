package com.valdanix.common.listener;

import android.view.View;

/**
 * @ClassName: CnActionBarListener
 * @Module name: 标题栏监听
 * @Description:
 */
public abstract class CnActionBarListener {

    /**
     * 左边先选监听
     */
    public void clickLeft(View v) {

    }

    /**
     * 右边选项的点击1
     *
     * @param v
     */
    public void clickRight(View v) {

    }

    /**
     * 右边选项的点击2
     *
     * @param v
     */
    public void clickRight2(View v) {

    }

}
