package com.example.zhijing.app.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 广告轮播: builds a BannerView for the banners of a result, turning every switchTime ms.
 */
public class Advertisements {

    private Context context;
    private int switchTime;

    /**
     * The banner view builds its own views, so the inflater is not kept.
     */
    public Advertisements(Context context, LayoutInflater inflater, int switchTime) {
        this.context = context;
        this.switchTime = switchTime;
    }

    public View initView(BizResultOfBanner bizResult) {
        BannerView bannerView = new BannerView(context);
        // Fills the container it is added to.
        bannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        bannerView.setInterval(switchTime);
        bannerView.setList(bizResult.getBannerList());
        return bannerView;
    }
}
