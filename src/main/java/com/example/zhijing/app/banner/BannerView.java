package com.example.zhijing.app.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalletec.student.phone.zhijing.R;

import java.util.ArrayList;
import java.util.List;

/** 带指示器的广告轮播条 */
public class BannerView extends RelativeLayout {

    /**
     * One page per banner, shown and opened by AdvertisementAdapter, with one dot per page. With
     * more than one banner the pages turn every interval ms while the view is attached, wrapping
     * from the last to the first; a touch holds the turning until the finger is lifted.
     */
    private ViewPager mViewPager;
    private LinearLayout mLinearLayout; // 装指示器的linearlayout
    private Context mContext;
    private ImageView[] mIndicator = new ImageView[0]; // 指示器数组
    private int mItemCount;
    private int interval = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean attached;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (mItemCount > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mItemCount);
                handler.postDelayed(this, interval);
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // The pager fills the view; the dots sit in a row centred along its bottom.
        mViewPager = new ViewPager(context);
        mViewPager.setId(R.id.viewpager);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mLinearLayout = new LinearLayout(context);
        mLinearLayout.setId(R.id.ll_points);
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams pointsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pointsParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mLinearLayout, pointsParams);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switchIndicator(position);
            }
        });
    }

    /**
     * 传入图片地址列表和广告列表. Each banner's page shows the banner's own path, so the address list
     * only has to match it.
     */
    public void setList(List<String> list, List<BannerModel> bannerL) {
        setList(bannerL);
    }

    public void setList(List<BannerModel> bannerL) {
        List<BannerModel> banners = bannerL == null ? new ArrayList<BannerModel>() : new ArrayList<BannerModel>(bannerL);
        mItemCount = banners.size();
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < mItemCount; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setId(R.id.ivAdvertise);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewPager.LayoutParams());
            views.add(imageView);
        }
        BizResultOfBanner bizResult = new BizResultOfBanner();
        bizResult.setBannerList(banners);
        mViewPager.setAdapter(new AdvertisementAdapter(mContext, views, bizResult));
        mViewPager.setOffscreenPageLimit(Math.max(1, mItemCount));
        initIndicator();
        restartTurning();
    }

    /**
     * 刷新广告数据
     */
    public void notifydata(List<BannerModel> bannerL) {
        setList(bannerL);
    }

    /**
     * 设置轮播间隔 (ms)
     */
    public void setInterval(int interval) {
        this.interval = interval;
        restartTurning();
    }

    // 初始化指示器
    private void initIndicator() {
        mLinearLayout.removeAllViews();
        mIndicator = new ImageView[mItemCount];
        for (int i = 0; i < mItemCount; i++) {
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(20, 20);
            mParams.setMargins(6, 0, 6, 20);
            ImageView imageView = new ImageView(mContext);
            mIndicator[i] = imageView;
            mLinearLayout.addView(imageView, mParams);
        }
        // A single banner needs no indicator.
        mLinearLayout.setVisibility(mItemCount > 1 ? View.VISIBLE : View.GONE);
        switchIndicator(mViewPager.getCurrentItem());
    }

    // dot_normal marks the current page, as in BannerShareView.
    private void switchIndicator(int selectItem) {
        for (int i = 0; i < mIndicator.length; i++) {
            mIndicator[i].setBackgroundResource(i == selectItem ? R.drawable.dot_normal : R.drawable.dot_focused);
        }
    }

    private void restartTurning() {
        handler.removeCallbacks(turnPage);
        if (attached && mItemCount > 1) {
            handler.postDelayed(turnPage, interval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        restartTurning();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        handler.removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacks(turnPage);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                restartTurning();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
