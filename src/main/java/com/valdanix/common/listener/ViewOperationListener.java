package com.valdanix.common.listener;

import android.util.AttributeSet;

/**
 * @ClassName: ViewOperationListener
 * @Module name: 自定义view的一些回调接口
 * @Description:
 */
public interface ViewOperationListener {

//    初始化画笔
    void initPaint();

//    初始化从XML中传递的参数
    void initParams(AttributeSet attributeSet);

}
