/*
 * Carries a banner-list response: the inherited BizResult fields plus a list of BannerModel
 * entries held in the data field.
 */
package com.example.zhijing.app.banner;

import com.example.zhijing.app.http.model.BizResult;

import java.util.List;

public class BizResultOfBanner extends BizResult {

    private static final long serialVersionUID = 1L;
    private List<BannerModel> data;

    /**
     * The list is returned as held, and stays null until setBannerList is called.
     */
    public List<BannerModel> getBannerList() {
        return data;
    }

    public void setBannerList(List<BannerModel> bannerList) {
        this.data = bannerList;
    }

    @Override
    public String toString() {
        return "BizResultOfBanner{" +
                "bannerList=" + data +
                '}';
    }
}
