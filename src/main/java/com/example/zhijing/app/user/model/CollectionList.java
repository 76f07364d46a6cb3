/*
 * Holds a CollectionModel list that starts empty and hands that same list back through getList for
 * code that reads ListEntity; once setData runs, getList returns the new list.
 */
package com.example.zhijing.app.user.model;

import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * @description: 收藏列表
 */
public class CollectionList extends Entity implements ListEntity<CollectionModel> {

    /**
     * Fixed serial version for this Serializable-style model.
     */
    private static final long serialVersionUID = 1L;
    @Setter
    @Getter
    private List<CollectionModel> data = new ArrayList<>();

    @Override
    public List<CollectionModel> getList() {
        return data;
    }

}
