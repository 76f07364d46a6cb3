/*
 * Holds a teacher subscription offer as plain fields behind getters and setters: ints for teacher
 * id, price and price type, and text for name, cover, type name, intro and displayed price.
 */
package com.example.zhijing.app.fragment.details.model;

import com.seldeno.mayi.base.model.Entity;

/**
 * A teacher subscription to pay for; price is in cents.
 */
public class OrderModel extends Entity {

    private int teacherId;
    private String teacherName;
    private String cover;
    private String typeName;
    private String intro;
    /**
     * Display text kept apart from the int price; nothing here derives one from the other, so
     * changing price leaves showPrice as it was.
     */
    private String showPrice;
    private int price;
    /**
     * A plain int with no values defined in this class; it reads 0 until set.
     */
    private int priceType;

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getShowPrice() {
        return showPrice;
    }

    public void setShowPrice(String showPrice) {
        this.showPrice = showPrice;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
