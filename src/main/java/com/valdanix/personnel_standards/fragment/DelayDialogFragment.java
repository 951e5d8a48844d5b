/*
 * Dialog that collects a delay reason and a completion time and passes them to an
 * onDelayLinstener. Tapping the time text opens a wheel picker, which writes the choice back as
 * yyyy-MM-dd HH:mm. OK checks that both fields are filled, parses that text into epoch
 * milliseconds, calls delay and closes. Cancel just closes.
 */
package com.valdanix.personnel_standards.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

public class DelayDialogFragment extends DialogFragment implements View.OnClickListener {

    private EditText et_reason;
    private TextView btn_ok;
    private TextView btn_cancel;
    private TextView tv_time;
    /**
     * Both the picker output and the parse on OK use this pattern, so text written by the picker
     * parses back into the same minute.
     */
    static SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd HH:mm");


    /**
     * Attaches the listener that receives the reason and time once OK passes validation.
     */
    public static DelayDialogFragment newInstance(onDelayLinstener onDelay) {
        DelayDialogFragment dialog = new DelayDialogFragment();
        dialog.setOnDelay(onDelay);
        return dialog;
    }

    private onDelayLinstener onDelay;

    public onDelayLinstener getOnDelay() {
        return onDelay;
    }

    public void setOnDelay(onDelayLinstener onDelay) {
        this.onDelay = onDelay;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        //设置无标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_delay, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        et_reason = (EditText) view.findViewById(R.id.dialog_et_reason);
        btn_ok = (TextView) view.findViewById(R.id.dialog_tv_ok);
        btn_cancel = (TextView) view.findViewById(R.id.dialog_tv_cancel);
        tv_time = (TextView) view.findViewById(R.id.dialog_tv_time);

        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        tv_time.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.dialog_tv_time:
                // An empty time field opens the picker at the current minute; otherwise the picker
                // starts at the time already chosen. A parse failure is only logged, and no picker
                // appears.
                String time1 = tv_time.getText().toString();

                if (TextUtils.isEmpty(time1)) {
                    time1 = sdf4.format(new Date());
                }

                try {
                    long beforeTime = sdf4.parse(time1).getTime();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date(beforeTime));
                    initTimePickerView(calendar);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.dialog_tv_cancel:
                dismiss();
                break;
            case R.id.dialog_tv_ok:
                String reason = et_reason.getText().toString();
                // The reason is checked first, then the time; either failure shows a toast and
                // leaves the dialog open.
                if (TextUtils.isEmpty(reason)) {
                    Toast.makeText(getActivity(), "请输入延时理由", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (StringUtils.isEmpty(tv_time.getText().toString())) {
                    Toast.makeText(getActivity(), "请选择完成时间！", Toast.LENGTH_SHORT).show();
                    break;
                }
                // With no listener set, OK just closes the dialog.
                if (onDelay != null) {
                    String time = tv_time.getText().toString();

                    // If the time text fails to parse, delay is not called, but the dialog still
                    // closes.
                    try {
                        Date date = sdf4.parse(time);
                        onDelay.delay(reason, date.getTime());
                    } catch (ParseException e) {

                    }
                }
                dismiss();
                break;

        }
    }


    public interface onDelayLinstener {
        /**
         * 延时
         *
         * @param dellayReason 延时原因
         * @param dellayTime   延时时间
         */

        void delay(String dellayReason, long dellayTime);
    }


    /**
     * Year-to-minute picker that starts at the given calendar; a selection only replaces tv_time's
     * text and does not call the listener.
     */
    public void initTimePickerView(Calendar calendar) {
        TimePickerView mTimePickerView = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tv_time.setText(sdf4.format(date));
            }
        }).setLabel("年", "月", "日", "时", "分", "").isDialog(false).setType(TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN).setOutSideCancelable(true).setDividerColor(Color.BLACK).setContentSize(18).setDate(calendar).build();
        mTimePickerView.show();
    }

}
