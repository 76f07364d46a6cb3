/*
 * Holds a user's public page: profile text, follower and following counts as text, whether the
 * viewer follows them, and their comments. The comments are NewestModel objects, so each one
 * brings that class's getIsLike conversion with it.
 */
package com.example.zhijing.app.fragment.details.model;

import com.example.zhijing.app.fragment.details.fragmetn.model.NewestModel;
import com.seldeno.mayi.base.model.Entity;

import java.util.List;

/**
 * A user's public page: the profile, follow counts and a page of their comments.
 */
public class PersonalModel extends Entity {

    private String id;
    private String realname;
    private String pic;
    private String intro;
    /**
     * Counts kept as text, so arithmetic such as adding one after a follow needs a conversion
     * first; null means unset.
     */
    private String fansNum;
    private String followNum;
    /**
     * Primitive, so it reads false until set. setHasFollow does not touch fansNum, so the two are
     * updated separately.
     */
    private boolean hasFollow;
    private List<NewestModel> comments;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getFansNum() {
        return fansNum;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    public String getFollowNum() {
        return followNum;
    }

    public void setFollowNum(String followNum) {
        this.followNum = followNum;
    }

    public boolean getHasFollow() {
        return hasFollow;
    }

    public void setHasFollow(boolean hasFollow) {
        this.hasFollow = hasFollow;
    }

    public List<NewestModel> getComments() {
        return comments;
    }

    public void setComments(List<NewestModel> comments) {
        this.comments = comments;
    }
}
