/*
 * Holds one community topic as four plain values, each stored and read only through its own setter
 * and getter.
 */
package com.example.zhijing.app.fragment.model;

import com.seldeno.mayi.base.model.Entity;

/**
 * A topic of the community list; num is how many joined it.
 */
public class CommunityModel extends Entity {

    /**
     * The id is text, while the count below is an int.
     */
    private String topicId;
    private String title;
    /**
     * An int, so the count is 0 when it was never set.
     */
    private int num;
    private String cover;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
