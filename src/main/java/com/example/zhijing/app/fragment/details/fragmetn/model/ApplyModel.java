/*
 * Holds one sign-up course and has only getters and setters. id and bmcount are ints, so they read
 * 0 when never set, while the String fields stay null.
 */
package com.example.zhijing.app.fragment.details.fragmetn.model;

import com.seldeno.mayi.base.model.Entity;

/**
 * An offline course open for sign-up; bmcount is how many signed up.
 */
public class ApplyModel extends Entity {

    private int id;
    private String courseName;
    private String cover;
    /**
     * courseTime is kept as the text received and is never parsed into a date here.
     */
    private String courseTime;
    private String city;
    private int bmcount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCourseTime() {
        return courseTime;
    }

    public void setCourseTime(String courseTime) {
        this.courseTime = courseTime;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getBmcount() {
        return bmcount;
    }

    public void setBmcount(int bmcount) {
        this.bmcount = bmcount;
    }
}
