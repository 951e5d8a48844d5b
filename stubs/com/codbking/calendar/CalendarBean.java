/*
 * Stand-in for the codbking calendar's CalendarBean (com.codbking.calendar, not served by any
 * registry): one day cell of a month grid. moth is 1 to 12; mothFlag is -1 for a day of the month
 * before the shown one, 0 for the shown month, 1 for the month after.
 */
package com.codbking.calendar;

public class CalendarBean {

    public int year;
    public int moth;
    public int day;
    public int mothFlag;

    public CalendarBean(int year, int moth, int day) {
        this.year = year;
        this.moth = moth;
        this.day = day;
    }
}
