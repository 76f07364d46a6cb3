/*
 * Holds one reply to a topic comment, with its author and time as text and a list of further
 * replies of the same type. One object can therefore head a tree of replies of any depth.
 */
package com.example.zhijing.app.fragment.details.model;

import com.seldeno.mayi.base.model.Entity;

import java.util.List;

/**
 * A reply under a topic comment; repeat holds the replies to it.
 */
public class TopicDetailModel extends Entity {

    private String id;
    private String userId;
    private String adminId;
    private String realname;
    private String headPic;
    private String content;
    private String created_at;
    /**
     * Null until setRepeat runs, so a walk down the tree has to treat both null and an empty list
     * as a leaf. Nothing here prevents an object from appearing in its own list, so a recursive
     * walk ends only if the data has no cycles.
     */
    private List<TopicDetailModel> repeat;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAdminId() {
        return adminId;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public List<TopicDetailModel> getRepeat() {
        return repeat;
    }

    public void setRepeat(List<TopicDetailModel> repeat) {
        this.repeat = repeat;
    }
}
