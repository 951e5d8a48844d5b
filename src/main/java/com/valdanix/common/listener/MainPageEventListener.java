/*
 * Operations of a main page: cover toggle, refresh indicator with optional text, menu visibility
 * and selected index, and keyboard hiding.
 */
package com.valdanix.common.listener;

import android.view.View;

public interface MainPageEventListener {

    void showCoverView(boolean flag);

    void showRefreshView();

    void showRefreshView(String info);

    void hideRefreshView();

    /**
     * 隐藏主页菜单按钮
     *
     * @param isShow 是否隐藏菜单
     */
    void initMenuView(boolean isShow);

    /**
     * 初始化菜单选项数据
     */
    void initMenuBar(int index);

    void hideParentKeyboard(View view);
}
