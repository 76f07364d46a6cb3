package com.example.zhijing.app.user.model;

import com.seldeno.mayi.base.model.Entity;

/**
 * The WeChat user info that the share SDK hands back.
 */
public class ShareModel extends Entity {

    private String unionid;

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
