/*
 * Wraps a list of GiftModel. getList and getData return the same list object, which starts empty;
 * setData swaps in another list, null included.
 */
package com.example.zhijing.app.fragment.details.model;

import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class GiftList extends Entity implements ListEntity<GiftModel> {

    private List<GiftModel> data = new ArrayList<>();

    @Override
    public List<GiftModel> getList() {
        return data;
    }

    public List<GiftModel> getData() {
        return data;
    }

    public void setData(List<GiftModel> data) {
        this.data = data;
    }
}
