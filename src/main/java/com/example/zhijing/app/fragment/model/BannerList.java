/*
 * Wraps the banners of one answer in a list that getList and getData both return.
 */
package com.example.zhijing.app.fragment.model;

import com.example.zhijing.app.banner.BannerModel;
import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class BannerList extends Entity implements ListEntity<BannerModel> {

    /**
     * Starts as an empty list; setData keeps the list it is given, null included, and both getters
     * return that same object.
     */
    private List<BannerModel> data = new ArrayList<>();

    @Override
    public List<BannerModel> getList() {
        return data;
    }

    public List<BannerModel> getData() {
        return data;
    }

    public void setData(List<BannerModel> data) {
        this.data = data;
    }
}
