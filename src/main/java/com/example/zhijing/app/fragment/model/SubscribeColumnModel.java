/*
 * Carries one subscription column for display: its id, name, intro, picture and type name, plus
 * the flags and two prices that decide how it is offered. Most flags are text, but isBuy and flag
 * are booleans, so callers test the two kinds differently.
 */
package com.example.zhijing.app.fragment.model;

import com.seldeno.mayi.base.model.Entity;

/**
 * A subscription column. hasTry "0" means it can't be tried; isBuy and flag are real booleans.
 */
public class SubscribeColumnModel extends Entity {

    private int id;
    private String name;
    private String intro;
    private String pic;
    private String typeName;
    /**
     * Text, so a check for "0" must compare strings; when never set the value is null, not "0".
     */
    private String hasTry;
    /**
     * Reached through getIsBuy and setIsBuy; a boolean field starts false, so an unset column
     * reads as not bought.
     */
    private boolean isBuy;
    /**
     * isFreeNow and isSpecial are text like hasTry and are null when never set.
     */
    private String isFreeNow;
    private String isSpecial;
    /**
     * Both prices are text, not numbers, so any sum or comparison needs parsing first.
     */
    private String stringPrice;
    private String salePrice;
    /**
     * Read through isFlag, not getFlag; false unless set.
     */
    private boolean flag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getHasTry() {
        return hasTry;
    }

    public void setHasTry(String hasTry) {
        this.hasTry = hasTry;
    }

    public boolean getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(boolean isBuy) {
        this.isBuy = isBuy;
    }

    public String getIsFreeNow() {
        return isFreeNow;
    }

    public void setIsFreeNow(String isFreeNow) {
        this.isFreeNow = isFreeNow;
    }

    public String getIsSpecial() {
        return isSpecial;
    }

    public void setIsSpecial(String isSpecial) {
        this.isSpecial = isSpecial;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getStringPrice() {
        return stringPrice;
    }

    public void setStringPrice(String stringPrice) {
        this.stringPrice = stringPrice;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }
}
