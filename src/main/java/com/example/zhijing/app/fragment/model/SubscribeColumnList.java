/*
 * Holds a list of SubscribeColumnModel for the ListEntity contract. getList and getData hand back
 * the same list, which starts as an empty ArrayList. setData swaps that reference, so both getters
 * then return the new one.
 */
package com.example.zhijing.app.fragment.model;

import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class SubscribeColumnList extends Entity implements ListEntity<SubscribeColumnModel> {

    private List<SubscribeColumnModel> data = new ArrayList<>();

    @Override
    public List<SubscribeColumnModel> getList() {
        return data;
    }

    public List<SubscribeColumnModel> getData() {
        return data;
    }

    public void setData(List<SubscribeColumnModel> data) {
        this.data = data;
    }
}
