/*
 * Holds one row of bought courses and has no logic beyond getters and setters. Every field is a
 * String, the counts too, so callers turn studyCount, courseCount and showCount into numbers
 * themselves and must handle null or blank text.
 */
package com.example.zhijing.app.fragment.bought;

import com.seldeno.mayi.base.model.Entity;

/**
 * A bought course or salon with how far it was studied (studyCount of courseCount chapters).
 */
public class QualityCoursesModel extends Entity {

    private String id;
    /**
     * eliteId and salonId are kept next to id, and which one is filled is not decided here.
     */
    private String eliteId;
    private String salonId;
    private String courseTitle;
    private String teacherName;
    private String intro;
    /**
     * There are two picture fields, coursePic and pic, and this class does not pick between them.
     */
    private String coursePic;
    private String pic;
    private String studyCount;
    private String courseCount;
    /**
     * showCount is stored apart from studyCount and courseCount and is not derived from them here.
     */
    private String showCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEliteId() {
        return eliteId;
    }

    public void setEliteId(String eliteId) {
        this.eliteId = eliteId;
    }

    public String getSalonId() {
        return salonId;
    }

    public void setSalonId(String salonId) {
        this.salonId = salonId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getCoursePic() {
        return coursePic;
    }

    public void setCoursePic(String coursePic) {
        this.coursePic = coursePic;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getStudyCount() {
        return studyCount;
    }

    public void setStudyCount(String studyCount) {
        this.studyCount = studyCount;
    }

    public String getCourseCount() {
        return courseCount;
    }

    public void setCourseCount(String courseCount) {
        this.courseCount = courseCount;
    }

    public String getShowCount() {
        return showCount;
    }

    public void setShowCount(String showCount) {
        this.showCount = showCount;
    }
}
