/*
 * Describes one student: name, roll and register numbers, class name, and the student, class and
 * section ids. Every field is a string that stays null until its setter runs, since the empty
 * constructor sets nothing.
 */
package com.prisarel.Model;

public class StudentModel
{
    /**
     * Ids are strings, so comparisons between them must use equals rather than ==.
     */
    private String StudentName,RollNo,RegNo,ClassName,Section_Id,StudentId,class_Id;
    public StudentModel()
    {
    }

    public String getStudentId() {
        return StudentId;
    }

    public void setStudentId(String studentId) {
        StudentId = studentId;
    }

    public String getStudentName() {
        return StudentName;
    }

    public void setStudentName(String studentName)
    {
        StudentName = studentName;
    }

    public String getRollNo() {
        return RollNo;
    }

    public void setRollNo(String rollNo) {
        RollNo = rollNo;
    }

    public String getRegNo() {
        return RegNo;
    }

    public void setRegNo(String regNo) {
        RegNo = regNo;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className)
    {
        ClassName = className;
    }

    public String getClass_Id() {
        return class_Id;
    }

    public void setClass_Id(String class_Id)
    {
        this.class_Id = class_Id;
    }

    public String getSection_Id()
    {
        return Section_Id;
    }

    public void setSection_Id(String section_Id)
    {
        Section_Id = section_Id;
    }


}
