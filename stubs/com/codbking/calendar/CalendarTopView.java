/*
 * Stand-in for the codbking calendar's CalendarTopView (com.codbking.calendar, not served by any
 * registry): the month view that reports the month it shows to a CaledarTopViewChangeListener.
 */
package com.codbking.calendar;

public interface CalendarTopView {

    void setCaledarTopViewChangeListener(CaledarTopViewChangeListener listener);
}
