/*
 * Holds a course's introduction together with its teacher's details as plain fields. Each field is
 * read and written only through its own getter and setter pair, with no checks or conversion.
 * Every field is a String, including the teacher id, the price and both flags, and each stays null
 * until its setter runs.
 */
package com.example.zhijing.app.fragment.details.fragmetn.model;

import com.seldeno.mayi.base.model.Entity;

/**
 * Introduction of a course with its teacher. isBuy and isCollect are "true" or "false".
 */
public class IntroduceModel extends Entity {

    private String courseTitle;
    private String coursePic;
    private String courseIntro;
    private String teacherId;
    private String teacherName;
    private String teacherPic;
    private String professional;
    private String showPrice;
    /**
     * Kept as text rather than a boolean, unlike the boolean isBuy in MicroDetailsModel, so a
     * caller has to compare strings and allow for null when the value was never set.
     */
    private String isBuy;
    private String isCollect;

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getCoursePic() {
        return coursePic;
    }

    public void setCoursePic(String coursePic) {
        this.coursePic = coursePic;
    }

    public String getCourseIntro() {
        return courseIntro;
    }

    public void setCourseIntro(String courseIntro) {
        this.courseIntro = courseIntro;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherPic() {
        return teacherPic;
    }

    public void setTeacherPic(String teacherPic) {
        this.teacherPic = teacherPic;
    }

    public String getProfessional() {
        return professional;
    }

    public void setProfessional(String professional) {
        this.professional = professional;
    }

    public String getShowPrice() {
        return showPrice;
    }

    public void setShowPrice(String showPrice) {
        this.showPrice = showPrice;
    }

    /**
     * Returns the stored text as is and does no parsing, so a value such as "TRUE" or "1" comes
     * back unchanged.
     */
    public String getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(String isBuy) {
        this.isBuy = isBuy;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }
}
