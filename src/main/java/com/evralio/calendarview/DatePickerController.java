/*
 * Callback interface through which a date picker reports one picked day, a picked range of days,
 * or the reason a selection was refused.
 */
package com.evralio.calendarview;

import java.util.List;

public interface DatePickerController {

    void onDayOfMonthSelected(SimpleMonthAdapter.CalendarDay day);

    void onDateRangeSelected(List<SimpleMonthAdapter.CalendarDay> selectedDays);

    void alertSelectedFail(FailEven failEven);

    enum FailEven {
        CONTAIN_NO_SELECTED,
        CONTAIN_INVALID,
        NO_REACH_LEAST_DAYS,
        NO_REACH_MOST_DAYS,
        END_MT_START,
        CAN_NOT_CHOOSE_SAME_DAY
    }
}
