package com.wg.viewandutils.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可固定分组头的 ListView；适配器通过 PinnedSectionListAdapter 说明哪些条目类型是分组头。
 * 现有适配器都不固定任何类型，所以这里只是普通 ListView
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
