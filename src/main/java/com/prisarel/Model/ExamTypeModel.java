/*
 * Pairs an exam type's identifier with its display name, both kept as strings and set through
 * plain setters.
 */
package com.prisarel.Model;

public class ExamTypeModel
{
    private String examtypeid, examtype;

    public String getExamtypeid() {
        return examtypeid;
    }

    public void setExamtypeid(String examtypeid) {
        this.examtypeid = examtypeid;
    }

    public String getExamtype() {
        return examtype;
    }

    public void setExamtype(String examtype) {
        this.examtype = examtype;
    }
}
