/*
 * Declares operations an activity exposes for shared UI handling: its own navigation cover,
 * loading indicators, a network error view with a retry Runnable, app exit, back navigation and
 * soft keyboard control. The hide methods for covers and request views return a boolean, whose
 * meaning is left to implementations.
 */
package com.valdanix.common.listener;

import android.view.View;

/**
 * Activity 通用操作回调
 */
public interface IActivityOperationCallback {

    /**
     * 自带导航
     *
     * @param view
     */
    void initCoverContentView(View view);

    /**
     * 显示自带导航
     */
    void showCoverContentView();

    /**
     * 隐藏页面自带导航
     */
    boolean hideCoverContentView();

    /**
     * 显示加载时动画
     */
    void showCoverView();

    /**
     * 显示加载时动画
     */
    void showRequestView();

    /**
     * 显示加载时动画
     */
    void showRequestView(String info);

    /**
     * 隐藏加载时动画
     */
    boolean hideCoverView();

    /**
     * 隐藏加载时动画
     */
    boolean hideRequestView();

    /**
     * 显示网络错误
     *
     * @param runnable
     */
    void showNetWorkErrorView(final Runnable runnable);

    /**
     * 隐藏网络加载错误页面
     */
    void hideNetWorkErrorView();

    /**
     * 退出程序
     */
    void exitApp();

    void goBack();

    void showKeyboard(View view);

    void hideKeyboard(View view);
}
