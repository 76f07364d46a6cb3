/*
 * Holds the data for one row of a ReadList: course identity and text, media paths for three
 * qualities, counts, and several status flags stored as strings. The flags isTryLearn, isBuy and
 * isFav each have two accessor pairs over one field, one returning the raw string and one parsing
 * it with Boolean.valueOf, so a write through either setter is seen by both getters. The int
 * fields count, courseSize and icontype read 0 until set, while every String field reads null.
 */
package com.example.zhijing.app.fragment.details.model;

import com.seldeno.mayi.base.model.Entity;

/**
 * Extends Entity; fields are declared among the accessors rather than in one block, which Java
 * allows because declaration order does not limit where a field can be used.
 */
public class ReadModel extends Entity {

    /**
     * Primitive int, so a value that was never set reads 0, not null.
     */
    private int count;
    private String listCover;

    public String getListCover() {
        return listCover;
    }

    public void setListCover(String listCover) {
        this.listCover = listCover;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    /**
     * Declared after its accessors; getHeadPic and setHeadPic above use it.
     */
    private String headPic;

    private String thisTitle;

    public String getThisTitle() {
        return thisTitle;
    }

    public void setThisTitle(String thisTitle) {
        this.thisTitle = thisTitle;
    }

    /**
     * Each of these three flags is a raw string; isTryLearn(), isBuy() and getIsCollect() give the
     * parsed Boolean forms.
     */
    private String isTryLearn;
    private String isBuy;
    private String isFav;
    private String columnId;

    public String getIsTryLearn() {
        return isTryLearn;
    }

    public void setIsTryLearn(String isTryLearn) {
        this.isTryLearn = isTryLearn;
    }

    public String getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(String isBuy) {
        this.isBuy = isBuy;
    }

    public String getIsFav() {
        return isFav;
    }

    public void setIsFav(String isFav) {
        this.isFav = isFav;
    }

    /** 课程id */
    private String courseId;
    private String courseTitle;
    private int courseSize;
    private String coursePic;
    private String courseIntro;
    private String created_at;
    private String courseStudyNum;
    private String courseFav;

    private String id;

    private String fileID;
    private String courseLowPath;
    private String courseMediumPath;
    private String courseHighPath;

    private String teacherId;

    private String chapterId;

    private String courseTime;
    private String detailTitle;
    /**
     * An int here, while similar values such as courseTime stay as text; it reads 0 until set.
     */
    private int icontype;
    private String url;

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    /**
     * Reads the same isFav field as getIsFav: true only when the text equals true in any letter
     * case, so null or "1" gives false.
     */
    public Boolean getIsCollect() {
        return Boolean.valueOf(isFav);
    }

    /**
     * Writes isFav, so this and setIsFav have the same effect.
     */
    public void setIsCollect(String isCollect) {
        this.isFav = isCollect;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getCourseStudyNum() {
        return courseStudyNum;
    }

    public void setCourseStudyNum(String courseStudyNum) {
        this.courseStudyNum = courseStudyNum;
    }

    public String getCourseFav() {
        return courseFav;
    }

    public void setCourseFav(String courseFav) {
        this.courseFav = courseFav;
    }

    /**
     * Parses the field that getIsTryLearn returns unchanged; for example "TRUE" gives true and "0"
     * gives false.
     */
    public Boolean isTryLearn() {
        return Boolean.valueOf(isTryLearn);
    }

    /**
     * Same effect as setIsTryLearn.
     */
    public void setTryLearn(String isTryLearn) {
        this.isTryLearn = isTryLearn;
    }

    /**
     * Parses the same isBuy text that getIsBuy returns unchanged; null gives false.
     */
    public Boolean isBuy() {
        return Boolean.valueOf(isBuy);
    }

    /**
     * Same effect as setIsBuy.
     */
    public void setBuy(String isBuy) {
        this.isBuy = isBuy;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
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
}
