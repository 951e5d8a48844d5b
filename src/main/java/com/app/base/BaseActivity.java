package com.app.base;

import android.widget.BaseAdapter;
import android.widget.GridView;

import com.valdanix.common.base.CnBaseActivity;
import com.wg.viewandutils.AbsListView.Util.View.GeneralUtils;

/**
 * 聊天模块页面的基类
 */
public abstract class BaseActivity extends CnBaseActivity {

    /**
     * 按行数设置宫格的高度，使其在滚动页面中完整显示
     */
    public void setPullLvHeight(GridView pull, int numColumns, int verticalSpacing, BaseAdapter adapter) {
        GeneralUtils.setPullLvHeight(pull, numColumns, verticalSpacing, adapter);
    }
}
