/*
 * Holds a list of CommunityModel for the ListEntity contract. getList and getData hand back the
 * same list object, which starts as an empty ArrayList.
 */
package com.example.zhijing.app.fragment.model;

import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class CommunityList extends Entity implements ListEntity<CommunityModel> {

    private List<CommunityModel> data = new ArrayList<>();

    @Override
    public List<CommunityModel> getList() {
        return data;
    }

    public List<CommunityModel> getData() {
        return data;
    }

    public void setData(List<CommunityModel> data) {
        this.data = data;
    }
}
