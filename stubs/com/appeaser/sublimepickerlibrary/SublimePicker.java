/*
 * Stand-in for SublimePicker (com.appeaser.sublimepickerlibrary, not served by any registry): a view
 * with the date picker and/or the time picker that its SublimeOptions activate, the one to show
 * first shown first. "下一步" moves on to the other picker, "确定" reports the chosen day, hour and
 * minute to the SublimeListenerAdapter, "取消" reports onCancelled.
 */
package com.appeaser.sublimepickerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SublimePicker extends LinearLayout {

    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    private final FrameLayout mPages;
    private final Button mPositive;
    private SublimeListenerAdapter mListener;
    // the pickers in the order they are shown, and the one showing
    private final List<View> mOrder = new ArrayList<>();
    private int mStep;

    public SublimePicker(Context context) {
        this(context, null);
    }

    public SublimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mPages = new FrameLayout(context);
        addView(mPages);
        LinearLayout buttons = new LinearLayout(context);
        Button negative = new Button(context);
        negative.setText("取消");
        mPositive = new Button(context);
        buttons.addView(negative, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(mPositive, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(buttons);
        negative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancelled();
                }
            }
        });
        mPositive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPositive();
            }
        });
    }

    public void initializePicker(SublimeOptions options, SublimeListenerAdapter listener) {
        mListener = listener;
        mPages.removeAllViews();
        mDatePicker = options.isDatePickerActive() ? new DatePicker(getContext()) : null;
        mTimePicker = options.isTimePickerActive() ? new TimePicker(getContext()) : null;
        // both open at the present moment
        Calendar now = Calendar.getInstance();
        if (mDatePicker != null) {
            mDatePicker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            mPages.addView(mDatePicker);
        }
        if (mTimePicker != null) {
            mTimePicker.setIs24HourView(true);
            mTimePicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
            mTimePicker.setCurrentMinute(now.get(Calendar.MINUTE));
            mPages.addView(mTimePicker);
        }
        boolean timeFirst = mDatePicker == null
                || (mTimePicker != null && options.getPickerToShow() == SublimeOptions.Picker.TIME_PICKER);
        mOrder.clear();
        mOrder.add(timeFirst ? mTimePicker : mDatePicker);
        if (mDatePicker != null && mTimePicker != null) {
            mOrder.add(timeFirst ? mDatePicker : mTimePicker);
        }
        mStep = 0;
        showStep();
    }

    private void showStep() {
        for (View page : mOrder) {
            page.setVisibility(page == mOrder.get(mStep) ? VISIBLE : GONE);
        }
        mPositive.setText(mStep < mOrder.size() - 1 ? "下一步" : "确定");
    }

    private void onPositive() {
        if (mStep < mOrder.size() - 1) {
            mStep++;
            showStep();
            return;
        }
        Calendar day = Calendar.getInstance();
        if (mDatePicker != null) {
            day.clear();
            day.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        }
        int hour = mTimePicker != null ? mTimePicker.getCurrentHour() : day.get(Calendar.HOUR_OF_DAY);
        int minute = mTimePicker != null ? mTimePicker.getCurrentMinute() : day.get(Calendar.MINUTE);
        if (mListener != null) {
            mListener.onDateTimeRecurrenceSet(this, new SelectedDate(day), hour, minute,
                    SublimeRecurrencePicker.RecurrenceOption.DOES_NOT_REPEAT, null);
        }
    }
}
