/*
 * Holds the data of a teacher's subscription page and has only getters and setters. Every field is
 * a String except isBuy, so the price and type are text that callers read as they need.
 */
package com.example.zhijing.app.fragment.details.fragmetn.model;

import com.seldeno.mayi.base.model.Entity;

/**
 * A teacher's subscription page: who, the price and the texts of the detail tab.
 */
public class DetailsModel extends Entity {

    private String teacherId;
    private String teacherName;
    private String teacherPic;
    private String cover;
    private String type;
    /**
     * isBuy defaults to false when never set, and its accessors are named getIsBuy and setIsBuy.
     */
    private boolean isBuy;
    /**
     * showPrice is display text and is not a number to calculate with.
     */
    private String showPrice;
    private String intro;
    private String proper;
    private String subnotice;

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(boolean isBuy) {
        this.isBuy = isBuy;
    }

    public String getShowPrice() {
        return showPrice;
    }

    public void setShowPrice(String showPrice) {
        this.showPrice = showPrice;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getProper() {
        return proper;
    }

    public void setProper(String proper) {
        this.proper = proper;
    }

    public String getSubnotice() {
        return subnotice;
    }

    public void setSubnotice(String subnotice) {
        this.subnotice = subnotice;
    }
}
