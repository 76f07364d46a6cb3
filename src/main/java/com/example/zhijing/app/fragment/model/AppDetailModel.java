/*
 * Holds the detail of an offline course as text fields for the page address, the two form pages
 * and two contact details, plus an int purchase flag.
 */
package com.example.zhijing.app.fragment.model;

import com.seldeno.mayi.base.model.Entity;

/**
 * Detail of an offline course to apply for: the page to show, the sign-up and question pages, and
 * contacts.
 */
public class AppDetailModel extends Entity {

    private String url;
    /**
     * An int here, unlike the boolean or text isBuy in other models of this app; it reads 0 until
     * set, and no values are defined in this class.
     */
    private int isBuy;
    private String qq;
    private String tel;
    private String qsUrl;
    private String bmUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getQsUrl() {
        return qsUrl;
    }

    public void setQsUrl(String qsUrl) {
        this.qsUrl = qsUrl;
    }

    public String getBmUrl() {
        return bmUrl;
    }

    public void setBmUrl(String bmUrl) {
        this.bmUrl = bmUrl;
    }
}
