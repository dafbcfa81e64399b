/*
 * Carries one online homework item: subject, title, description, image URL, PDF, message type and
 * assessment id, plus the comments and total obtained marks attached to it. Every field is a
 * string with a plain getter and setter, and no value is checked or converted.
 */
package com.prisarel.Model;

public class OnlineHWModel
{
    private String Comments;

    public String getComments() {
        return Comments;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    public String getTotalObtainedMarks() {
        return TotalObtainedMarks;
    }

    public void setTotalObtainedMarks(String totalObtainedMarks) {
        TotalObtainedMarks = totalObtainedMarks;
    }


    /**
     * Marks are text, so numeric use needs a null check and parsing first.
     */
    private String TotalObtainedMarks;

    private String AssessmentId;

    private String msg_type;

    /**
     * url_img and pdf are stored as given; null means the setter was never called.
     */
    private String sub, title,desc,url_img,pdf;


    public String getAssessmentId() {
        return AssessmentId;
    }

    public void setAssessmentId(String assessmentId) {
        AssessmentId = assessmentId;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }


    public String getSub() {
        return sub;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl_img() {
        return url_img;
    }

    public void setUrl_img(String url_img) {
        this.url_img = url_img;
    }

    public String getPdf() {
        return pdf;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }


}
