/*
 * Holds the head of a detail page for either kind of course, with its teacher, prices and page
 * text in separate fields behind getter and setter pairs. Both ids and both HTML fields exist side
 * by side. Nothing here ties one id to one HTML field or stops both from being set, so the caller
 * picks which pair to read. Flags come in two forms: isBuy and isCollect are booleans, while
 * isSpecial and isFreeNow are text.
 */
package com.example.zhijing.app.fragment.details.fragmetn.model;

import com.seldeno.mayi.base.model.Entity;

/**
 * Head of a course album (eliteId) or salon (salonId) with its teacher, prices and page text.
 */
public class MicroDetailsModel extends Entity {

    private String eliteId;
    private String salonId;
    /**
     * An int here, while both course ids are text and IntroduceModel keeps its teacherId as text;
     * it reads 0 until set.
     */
    private int teacherId;
    private String teacherName;
    private String teacherPic;
    private String professional;
    private String headPic;
    private String courseTitle;
    private String coursePic;
    private String courseIntro;
    private String eliteHTML;
    private String salonHTML;
    /**
     * Primitive booleans default to false, so a model whose setters never ran reports not bought
     * and not collected.
     */
    private boolean isBuy;
    private boolean isCollect;
    /**
     * Text flags with no parsing here; they stay null until set, so a check against a fixed string
     * must allow for null.
     */
    private String isSpecial;
    private String isFreeNow;
    /**
     * Both prices are text and kept apart; neither is computed from the other.
     */
    private String salePrice;
    private String showPrice;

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

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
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

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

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

    public String getEliteHTML() {
        return eliteHTML;
    }

    public void setEliteHTML(String eliteHTML) {
        this.eliteHTML = eliteHTML;
    }

    public String getSalonHTML() {
        return salonHTML;
    }

    public void setSalonHTML(String salonHTML) {
        this.salonHTML = salonHTML;
    }

    public boolean getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(boolean isBuy) {
        this.isBuy = isBuy;
    }

    public boolean getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public String getIsSpecial() {
        return isSpecial;
    }

    public void setIsSpecial(String isSpecial) {
        this.isSpecial = isSpecial;
    }

    public String getIsFreeNow() {
        return isFreeNow;
    }

    public void setIsFreeNow(String isFreeNow) {
        this.isFreeNow = isFreeNow;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getShowPrice() {
        return showPrice;
    }

    public void setShowPrice(String showPrice) {
        this.showPrice = showPrice;
    }
}
