/*
 * Holds one exam timetable row as strings: subject name, exam date-time, a separate exam date, and
 * the af_sub and aftime values. Setters store values exactly as given, with no parsing.
 */
package com.prisarel.Model;

public class ExamTimeTableModel
{
    private String sub_name, exam_datetime;
    /**
     * Stored independently of the fields above; nothing keeps examdate in step with exam_datetime.
     */
    private String af_sub,aftime,examdate;

    public String getSub_name() {
        return sub_name;
    }

    public void setSub_name(String sub_name)
    {
        this.sub_name = sub_name;
    }

    public String getExam_datetime() {
        return exam_datetime;
    }

    public void setExam_datetime(String exam_datetime) {
        this.exam_datetime = exam_datetime;
    }

    public String getExamdate() {
        return examdate;
    }

    public void setExamdate(String examdate) {
        this.examdate = examdate;
    }

    public String getAf_sub() {
        return af_sub;
    }

    public void setAf_sub(String af_sub) {
        this.af_sub = af_sub;
    }

    public String getAftime() {
        return aftime;
    }

    public void setAftime(String aftime) {
        this.aftime = aftime;
    }
}
