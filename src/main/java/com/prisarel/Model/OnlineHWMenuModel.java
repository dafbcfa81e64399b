/*
 * Holds a subject's id and name together with assessment, question and share strings. It can be
 * built empty and filled through setters, or built at once with the five-argument constructor.
 * That constructor takes its arguments in the order id, name, assessment, question, share.
 */
package com.prisarel.Model;

public class OnlineHWMenuModel
{
    private String Subject_Id;
    public String getSubject_Id() {
        return Subject_Id;
    }

    public void setSubject_Id(String subject_Id) {
        Subject_Id = subject_Id;
    }

    public String getSubject_Name() {
        return Subject_Name;
    }

    public void setSubject_Name(String subject_Name)
    {
        Subject_Name = subject_Name;
    }

    private String Subject_Name;
    public OnlineHWMenuModel() {
    }

    public String getAssessment() {
        return Assessment;
    }

    public void setAssessment(String assessment) {
        Assessment = assessment;
    }

    public String getQuestion() {
        return Question;
    }

    public void setQuestion(String question) {
        Question = question;
    }

    public String getShare() {
        return Share;
    }

    public void setShare(String share) {
        Share = share;
    }

    private String Assessment;

    private String Question;

    private String Share;

    /**
     * All five arguments are strings matched by position, so swapping two of them still compiles.
     */
    public OnlineHWMenuModel(String Subject_Id,String Subject_Name,String Assessment,String Question,String Share) {
        this.Subject_Id = Subject_Id;
        this.Subject_Name = Subject_Name;
        this.Assessment = Assessment;
        this.Question = Question;
        this.Share = Share;
    }

}
