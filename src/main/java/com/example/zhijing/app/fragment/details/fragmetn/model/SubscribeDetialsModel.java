/*
 * Holds the head of a subscription column: its name and cover, purchase and trial flags, several
 * price strings, three video paths and a file size. All are plain fields behind getter and setter
 * pairs. No field is computed from another, so prices and paths stay exactly as the setters left
 * them.
 */
package com.example.zhijing.app.fragment.details.fragmetn.model;

import com.seldeno.mayi.base.model.Entity;

/**
 * Head of a subscription column: prices as text, its trailer video and the page shown in the detail
 * tab.
 */
public class SubscribeDetialsModel extends Entity {

    private String id;
    private String columnName;
    private String cover;
    private String url;
    /**
     * Primitive booleans, so both read false until set.
     */
    private boolean isBuy;
    private boolean hasTry;
    /**
     * Text flags, null until set, with no parsing here.
     */
    private String isSpecial;
    private String isFreeNow;
    /**
     * Three separate price texts; none is derived from the others, and all stay null until set.
     */
    private String price;
    private String salePrice;
    private String stringPrice;
    /**
     * One path per quality level, each independent. Any of them may be null while the others are
     * set, so a caller choosing a quality has to check the one it picks.
     */
    private String courseHighPath;
    private String courseMediumPath;
    private String courseLowPath;
    /**
     * Kept as text with no unit fixed by this class.
     */
    private String fileSize;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(boolean isBuy) {
        this.isBuy = isBuy;
    }

    public boolean getHasTry() {
        return hasTry;
    }

    public void setHasTry(boolean hasTry) {
        this.hasTry = hasTry;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getStringPrice() {
        return stringPrice;
    }

    public void setStringPrice(String stringPrice) {
        this.stringPrice = stringPrice;
    }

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

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
