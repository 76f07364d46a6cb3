/*
 * Groups a list of CourseListBean items under a child name and a child tag id; all three are plain
 * properties set and read through accessors.
 */
package com.example.zhijing.app.fragment.model;

import java.util.List;

public class CouseModel {

    private String childName;
    private int childTagId;

    private List<CourseListBean> childList;

    public int getChildTagId() {
        return childTagId;
    }

    public void setChildTagId(int childTagId) {
        this.childTagId = childTagId;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public List<CourseListBean> getChildList() {
        return childList;
    }

    public void setChildList(List<CourseListBean> childList) {
        this.childList = childList;
    }

    @Override
    public String toString() {
        // Prints the name and the list through each bean's toString; childTagId does not appear.
        return "CouseModel{" +
                "childName='" + childName + '\'' +
                ", childList=" + childList +
                '}';
    }
}
