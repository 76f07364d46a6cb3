/*
 * Row model for a course list that can also act as a group header. The no-argument constructor
 * leaves viewType at 3. The three-argument constructor sets a group name, a caller-chosen viewType
 * and a child tag id. Course fields and the nested list of this same type are filled through
 * setters, so one bean can hold further beans under it.
 */
package com.example.zhijing.app.fragment.model;

import java.util.List;

public class CourseListBean {
    /**
     * Starts at 3 for beans made with the no-argument constructor; only the three-argument
     * constructor or setViewType change it.
     */
    private int viewType = 3;

    private String GroupName;

    private int courseId;
    private String courseTitle;
    private String courseIntro;
    private String coursePic;
    private String listCover;
    private String tagName;
    /**
     * Nested beans of this same type; null until setList is called.
     */
    private List<CourseListBean> list;
    private String isSpecial;
    private String isFreeNow;
    private int childTagId;

    public CourseListBean() {
    }

    /**
     * The tagId argument is stored as childTagId, and course fields stay at their defaults (0 or
     * null) until set.
     */
    public CourseListBean(String GroupName, int viewType, int tagId) {
        this.GroupName = GroupName;
        this.viewType = viewType;
        this.childTagId = tagId;
    }

    public int getChildTagId() {
        return childTagId;
    }

    public void setChildTagId(int childTagId) {
        this.childTagId = childTagId;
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

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public List<CourseListBean> getList() {
        return list;
    }

    public void setList(List<CourseListBean> list) {
        this.list = list;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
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

    public String getCoursePic() {
        return coursePic;
    }

    public void setCoursePic(String coursePic) {
        this.coursePic = coursePic;
    }

    public String getListCover() {
        return listCover;
    }

    public void setListCover(String listCover) {
        this.listCover = listCover;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public String toString() {
        // Prints the nested list through each element's own toString, so nested beans appear
        // inline. isSpecial, isFreeNow and childTagId are left out of the string.
        return "CourseListBean{" +
                "viewType=" + viewType +
                ", list=" + list +
                ", GroupName='" + GroupName + '\'' +
                ", courseId=" + courseId +
                ", courseTitle='" + courseTitle + '\'' +
                ", courseIntro='" + courseIntro + '\'' +
                ", coursePic='" + coursePic + '\'' +
                ", listCover='" + listCover + '\'' +
                ", tagName='" + tagName + '\'' +
                '}';
    }
}
