/*
 * Data holder for one free-column course item, extending Entity, with plain getters and setters
 * for ids, titles, pictures, the low, medium and high path strings, size, play count and
 * timestamp. The only accessor with logic is getCourseSize, which rewrites a value of "false" to
 * "0". isIsclick returns the raw int rather than a boolean.
 */
package com.example.zhijing.app.fragment.model;

import com.seldeno.mayi.base.model.Entity;

public class FreeColumnModel extends Entity {


    /**
     * id
     * courseTitle
     * coursePic
     * courseTime
     * fileID
     * icontype
     * detailTitle
     * chapterId
     * teacherId
     * courseLowPath
     * courseMediumPath
     * courseHighPath
     * courseSize
     * coursePlayCount
     * created_at
     * isclick
     * headPic
     * url
     */

    private int id;
    private String courseTitle;
    private String coursePic;
    /**
     * courseTime is an int here, unlike the String courseTime in MicroCourseModel.
     */
    private int courseTime;
    private String fileID;
    private int icontype;
    private String detailTitle;
    private int chapterId;
    private int teacherId;
    /**
     * The low, medium and high path fields are stored independently; nothing in this class picks
     * one of them.
     */
    private String courseLowPath;
    private String courseMediumPath;
    private String courseHighPath;
    /**
     * Kept as a String, so it can hold the literal "false", which getCourseSize turns into "0".
     */
    private String courseSize;
    private String coursePlayCount;
    private String created_at;
    private int isclick;
    private String headPic;
    private String url;

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    /**
     * Despite the is- prefix, this returns the stored int unchanged, so callers must compare it
     * numerically rather than treat it as a boolean.
     */
    public int isIsclick() {
        return isclick;
    }

    public void setIsclick(int isclick) {
        this.isclick = isclick;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    public int getCourseTime() {
        return courseTime;
    }

    public void setCourseTime(int courseTime) {
        this.courseTime = courseTime;
    }

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public int getIcontype() {
        return icontype;
    }

    public void setIcontype(int icontype) {
        this.icontype = icontype;
    }

    public String getDetailTitle() {
        return detailTitle;
    }

    public void setDetailTitle(String detailTitle) {
        this.detailTitle = detailTitle;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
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

    public String getCourseSize() {
        // The constant comes first in the comparison, so a null courseSize passes through as null.
        // When the value is "false", the field itself is overwritten. For example,
        // setCourseSize("false") followed by getCourseSize() gives "0", and later reads also see
        // "0" until setCourseSize is called again.
        if ("false".equals(courseSize)) {
            courseSize = "0";
        }
        return courseSize;
    }

    public void setCourseSize(String courseSize) {
        this.courseSize = courseSize;
    }

    public String getCoursePlayCount() {
        return coursePlayCount;
    }

    public void setCoursePlayCount(String coursePlayCount) {
        this.coursePlayCount = coursePlayCount;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
