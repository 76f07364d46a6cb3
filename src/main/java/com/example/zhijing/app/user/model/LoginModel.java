/*
 * Holds the single status code of the login check; 0 until set.
 */
package com.example.zhijing.app.user.model;

import com.seldeno.mayi.base.model.Entity;

/**
 * Answer of checkLogin.
 */
public class LoginModel extends Entity {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
