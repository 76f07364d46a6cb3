/*
 * Holds one page of orders for the shared list base class: getList and getData return the same
 * list object, which starts empty, so callers get null only after setData(null).
 */
package com.example.zhijing.app.user.model;

import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class OrderModelList extends Entity implements ListEntity<OrderModel> {

    private List<OrderModel> data = new ArrayList<>();

    @Override
    public List<OrderModel> getList() {
        return data;
    }

    public List<OrderModel> getData() {
        return data;
    }

    public void setData(List<OrderModel> data) {
        this.data = data;
    }
}
