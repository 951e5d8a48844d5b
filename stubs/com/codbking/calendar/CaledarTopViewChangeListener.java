/*
 * Stand-in for the codbking calendar's CaledarTopViewChangeListener (com.codbking.calendar, not
 * served by any registry): told when the calendar has laid out a newly shown month.
 */
package com.codbking.calendar;

public interface CaledarTopViewChangeListener {

    void onLayoutChange(CalendarTopView topView);
}
