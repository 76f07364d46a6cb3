/*
 * Wraps a LessonModel list that starts empty and exposes the data field through getList, so
 * callers that use ListEntity see whatever setData last stored.
 */
package com.example.zhijing.app.user.model;

import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class LessonModelList extends Entity implements ListEntity<LessonModel> {

    private static final long serialVersionUID = 1L;
    @Setter
    @Getter
    private List<LessonModel> data = new ArrayList<>();

    @Override
    public List<LessonModel> getList() {
        return data;
    }

}
