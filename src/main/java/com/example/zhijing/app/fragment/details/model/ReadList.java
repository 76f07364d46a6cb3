/*
 * Wraps a list of ReadModel rows for the ListEntity contract; getList and getData return the same
 * list, which starts as an empty ArrayList and is replaced whole by setData.
 */
package com.example.zhijing.app.fragment.details.model;

import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class ReadList extends Entity implements ListEntity<ReadModel> {

    private List<ReadModel> data = new ArrayList<ReadModel>();

    @Override
    public List<ReadModel> getList() {
        return data;
    }

    public List<ReadModel> getData() {
        return data;
    }

    public void setData(List<ReadModel> data) {
        this.data=data;
    }
}
