/*
 * Holds one coupon of the user: its id, name and kind, the two amounts the kind uses, its text,
 * end time and state, and the course or category it is limited to.
 */
package com.example.zhijing.app.user.model;

import com.seldeno.mayi.base.model.Entity;

/**
 * A coupon of the user. type 0 is a cash coupon, 1 a discount, 2 a threshold one (reduce off from
 * total); rangeType 0 is any course and 4 one category (mainTag).
 */
public class CouponModel extends Entity {

    private int id;
    private String couponName;
    private int type;
    /**
     * total and reduce are text, so they must be parsed before any arithmetic.
     */
    private String total;
    private String reduce;
    private String intro;
    /**
     * experTime is text, not a date type, so comparing it with the clock needs parsing.
     */
    private String experTime;
    /**
     * status is a code that is not checked here; 0 when never set.
     */
    private int status;
    /**
     * Defaults to 0, so a coupon whose range was never set reads as valid for any course.
     */
    private int rangeType;
    /**
     * courseId and mainTag narrow the range; for rangeType 4 the category in mainTag applies.
     */
    private String courseId;
    private int mainTag;
    /**
     * The label text of that category, kept next to the mainTag id.
     */
    private String tagName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getReduce() {
        return reduce;
    }

    public void setReduce(String reduce) {
        this.reduce = reduce;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getExperTime() {
        return experTime;
    }

    public void setExperTime(String experTime) {
        this.experTime = experTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRangeType() {
        return rangeType;
    }

    public void setRangeType(int rangeType) {
        this.rangeType = rangeType;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public int getMainTag() {
        return mainTag;
    }

    public void setMainTag(int mainTag) {
        this.mainTag = mainTag;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
