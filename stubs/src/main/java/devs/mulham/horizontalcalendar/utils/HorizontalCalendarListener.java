// Stand-in for HorizontalCalendar's HorizontalCalendarListener: told when a date is tapped or
// long-pressed (onCalendarScroll is never called).
package devs.mulham.horizontalcalendar.utils;

import java.util.Calendar;

import devs.mulham.horizontalcalendar.HorizontalCalendarView;

public abstract class HorizontalCalendarListener {

    /** A tap on a date: the date (at midnight) and its index counted from the range's start. */
    public abstract void onDateSelected(Calendar date, int position);

    public void onCalendarScroll(HorizontalCalendarView calendarView, int dx, int dy) {
    }

    public boolean onDateLongClicked(Calendar date, int position) {
        return false;
    }
}
