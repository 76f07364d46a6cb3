/*
 * Holds one order: its two ids, course, title, cover, time, price type and paid price, its status,
 * and for a subscription order a nested list of the products in it. Each nested OrderModelTittle
 * is an Entity with its own product and course ids, title, cover and price.
 */
package com.example.zhijing.app.user.model;

import com.seldeno.mayi.base.model.Entity;

import java.util.List;

/**
 * An order of the user; orderTittle lists the products of a subscription order.
 */
public class OrderModel extends Entity {

    /**
     * orderId and orderSn are two separate values, both kept as text.
     */
    private String orderId;
    private String orderSn;
    private String courseId;
    private String title;
    private String cover;
    private String created_at;
    /**
     * priceType and payPrice are text, so payPrice must be parsed before any arithmetic.
     */
    private String priceType;
    private String payPrice;
    /**
     * An int code; 0 when never set.
     */
    private int status;
    /**
     * Null until set, so callers check it before iterating.
     */
    private List<OrderModelTittle> orderTittle;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<OrderModelTittle> getOrderTittle() {
        return orderTittle;
    }

    public void setOrderTittle(List<OrderModelTittle> orderTittle) {
        this.orderTittle = orderTittle;
    }

    /**
     * Static, so list items are built without an outer order; each carries its own courseId, held
     * apart from the order's.
     */
    public static class OrderModelTittle extends Entity {

        private String productId;
        private String courseId;
        private String title;
        private String cover;
        /**
         * Each product's price is text and separate from the order's payPrice.
         */
        private String price;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
