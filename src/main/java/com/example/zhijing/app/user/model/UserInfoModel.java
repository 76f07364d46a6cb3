/*
 * Carries a numeric user id and a token as a bean; unlike UserInfo's String id, userId is an int
 * and reads 0 if it was never set.
 */
package com.example.zhijing.app.user.model;

import com.seldeno.mayi.base.model.Entity;

/**
 * Answer of validateOpenid for a linked account.
 */
public class UserInfoModel extends Entity {

    private int userId;
    private String token;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
