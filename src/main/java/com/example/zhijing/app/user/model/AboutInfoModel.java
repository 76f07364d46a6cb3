/*
 * Holds the four text values of the about screen, each stored and read through its own setter and
 * getter; any of them is null until set.
 */
package com.example.zhijing.app.user.model;

import com.seldeno.mayi.base.model.Entity;

/**
 * Service contact and agreement shown on the about screen.
 */
public class AboutInfoModel extends Entity {

    /**
     * Kept as text, so leading zeros and separators stay exactly as given.
     */
    private String phone;
    private String email;
    private String wechatPublic;
    private String agreement;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWechatPublic() {
        return wechatPublic;
    }

    public void setWechatPublic(String wechatPublic) {
        this.wechatPublic = wechatPublic;
    }

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }
}
