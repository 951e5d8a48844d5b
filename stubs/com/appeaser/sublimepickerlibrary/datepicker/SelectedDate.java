/*
 * Stand-in for SublimePicker's SelectedDate (com.appeaser.sublimepickerlibrary, not served by any
 * registry): the day a SublimePicker's date picker was left on.
 */
package com.appeaser.sublimepickerlibrary.datepicker;

import java.util.Calendar;

public class SelectedDate {

    private final Calendar mFirstDate;

    public SelectedDate(Calendar date) {
        mFirstDate = date;
    }

    public Calendar getFirstDate() {
        return mFirstDate;
    }
}
