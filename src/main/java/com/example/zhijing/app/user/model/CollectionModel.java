/*
 * Holds one collected or bought course row as nine plain values, each stored and read only through
 * its own setter and getter. Ids and flags are text, except isUpdate, which is an int.
 */
package com.example.zhijing.app.user.model;

import com.seldeno.mayi.base.model.Entity;

/**
 * A collected or bought course row; the title, intro and label parts are the ones
 * Utils.setCourseItemData shows.
 */
public class CollectionModel extends Entity {

    private String courseId;
    private String courseTitle;
    private String courseIntro;
    /**
     * tagName is the label text itself, so no lookup is needed to show it.
     */
    private String tagName;
    private String listCover;
    /**
     * isSpecial and isFreeNow are text flags that are null when never set, so a check must handle
     * null as well as their values.
     */
    private String isSpecial;
    private String isFreeNow;
    /**
     * An int, unlike the text flags above; 0 when never set.
     */
    private int isUpdate;
    private String recent;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getCourseIntro() {
        return courseIntro;
    }

    public void setCourseIntro(String courseIntro) {
        this.courseIntro = courseIntro;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getListCover() {
        return listCover;
    }

    public void setListCover(String listCover) {
        this.listCover = listCover;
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

    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getRecent() {
        return recent;
    }

    public void setRecent(String recent) {
        this.recent = recent;
    }
}
