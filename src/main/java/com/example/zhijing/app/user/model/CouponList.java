/*
 * Wraps the user's coupons in a list that getList and getData both return.
 */
package com.example.zhijing.app.user.model;

import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class CouponList extends Entity implements ListEntity<CouponModel> {

    /**
     * Starts empty; setData keeps the list it is given, null included.
     */
    private List<CouponModel> data = new ArrayList<>();

    @Override
    public List<CouponModel> getList() {
        return data;
    }

    public List<CouponModel> getData() {
        return data;
    }

    public void setData(List<CouponModel> data) {
        this.data = data;
    }
}
