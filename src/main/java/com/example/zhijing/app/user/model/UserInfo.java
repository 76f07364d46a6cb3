/*
 * A plain bean of the logged-in user as a single object, filled through its setters and read back
 * through its getters. No setter checks its value, so a String field left unset stays null and
 * status stays 0.
 */
package com.example.zhijing.app.user.model;

import com.seldeno.mayi.base.model.Entity;

/**
 * Logged-in user as the server sends it; saved whole by AppContext.doLogin.
 */
public class UserInfo extends Entity {

    /**
     * Utils.toLogin treats a user as logged in only when this id is non-blank, so a UserInfo with
     * a null or empty id counts as logged out.
     */
    private String id;
    private String username;
    /**
     * Utils.Statistics sends this phone to the server along with the device data.
     */
    private String phone;
    private String pic;
    private String realname;
    private String intro;
    private String token;
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
