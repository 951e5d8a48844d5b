/*
 * Wires the controls of a delay dialog layout. It collects a reason and a completion time, and the
 * time field opens a wheel picker seeded from the field's text or the current time. On confirm it
 * checks both values, parses the time with the shared "yyyy-MM-dd HH:mm" format and passes the
 * reason and the epoch milliseconds to OnDelayListener.delay. After that it asks the listener to
 * hide, which is also the only effect of a cancel or backdrop tap.
 */
package com.valdanix.personnel_standards.activity.task.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.valdanix.common.util.StringUtils;
import com.valdanix.personnel_standards.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DelayEventViewHolder implements View.OnClickListener{
    private OnDelayListener mOnDelayListener;
    private EditText dialog_et_reason;
    private TextView dialog_tv_time;
    private Context mContext;

    public DelayEventViewHolder(Context context , View view ,OnDelayListener onDelayListener) {
        mContext = context;
        view.findViewById(R.id.ll_delay_layout).setOnClickListener(this);
        view.findViewById(R.id.dialog_tv_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_tv_time).setOnClickListener(this);
        // This view is registered but no case in onClick matches it, so tapping it does nothing.
        view.findViewById(R.id.ll_delay_layout_other).setOnClickListener(this);
        dialog_et_reason = (EditText)view.findViewById(R.id.dialog_et_reason);
        dialog_tv_time = (TextView)view.findViewById(R.id.dialog_tv_time);

        mOnDelayListener = onDelayListener;
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_delay_layout:
                if(mOnDelayListener != null){
                    mOnDelayListener.hide();
                }
                break;
            case R.id.dialog_tv_ok:
                // The reason is checked before the time. Whichever check fails first shows a toast
                // and returns before the listener is called.
                String reason = dialog_et_reason.getText().toString();
                if(TextUtils.isEmpty(reason)){
                    showToast("请输入延时理由");
                    return;
                }

                if(StringUtils.isEmpty(dialog_tv_time.getText().toString())){
                    showToast("请选择完成时间！");
                    return;
                }

                String time = dialog_tv_time.getText().toString();
                try {
                    // The text has only minute precision, so the resulting milliseconds always
                    // have zero seconds. If parsing throws, delay is skipped, but hide below still
                    // runs.
                    if(mOnDelayListener!=null)mOnDelayListener.delay(reason,sdf4.parse(time).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if(mOnDelayListener != null){
                    mOnDelayListener.hide();
                }

                break;
            case R.id.dialog_tv_cancel:
                if(mOnDelayListener != null){
                    mOnDelayListener.hide();
                }

                break;
            case R.id.dialog_tv_time:
                // An empty field falls back to the current time, formatted and then parsed again,
                // which drops the seconds. The picker therefore opens on the current minute.
                String time1 = dialog_tv_time.getText().toString();
                if (TextUtils.isEmpty(time1)) {
                    time1 = sdf4.format(new Date());
                }
                long beforeTime = 0;
                try {
                    beforeTime = sdf4.parse(time1).getTime();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date(beforeTime));
                    initTimePickerView(calendar);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                break;
        }

    }
    private void showToast(String prompt){
        Toast.makeText(mContext,prompt,Toast.LENGTH_SHORT).show();
    }
    /**
     * This format is static, so every instance shares it. It is used both to write the picker's
     * choice into the field and to read the field back, so the text round-trips exactly.
     */
    static SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private void initTimePickerView(Calendar calendar){
        // A new picker is built on each tap. Its callback only rewrites the field's text, and
        // tapping outside dismisses it without changing the field.
        TimePickerView mTimePickerView = new TimePickerView.Builder(mContext , new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                dialog_tv_time.setText(sdf4.format(date));
            }

        })
                .setLabel("年", "月", "日", "时", "分", "")
                .isDialog(false)
                .setType(TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN)
                .setOutSideCancelable(true)
                .setDividerColor(Color.BLACK)
                .setContentSize(18)
                .setDate(calendar)
                .build();
        mTimePickerView.show();
    }



    /**
     * hide is called after a confirm, a cancel or a backdrop tap. delay is called only after both
     * checks pass and the time parses.
     */
    public interface OnDelayListener {
        void hide();

        void delay(String reason , long time);
    }
}
