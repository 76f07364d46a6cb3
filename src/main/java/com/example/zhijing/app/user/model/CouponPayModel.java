/*
 * Holds one coupon offered at payment: its id and code, its kind, the two amounts, and the price
 * left once it is applied.
 */
package com.example.zhijing.app.user.model;

import com.seldeno.mayi.base.model.Entity;

/**
 * A coupon that fits a payment, with the price left after it (discountPrice).
 */
public class CouponPayModel extends Entity {

    /**
     * Text here, unlike the int id of CouponModel.
     */
    private String id;
    private String couponCode;
    private int type;
    private String total;
    private String reduce;
    /**
     * Held as text, so a caller shows it as given or parses it before any sum.
     */
    private String discountPrice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getReduce() {
        return reduce;
    }

    public void setReduce(String reduce) {
        this.reduce = reduce;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }
}
