/*
 * Pager adapter for the advertising banner that shows one prebuilt page per entry in views. It
 * binds the BannerModel at the same index from advertiseArray to each page, loading its image from
 * the image URL prefix plus the model's path. A tap on the image then routes by banner type to a
 * web page, a teacher screen or a course screen. The views list and the banner list are paired by
 * position.
 */
package com.example.zhijing.app.banner;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.example.zhijing.app.detail.JumpWebView;
import com.example.zhijing.app.fragment.details.CourseDetailsActivity;
import com.example.zhijing.app.fragment.details.TeacherDetailsActivity;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalletec.student.phone.zhijing.R;

import java.util.List;

/**
 * 广告轮播图
 */
public class AdvertisementAdapter extends PagerAdapter {
    /**
     * Each page must contain an ImageView with the id ivAdvertise, and its index must match the
     * banner at the same position in advertiseArray.
     */
    private List<View> views;
    private Context context;
    BizResultOfBanner advertiseArray;

    /**
     * Leaves views unset, and getCount reads views, so only the three-argument constructor gives a
     * working adapter.
     */
    public AdvertisementAdapter() {
    }

    public AdvertisementAdapter(Context context, List<View> views, BizResultOfBanner advertiseArray) {
        this.context = context;
        this.views = views;
        this.advertiseArray = advertiseArray;
    }

    @Override
    public int getCount() {
        // The count comes from views, not from the banner list, so a page beyond the banner list
        // throws in instantiateItem; that error is caught and the page shows with no image and no
        // click handler.
        return views.size(); // 得到ViewList视图总数
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page View itself as the key, so an identity check is enough.
        return arg0 == arg1;
    }

    /**
     * Each position always maps to the same stored View, so that View is the one removed here.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    /**
     * The same View object is added again and rebound, with a fresh image load and click listener,
     * every time its page is recreated.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position), 0);
        View view = views.get(position);
        try {
            ImageView ivAdvertise = (ImageView) view.findViewById(R.id.ivAdvertise);
            final BannerModel bannerModel = advertiseArray.getBannerList().get(position);
            if (bannerModel != null) {
                ImageLoader.getInstance().displayImage(UrlConfig.Image_Url_Prefix + bannerModel.getPath(),
                        ivAdvertise);
                ivAdvertise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 1 opens the web page at the banner's url with the about-menu title.
                        // For types 2 and 3, the url field carries the teacher id or course id,
                        // and any other type shows a toast.
                        switch (bannerModel.getType()) {
                            case 1:
                                Intent intent = new Intent(context, JumpWebView.class);
                                intent.putExtra("title", context.getString(R.string.setting_about_menu_01));
                                intent.putExtra("jump", 1);
                                intent.putExtra("contact", bannerModel.getUrl());
                                // None of these Intents sets FLAG_ACTIVITY_NEW_TASK, so context
                                // should be an Activity.
                                context.startActivity(intent);
                                break;
                            case 2:
                                Intent intent1 = new Intent(context, TeacherDetailsActivity.class);
                                intent1.putExtra("teacherId", bannerModel.getUrl());
                                context.startActivity(intent1);
                                break;
                            case 3:
                                Intent intent2 = new Intent(context, CourseDetailsActivity.class);
                                intent2.putExtra("courseId", bannerModel.getUrl());
                                context.startActivity(intent2);
                                break;
                            default:
                                ToastUtils.showToast(context, "暂无跳转");
                                break;
                        }
                    }
                });
            }
        } catch (Exception e) {
            // A failure here leaves the page attached but without an image or click handler.
            e.printStackTrace();
        }
        return view;
    }

}
