/*
 * Holds a list of MicroCourseModel for the ListEntity contract. getList and getData hand back the
 * same list object, which starts as an empty ArrayList.
 */
package com.example.zhijing.app.fragment.model;

import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class MicroCourseList extends Entity implements ListEntity<MicroCourseModel> {

    private List<MicroCourseModel> data = new ArrayList<>();

    @Override
    public List<MicroCourseModel> getList() {
        return data;
    }

    public List<MicroCourseModel> getData() {
        return data;
    }

    public void setData(List<MicroCourseModel> data) {
        this.data = data;
    }
}
