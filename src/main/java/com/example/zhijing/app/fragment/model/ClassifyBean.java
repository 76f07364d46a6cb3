package com.example.zhijing.app.fragment.model;

/**
 * One of the category entries at the top of the find tab: its name, its picture (a drawable id)
 * and the tag id of the course list it opens.
 */
public class ClassifyBean {

    private String classifyName;
    private int classifyPic;
    private int tagId;

    public ClassifyBean(String classifyName, int classifyPic, int tagId) {
        this.classifyName = classifyName;
        this.classifyPic = classifyPic;
        this.tagId = tagId;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public int getClassifyPic() {
        return classifyPic;
    }

    public int getTagId() {
        return tagId;
    }
}
