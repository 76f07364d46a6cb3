package com.example.zhijing.app.video;

import com.seldeno.mayi.base.model.Entity;

/**
 * The addresses of a video in its three qualities.
 */
public class VideoPlayModel extends Entity {

    private String courseHighPath;
    private String courseMediumPath;
    private String courseLowPath;

    public String getCourseHighPath() {
        return courseHighPath;
    }

    public void setCourseHighPath(String courseHighPath) {
        this.courseHighPath = courseHighPath;
    }

    public String getCourseMediumPath() {
        return courseMediumPath;
    }

    public void setCourseMediumPath(String courseMediumPath) {
        this.courseMediumPath = courseMediumPath;
    }

    public String getCourseLowPath() {
        return courseLowPath;
    }

    public void setCourseLowPath(String courseLowPath) {
        this.courseLowPath = courseLowPath;
    }
}
