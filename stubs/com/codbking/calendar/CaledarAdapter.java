/*
 * Stand-in for the codbking calendar's CaledarAdapter (com.codbking.calendar, not served by any
 * registry): the app builds (or rebinds, given convertView) the view of one day cell.
 */
package com.codbking.calendar;

import android.view.View;
import android.view.ViewGroup;

public interface CaledarAdapter {

    View getView(View convertView, ViewGroup parentView, CalendarBean bean);
}
