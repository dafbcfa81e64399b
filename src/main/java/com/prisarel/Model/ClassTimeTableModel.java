/*
 * Holds one timetable entry, the timetable text, period number, teacher and an activity URL, all
 * as strings with get and set pairs.
 */
package com.prisarel.Model;

public class ClassTimeTableModel
{
    /**
     * The period number is text, so sorting or arithmetic needs a parse first.
     */
    private String Timetable,period_No;

    private String teacher;
    private String Activity_URL;

    public String getActivity_URL() {
        return Activity_URL;
    }

    public void setActivity_URL(String activity_URL)
    {
        Activity_URL = activity_URL;
    }

    public String getPeriod_No() {
        return period_No;
    }

    public void setPeriod_No(String period_No) {
        this.period_No = period_No;
    }

    public String getTimetable() {
        return Timetable;
    }

    public void setTimetable(String timetable) {
        Timetable = timetable;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }
}
