/*
 * Data holder for one course entry, extending Entity, covering speaker, course, chapter, pricing,
 * path, purchase and favourite fields. Most accessors pass values straight through. getIsSpecial
 * and getIsFreeNow substitute "false" for a null or empty value, and isFlag parses the flag string
 * into a Boolean alongside the raw getFlag. Some values exist in both numeric and text form, such
 * as price (float) beside coursePrice, showPrice, salePrice and stringPrice (all String), so
 * callers must pick the field that matches their source.
 */
package com.example.zhijing.app.fragment.model;

import android.text.TextUtils;

import com.seldeno.mayi.base.model.Entity;

public class MicroCourseModel extends Entity {

    /**
     * courseId and id are separate String fields; nothing here keeps them in sync.
     */
    private String courseId;
    private String id;//id
    private String flag;
    private String realname;//主讲人
    private String pic;//头像
    private String intro;//简介
    private String courseTitle;//课程标题
    /**
     * This is the only float price; the other price fields are Strings and are not derived from
     * it.
     */
    private float price;//价格
    private int courseCount;//课程数量
    private String coursePic;//课程图片
    private String chapterId;
    /**
     * chapterCount is a String while courseCount is an int; the two are stored independently.
     */
    private String chapterCount;
    private String eliteId;
    private String coursePrice;
    private int buyCount;//购买人数
    private String showPrice;
    /**
     * icontype is an int code with no mapping in this class.
     */
    private int icontype;
    private String courseTime;//时常

    private String courseLowPath;//低码率
    private String courseMediumPath;//中等清晰度
    private String courseHighPath;//高清

    private String fileID;
    /**
     * isFav is a String with no parsing or default here, unlike flag.
     */
    private String isFav;
    private String detailTitle;
    /**
     * courseSize is an int here, whereas FreeColumnModel keeps it as a String and rewrites
     * "false"; no such rewrite happens in this class.
     */
    private int courseSize;
    private String salonId;//精英沙龙ID
    private String url;

    /**
     * Kept as a String with no default, so getIsBuy returns null when it was never set.
     */
    private String isBuy;//是否购买
    private String listCover;

    private String salePrice;
    private String isFreeNow;
    private String isSpecial;

    /**
     * stringPrice and stringType are free text with no defaults or conversion.
     */
    private String stringPrice;
    private String stringType;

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

    public String getIsSpecial() {
        // TextUtils.isEmpty is true for both null and "", so either one yields the string "false".
        // Any other text, including "0" or "no", is returned unchanged.
        return TextUtils.isEmpty(isSpecial) ? "false" : isSpecial;
    }

    public void setIsSpecial(String isSpecial) {

        this.isSpecial = isSpecial;
    }

    public String getIsFreeNow() {
        // Same rule as getIsSpecial: null or "" becomes "false", and anything else comes back as
        // stored.
        return TextUtils.isEmpty(isFreeNow) ? "false" : isFreeNow;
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

    public String getListCover() {
        return listCover;
    }

    public void setListCover(String listCover) {
        this.listCover = listCover;
    }

    public String getSalonId() {
        return salonId;
    }

    public void setSalonId(String salonId) {
        this.salonId = salonId;
    }

    public String getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(String isBuy) {
        this.isBuy = isBuy;
    }

    public String getEliteId() {
        return eliteId;
    }

    public void setEliteId(String eliteId) {
        this.eliteId = eliteId;
    }

    public String getCoursePrice() {
        return coursePrice;
    }

    public void setCoursePrice(String coursePrice) {
        this.coursePrice = coursePrice;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public String getCourseLowPath() {
        return courseLowPath;
    }

    public void setCourseLowPath(String courseLowPath) {
        this.courseLowPath = courseLowPath;
    }

    public String getCourseMediumPath() {
        return courseMediumPath;
    }

    public void setCourseMediumPath(String courseMediumPath) {
        this.courseMediumPath = courseMediumPath;
    }

    public String getCourseHighPath() {
        return courseHighPath;
    }

    public void setCourseHighPath(String courseHighPath) {
        this.courseHighPath = courseHighPath;
    }

    public int getCourseSize() {
        return courseSize;
    }

    public void setCourseSize(int courseSize) {
        this.courseSize = courseSize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIcontype() {
        return icontype;
    }

    public void setIcontype(int icontype) {
        this.icontype = icontype;
    }

    public String getCourseTime() {
        return courseTime;
    }

    public void setCourseTime(String courseTime) {
        this.courseTime = courseTime;
    }

    public String getDetailTitle() {
        return detailTitle;
    }

    public void setDetailTitle(String detailTitle) {
        this.detailTitle = detailTitle;
    }

    public String getIsFav() {
        return isFav;
    }

    public void setIsFav(String isFav) {
        this.isFav = isFav;
    }

    /**
     * Returns the raw string; isFlag gives its parsed Boolean form.
     */
    public String getFlag() {
        return flag;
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

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getCourseCount() {
        return courseCount;
    }

    public void setCourseCount(int courseCount) {
        this.courseCount = courseCount;
    }

    public String getCoursePic() {
        return coursePic;
    }

    public void setCoursePic(String coursePic) {
        this.coursePic = coursePic;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public String getShowPrice() {
        return showPrice;
    }

    public void setShowPrice(String showPrice) {
        this.showPrice = showPrice;
    }

    public Boolean isFlag() {
        // Boolean.valueOf(String) yields true only for "true" in any letter case, so null, "", "1"
        // or "yes" all give false. The result is a boxed Boolean and is never null.
        return Boolean.valueOf(flag);
    }

    /**
     * This setter sits apart from getFlag, but both use the same field, so isFlag always reflects
     * the last value set.
     */
    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(String chapterCount) {
        this.chapterCount = chapterCount;
    }
}
