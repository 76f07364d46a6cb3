/*
 * Holds one comment on a topic, with its author, images and counts. It also has three int slots
 * (action, tag, position) that callers fill in before passing the object on. Every getter returns
 * its field unchanged except getIsLike, which turns the stored text into a Boolean on each call.
 */
package com.example.zhijing.app.fragment.details.fragmetn.model;

import com.seldeno.mayi.base.model.Entity;

import java.util.List;

/**
 * A topic comment. isLike is kept as the text "true" or "false" and read as a Boolean; likenum and
 * replynum are numbers as text. action, tag and position are set by the screens when a like or a
 * tap is passed on through EventBus.
 */
public class NewestModel extends Entity {

    private String commentId;
    private String topicId;
    private String title;
    private String userId;
    private String adminId;
    private String realname;
    private String headPic;
    private String content;
    private String created_at;
    /**
     * Null until setPic runs; imageType is a separate int and is not derived from the size of this
     * list.
     */
    private List<String> pic;
    private int imageType;
    private int top;
    private int elite;
    /**
     * Stored exactly as given to setIsLike; only the getter converts it.
     */
    private String isLike;
    /**
     * Counts held as text, so arithmetic on them needs a conversion, and the caller must handle a
     * null or non-numeric value.
     */
    private String likenum;
    private String replynum;
    /**
     * All three start at 0 and change only through their setters.
     */
    private int action;
    private int tag;
    private int position;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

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

    public List<String> getPic() {
        return pic;
    }

    public void setPic(List<String> pic) {
        this.pic = pic;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getElite() {
        return elite;
    }

    public void setElite(int elite) {
        this.elite = elite;
    }

    /**
     * Uses Boolean.valueOf(String), which gives true only for "true" in any letter case. For
     * example, "true" and "TRUE" give true, while "1", "yes" or a null field give false. It never
     * returns null, so an unset field reads as not liked.
     */
    public Boolean getIsLike() {
        return Boolean.valueOf(isLike);
    }

    /**
     * Takes text while the getter returns a Boolean, so to mark a like a caller passes the string
     * "true", not a boolean.
     */
    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public String getLikenum() {
        return likenum;
    }

    public void setLikenum(String likenum) {
        this.likenum = likenum;
    }

    public String getReplynum() {
        return replynum;
    }

    public void setReplynum(String replynum) {
        this.replynum = replynum;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
