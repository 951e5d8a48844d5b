/*
 * Holds the four views of one notepad row, filled by xUtils view injection so the adapter binds
 * them without repeated lookups.
 */
package com.valdanix.adapter.comon;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.personnel_standards.R;

import org.xutils.view.annotation.ViewInject;

/**
 * 记事本ViewHolder
 */
class NotepadViewHolder {
    @ViewInject(R.id.tv_notepad_time)
    TextView tv_notepad_time;
    @ViewInject(R.id.tv_notepad_title)
    TextView tv_notepad_title;
    @ViewInject(R.id.tv_index)
    TextView tv_index;
    @ViewInject(R.id.cb_choose)
    CheckBox cb_choose;

    /**
     * Injection resolves each annotated id inside this row view.
     */
    NotepadViewHolder(View view) {
        ViewUtil.inject(this, view);
    }
}
