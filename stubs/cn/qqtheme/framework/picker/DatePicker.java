/*
 * Stand-in for the qqtheme DatePicker (cn.qqtheme.framework.picker, not served by any registry): a
 * dialog with year, month (and day) wheels kept inside the set range; "确定" hands the chosen date to
 * the listener as strings, month and day two digits wide.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

public class DatePicker {

    public static final int YEAR_MONTH_DAY = 0;
    public static final int YEAR_MONTH = 1;

    public interface OnDatePickListener {
    }

    public interface OnYearMonthDayPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnYearMonthPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month);
    }

    private final Activity mActivity;
    private final int mMode;
    private int mGravity = Gravity.BOTTOM;
    private int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    // {year, month 1-12, day}
    private int[] mStart = {1970, 1, 1};
    private int[] mEnd = {2100, 12, 31};
    private int[] mSelected;
    private OnDatePickListener mListener;
    private NumberPicker mYear, mMonth, mDay;

    public DatePicker(Activity activity, int mode) {
        mActivity = activity;
        mMode = mode;
        Calendar now = Calendar.getInstance();
        mSelected = new int[]{now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)};
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getScreenWidthPixels() {
        return mActivity.getResources().getDisplayMetrics().widthPixels;
    }

    public void setRangeStart(int year, int month, int day) {
        mStart = new int[]{year, month, day};
    }

    public void setRangeStart(int year, int month) {
        setRangeStart(year, month, 1);
    }

    public void setRangeEnd(int year, int month, int day) {
        mEnd = new int[]{year, month, day};
    }

    public void setRangeEnd(int year, int month) {
        setRangeEnd(year, month, 31);
    }

    public void setSelectedItem(int year, int month, int day) {
        mSelected = new int[]{year, month, day};
    }

    public void setSelectedItem(int year, int month) {
        setSelectedItem(year, month, 1);
    }

    public void setOnDatePickListener(OnDatePickListener listener) {
        mListener = listener;
    }

    public void show() {
        LinearLayout wheels = new LinearLayout(mActivity);
        wheels.setGravity(Gravity.CENTER);
        mYear = addWheel(wheels, "年");
        mMonth = addWheel(wheels, "月");
        mDay = mMode == YEAR_MONTH_DAY ? addWheel(wheels, "日") : null;
        mYear.setMinValue(mStart[0]);
        mYear.setMaxValue(mEnd[0]);
        mYear.setValue(mSelected[0]);
        mMonth.setMaxValue(12);
        mMonth.setMinValue(1);
        mMonth.setValue(mSelected[1]);
        if (mDay != null) {
            mDay.setMaxValue(31);
            mDay.setMinValue(1);
            mDay.setValue(mSelected[2]);
        }
        clamp();
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                clamp();
            }
        };
        mYear.setOnValueChangedListener(onChange);
        mMonth.setOnValueChangedListener(onChange);

        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setView(wheels)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onConfirm();
                    }
                })
                .create();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(mGravity);
            window.setLayout(mWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private NumberPicker addWheel(LinearLayout parent, String label) {
        NumberPicker wheel = new NumberPicker(mActivity);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(wheel);
        TextView text = new TextView(mActivity);
        text.setText(label);
        parent.addView(text);
        return wheel;
    }

    // keeps the month and day wheels inside the range and the chosen month
    private void clamp() {
        int year = mYear.getValue();
        mMonth.setMaxValue(12);
        mMonth.setMinValue(year == mStart[0] ? mStart[1] : 1);
        mMonth.setMaxValue(year == mEnd[0] ? mEnd[1] : 12);
        if (mDay != null) {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(year, mMonth.getValue() - 1, 1);
            boolean first = year == mStart[0] && mMonth.getValue() == mStart[1];
            boolean last = year == mEnd[0] && mMonth.getValue() == mEnd[1];
            mDay.setMaxValue(31);
            mDay.setMinValue(first ? mStart[2] : 1);
            mDay.setMaxValue(Math.min(c.getActualMaximum(Calendar.DAY_OF_MONTH), last ? mEnd[2] : 31));
        }
    }

    private void onConfirm() {
        String year = String.valueOf(mYear.getValue());
        String month = String.format(Locale.US, "%02d", mMonth.getValue());
        if (mListener instanceof OnYearMonthDayPickListener && mDay != null) {
            ((OnYearMonthDayPickListener) mListener).onDatePicked(year, month, String.format(Locale.US, "%02d", mDay.getValue()));
        } else if (mListener instanceof OnYearMonthPickListener) {
            ((OnYearMonthPickListener) mListener).onDatePicked(year, month);
        }
    }
}
