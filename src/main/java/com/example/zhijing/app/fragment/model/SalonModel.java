/*
 * Plain holder for one salon entry. Unlike MicroCourseModel, it does not extend Entity and stores
 * every field, including price, counts and flag, as a String. Only getIsFreeNow and getIsSpecial
 * add logic, turning a null or empty value into "false"; every other accessor returns or stores
 * the value as given.
 */
package com.example.zhijing.app.fragment.model;

import android.text.TextUtils;

public class SalonModel {

    private String id;
    private String stringType;
    private String stringPrice;
    private String realname;
    private String pic;
    private String intro;
    private String courseTitle;
    /**
     * salonId sits beside id, and the class does not link or check the two.
     */
    private String salonId;
    private String isFreeNow;
    private String isSpecial;
    /**
     * salePrice, showPrice and stringPrice are independent strings; none is computed from another.
     */
    private String salePrice;

    /**
     * price is a String here, where MicroCourseModel uses a float, so any numeric work needs
     * parsing by the caller.
     */
    private String price;
    private String showPrice;
    private String coursePic;
    /**
     * courseCount and buyCount are Strings, so a missing value reads as null rather than 0.
     */
    private String courseCount;
    private String buyCount;
    private String isBuy;
    private String flag;

    public String getStringType() {
        return stringType;
    }

    public void setStringType(String stringType) {
        this.stringType = stringType;
    }

    public String getStringPrice() {
        return stringPrice;
    }

    public void setStringPrice(String stringPrice) {
        this.stringPrice = stringPrice;
    }

    public String getIsFreeNow() {
        // TextUtils.isEmpty covers null and "", so a field never set reads as "false". A set value
        // such as "true" is returned unchanged.
        return TextUtils.isEmpty(isFreeNow) ? "false" : isFreeNow;
    }

    public void setIsFreeNow(String isFreeNow) {
        this.isFreeNow = isFreeNow;
    }

    public String getIsSpecial() {
        // Same defaulting as getIsFreeNow.
        return TextUtils.isEmpty(isSpecial) ? "false" : isSpecial;
    }

    public void setIsSpecial(String isSpecial) {
        this.isSpecial = isSpecial;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getSalonId() {
        return salonId;
    }

    public void setSalonId(String salonId) {
        this.salonId = salonId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCoursePic() {
        return coursePic;
    }

    public void setCoursePic(String coursePic) {
        this.coursePic = coursePic;
    }

    public String getCourseCount() {
        return courseCount;
    }

    public void setCourseCount(String courseCount) {
        this.courseCount = courseCount;
    }

    public String getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }

    public String getShowPrice() {
        return showPrice;
    }

    public void setShowPrice(String showPrice) {
        this.showPrice = showPrice;
    }

    public String getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(String isBuy) {
        this.isBuy = isBuy;
    }

    public String getFlag() {
        // Returns the raw text. There is no Boolean parse like MicroCourseModel.isFlag, so callers
        // compare strings themselves.
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
