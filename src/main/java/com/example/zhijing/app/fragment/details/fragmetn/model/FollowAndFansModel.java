/*
 * Holds two lists of users, fans and follows, whose entries share the same five fields. hasFollow
 * is stored as received and turned into a Boolean only when read.
 */
package com.example.zhijing.app.fragment.details.fragmetn.model;

import com.seldeno.mayi.base.model.Entity;

import java.util.ArrayList;

/**
 * Who a user follows and who follows them. hasFollow is kept as the text "true" or "false" and read
 * as a Boolean.
 */
public class FollowAndFansModel extends Entity {

    /**
     * Both lists stay null until set, so callers must handle null as well as empty.
     */
    private ArrayList<Fans> fansList;
    private ArrayList<Follow> followList;

    public ArrayList<Fans> getFansList() {
        return fansList;
    }

    public void setFansList(ArrayList<Fans> fansList) {
        this.fansList = fansList;
    }

    public ArrayList<Follow> getFollowList() {
        return followList;
    }

    public void setFollowList(ArrayList<Follow> followList) {
        this.followList = followList;
    }

    public static class Fans extends Entity {

        private String id;
        private String realname;
        private String intro;
        private String pic;
        /**
         * Stored as text so the raw value is kept; the getter below turns it into a Boolean.
         */
        private String hasFollow;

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

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        /**
         * Boolean.valueOf gives true only for "true", ignoring case. null, "", "1" or "false" all
         * give false, and the result is never null.
         */
        public Boolean getHasFollow() {
            return Boolean.valueOf(hasFollow);
        }

        public void setHasFollow(String hasFollow) {
            this.hasFollow = hasFollow;
        }
    }

    /**
     * Follow repeats the fields and the text-to-Boolean read of Fans, so a change to one class
     * needs the same change in the other.
     */
    public static class Follow extends Entity {

        private String id;
        private String realname;
        private String intro;
        private String pic;
        private String hasFollow;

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

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public Boolean getHasFollow() {
            return Boolean.valueOf(hasFollow);
        }

        public void setHasFollow(String hasFollow) {
            this.hasFollow = hasFollow;
        }
    }
}
