/*
 * Wraps a list of MessageModel. getList and getData return the same list object, which starts
 * empty; setData replaces it, null included.
 */
package com.example.zhijing.app.fragment.details.fragmetn.model;

import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class MessageList extends Entity implements ListEntity<MessageModel> {

    private List<MessageModel> data = new ArrayList<>();

    @Override
    public List<MessageModel> getList() {
        return data;
    }

    public List<MessageModel> getData() {
        return data;
    }

    public void setData(List<MessageModel> data) {
        this.data = data;
    }
}
