/*
 * Binds Notepad items to list rows in one of two display modes. In common mode each row shows a
 * one-based index; in update mode it shows a checkbox instead. Check state lives on each Notepad's
 * isCheck field, not in the views. One shared listener writes that field back, using the row
 * position stored in the checkbox tag. Switching back to common mode clears every flag, and
 * getChecdData collects the checked items.
 */
package com.valdanix.adapter.comon;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.valdanix.common.base.CnBaseAdapter;
import com.valdanix.common.util.ConvertUtil;
import com.valdanix.common.util.DateUtils;
import com.valdanix.entity.common.Notepad;
import com.valdanix.personnel_standards.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 记事本适配器
 */
public class NotepadAdapter extends CnBaseAdapter<Notepad, NotepadViewHolder> {

    public static final int Show_Model_Common = 0;
    /**
     * 操作模式
     */
    public static final int Show_Model_Update = 1;

    /**
     * Public and writable, but assigning it directly skips the flag clearing and refresh that
     * setShowModel performs.
     */
    public int type = Show_Model_Common;


    /**
     * One listener serves every row; it finds its item through the position tag set in initData.
     */
    private CompoundButton.OnCheckedChangeListener mOnClickListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // setTag(position) stored a boxed Integer, which this cast unboxes.
            int mPosition = (int) buttonView.getTag();
            getItem(mPosition).isCheck = isChecked;
        }
    };

    public NotepadAdapter(Context context) {
        super(context);
    }

    public void setShowModel(int showModel) {
        // Setting the current mode again changes nothing and avoids a needless redraw.
        if (type == showModel) {
            return;
        }
        type = showModel;
        // clear status
        if (type == Show_Model_Common) {
            for (Notepad mCbNotepian : getData()) {
                mCbNotepian.isCheck = false;
            }
        }
        // Redraws all rows so the index or checkbox visibility matches the new mode.
        notifyDataSetChanged();

    }

    @Override
    public int getLayout() {
        return R.layout.adapter_notepad_item;
    }

    @Override
    public NotepadViewHolder getViewHolder(View view) {
        return new NotepadViewHolder(view);
    }

    @Override
    public void initData(int position, NotepadViewHolder holder) {
        Notepad mNotepad = getItem(position);
        holder.tv_notepad_time.setText(DateUtils.formatTimeByMillisecond(mNotepad.lastChangedTime, DateUtils.dateFormatYMDHMS));
        holder.tv_notepad_title.setText(ConvertUtil.convertDefaultString(mNotepad.title, "无名"));
        // The index is one-based, e.g. position 0 shows "1".
        holder.tv_index.setText(String.valueOf(position + 1));
        holder.tv_index.setVisibility(type == Show_Model_Common ? View.VISIBLE : View.GONE);

        holder.cb_choose.setVisibility(type == Show_Model_Update ? View.VISIBLE : View.GONE);
        // The listener is cleared before setChecked, so a recycled view's old listener cannot
        // write this state into another row.
        holder.cb_choose.setOnCheckedChangeListener(null);
        holder.cb_choose.setChecked(mNotepad.isCheck);
        // The tag must be current before the listener is attached, so a click updates this row's
        // item.
        holder.cb_choose.setTag(position);
        holder.cb_choose.setOnCheckedChangeListener(mOnClickListener);

    }

    /**
     * 获取选中状态数据
     */
    public List<Notepad> getChecdData() {
        // Returns a new list each call, empty when nothing is checked, in the order of getData.
        List<Notepad> mList = new ArrayList<>();
        for (Notepad mCbNotepian : getData()) {
            if (mCbNotepian.isCheck) {
                mList.add(mCbNotepian);
            }
        }
        return mList;
    }

}
