/*
 * Holds a list of FreeColumnModel for the ListEntity contract. getList and getData hand back the
 * same list object, which starts as an empty ArrayList.
 */
package com.example.zhijing.app.fragment.model;

import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class FreeColumnList extends Entity implements ListEntity<FreeColumnModel> {

    private List<FreeColumnModel> data = new ArrayList<>();

    @Override
    public List<FreeColumnModel> getList() {
        return data;
    }

    public List<FreeColumnModel> getData() {
        return data;
    }

    public void setData(List<FreeColumnModel> data) {
        this.data = data;
    }
}
