/*
 * Holds an assessment id and an image URL for one slide, filled either by the two-argument
 * constructor or by the setters.
 */
package com.prisarel.Model;

public class HomeworkSliderModel {
    /**
     * Each field is assigned its own current value, so both stay null and the setters must fill
     * them.
     */
    public HomeworkSliderModel() {
        assessmentid = assessmentid;
        this.imageUrl = imageUrl;
    }

    public HomeworkSliderModel(String assessmentid, String imageUrl) {
        this.assessmentid = assessmentid;
        this.imageUrl = imageUrl;
    }

    private String assessmentid;

    private String imageUrl;

    public String getAssessmentid() {
        return assessmentid;
    }

    public void setAssessmentid(String assessmentid) {
        this.assessmentid = assessmentid;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }



}
