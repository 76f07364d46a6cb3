/*
 * Holds one page of a category's course list as two lists of nested types. Catalog entries pair an
 * id with a tag name, and each Info entry describes one course. hasCatalog is stored as text and
 * decides nothing inside this class; the caller reads it and then chooses which lists to use. Both
 * lists stay null until their setters run, so an unset page yields null rather than an empty list.
 */
package com.example.zhijing.app.fragment.details.model;

import com.seldeno.mayi.base.model.Entity;

import java.util.List;

/**
 * A page of a category's course list. hasCatalog "1" means the second-level tags in catalog show as
 * tabs.
 */
public class CourseListModel extends Entity {

    /**
     * Text, so a check for the value "1" named in the class comment must compare with the string
     * "1", not the number 1; null means it was never set.
     */
    private String hasCatalog;
    private List<Catalog> catalog;
    private List<Info> info;

    public String getHasCatalog() {
        return hasCatalog;
    }

    public void setHasCatalog(String hasCatalog) {
        this.hasCatalog = hasCatalog;
    }

    public List<Catalog> getCatalog() {
        return catalog;
    }

    public void setCatalog(List<Catalog> catalog) {
        this.catalog = catalog;
    }

    public List<Info> getInfo() {
        return info;
    }

    public void setInfo(List<Info> info) {
        this.info = info;
    }

    /**
     * A tag entry; its id is text, like every id in this file.
     */
    public static class Catalog extends Entity {

        private String id;
        private String tagName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }
    }

    /**
     * One course in the list. Its tagName is a field of its own, and no code links it to any
     * Catalog entry. isSpecial and isFreeNow are text flags, null until set.
     */
    public static class Info extends Entity {

        private String courseId;
        private String courseTitle;
        private String courseIntro;
        private String tagName;
        private String listCover;
        private String isSpecial;
        private String isFreeNow;

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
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

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public String getListCover() {
            return listCover;
        }

        public void setListCover(String listCover) {
            this.listCover = listCover;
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
    }
}
