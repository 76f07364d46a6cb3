/*
 * Holds four text fields describing a community topic's head, each behind a plain getter and
 * setter with no checks, so any of them reads null until set.
 */
package com.example.zhijing.app.fragment.details.model;

import com.seldeno.mayi.base.model.Entity;

/**
 * Head of a community topic: its cover, title, administrator and description.
 */
public class CommunityDetail extends Entity {

    private String title;
    private String cover;
    /**
     * Only a name is kept here, with no id beside it.
     */
    private String realname;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
