/*
 * Holds one gift course: what it is, its price and share link, whether it has expired, two stock
 * counts, and a nested list of the receivers. The nested bean is itself an Entity with a picture
 * and a phone for each receiver.
 */
package com.example.zhijing.app.user.model;

import com.seldeno.mayi.base.model.Entity;

import java.util.List;

/**
 * A gift course with its stock and who received it.
 */
public class LessonModel extends Entity {

    private String courseId;
    private String title;
    private String realname;
    private String pic;
    /**
     * payPrice is text and is kept exactly as given.
     */
    private String payPrice;
    private String shareUrl;
    /**
     * Read through isHasExpire; false when never set.
     */
    private boolean hasExpire;
    /**
     * Both counts are ints that start at 0 and are not checked against each other here.
     */
    private int stock;
    private int usedStock;
    /**
     * Null until set, not an empty list, so callers check it before iterating.
     */
    private List<HaveReceiveCourseListBean> haveReceiveCourseList;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public boolean isHasExpire() {
        return hasExpire;
    }

    public void setHasExpire(boolean hasExpire) {
        this.hasExpire = hasExpire;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getUsedStock() {
        return usedStock;
    }

    public void setUsedStock(int usedStock) {
        this.usedStock = usedStock;
    }

    public List<HaveReceiveCourseListBean> getHaveReceiveCourseList() {
        return haveReceiveCourseList;
    }

    public void setHaveReceiveCourseList(List<HaveReceiveCourseListBean> haveReceiveCourseList) {
        this.haveReceiveCourseList = haveReceiveCourseList;
    }

    /**
     * Static, so entries can be created without a LessonModel; one entry per receiver.
     */
    public static class HaveReceiveCourseListBean extends Entity {

        private String pic;
        private String phone;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
