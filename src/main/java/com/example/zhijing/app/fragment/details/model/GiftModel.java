/*
 * Holds one gifted purchase as plain fields behind getter and setter pairs: ints for id, type and
 * the two stock counts, text for title, picture, link, price and expiry, and a boolean for expiry.
 */
package com.example.zhijing.app.fragment.details.model;

import com.seldeno.mayi.base.model.Entity;

/**
 * A course bought as a gift, with how many copies are left and given.
 */
public class GiftModel extends Entity {

    private int id;
    private int type;
    private String title;
    private String pic;
    private String url;
    /**
     * Price and expiry time are text, so neither is parsed or checked here.
     */
    private String payPrice;
    private String expiraTime;
    /**
     * Two independent ints, both 0 until set; this class neither checks them against each other
     * nor derives one from the other.
     */
    private int stock;
    private int usedStock;
    private boolean hasExpire;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public String getExpiraTime() {
        return expiraTime;
    }

    public void setExpiraTime(String expiraTime) {
        this.expiraTime = expiraTime;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getUsedStock() {
        return usedStock;
    }

    public void setUsedStock(int usedStock) {
        this.usedStock = usedStock;
    }

    /**
     * A boolean getter named with "is"; it reads false until set and is not computed from
     * expiraTime.
     */
    public boolean isHasExpire() {
        return hasExpire;
    }

    public void setHasExpire(boolean hasExpire) {
        this.hasExpire = hasExpire;
    }
}
