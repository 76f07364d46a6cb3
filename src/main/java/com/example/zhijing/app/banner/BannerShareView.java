/*
 * Banner of share images in a ViewPager, with a row of dot indicators below it. setList stores the
 * image paths and ShareModel list once, then builds the pager and the dots. With more than one
 * item the adapter reports an endless page count and maps each virtual position back to a real
 * item with modulo mItemCount. Items whose status is true load their stored path, and the others
 * ask the server for a share picture by the item's id. A long press offers to save the item's
 * image. mItemCount, iList and saveDialog are outer-class state that the inner adapter reads and
 * writes.
 */
package com.example.zhijing.app.banner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.utils.DialogUtil;
import com.example.zhijing.app.utils.ShareUtil;
import com.example.zhijing.app.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.file.cache.Imageloader;

import java.util.ArrayList;
import java.util.List;

/** 带指示器的轮播条 */
public class BannerShareView extends RelativeLayout
{

	private ViewPager mViewPager;
	private float mDownX, mDownY;
	/**
	 * Taken from the ShareModel list size and used as the modulus for every virtual position.
	 */
	private int mItemCount; // 记录轮播条目个数
	private LinearLayout mLinearLayout; // 装指示器的linearlayout
	private Context mContext;
	private ImageView[] mIndicator; // 指示器数组
	private Imageloader imageLoader;
	/**
	 * Replaced by the caller's list reference in setList rather than copied.
	 */
	List<ShareModel> bannerModelL = new ArrayList<ShareModel>();
	List<String> mList = new ArrayList<String>();
	/**
	 * Holds the ids of bannerModelL in the same order, and each one is sent as pid when a share
	 * picture is requested.
	 */
	List<Integer> iList = new ArrayList<Integer>();
	private ShareUtil shareUtil ;
	private Activity mActivity;
	/**
	 * Holds the most recent long-press dialog so that saveImage can dismiss it.
	 */
	private Dialog saveDialog;
    /**
     * Overwritten by each successful share-picture response, so it holds only the latest one.
     */
    private String imgUrl;
	
	public BannerShareView(Context context)
	{
		this(context, null);
	}

	public BannerShareView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.mContext = context;
		init();
	}

	private void init()
	{
		// The layout must provide the viewpager and ll_points views that are looked up next.
		View.inflate(mContext, R.layout.view_bannerview, this);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mLinearLayout = (LinearLayout) findViewById(R.id.ll_points);
		imageLoader = Imageloader.getInstance(mContext);
	}

	// 传入图片地址列表和分享条目列表
	public void setList(List<String> list, List<ShareModel> bannerL, Activity mActivity)
	{
		// Runs only while mList is empty, so once a non-empty list has been stored, later calls do
		// nothing.
		if (mList.size() == 0)
		{

			if ((list != null) && (!list.isEmpty()))
			{
				mList.addAll(list);
				if (bannerL != null)
				{
					bannerModelL = bannerL;
				}
				// The item count follows bannerL, while image paths are read from list at the same
				// index, so list needs at least as many entries as bannerL.
				mItemCount = bannerModelL.size();
			}
			for (int i = 0; i < bannerModelL.size(); i++)
			{
				iList.add(Integer.valueOf(bannerModelL.get(i).getId()));
			}
			initView();
		}
	}

	private void initView()
	{
		// The adapter shares mList and bannerModelL by reference rather than copying them.
		BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(mList, mContext, bannerModelL);
		// 加载广告条
		mViewPager.setAdapter(bannerPagerAdapter);
		// 初始化指示器
		initIndicator(mList, mContext);
		// 设置当前页预加载的页面
		mViewPager.setOffscreenPageLimit(mList.size());
		// 给当前ViewPager添加滚动监听事件
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			// Maps the virtual page to a real item before updating the dots; with 3 items, page 7
			// gives 7 % 3 = 1. No start page is set, so paging begins at 0 and only moves forward.
			@Override
			public void onPageSelected(int position)
			{
				// 当某条目被选择时切换指示器
				switchIndicator(position % mItemCount);
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2)
			{

			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{

			}
		});
	}

	/**
	 * On ACTION_CANCEL the parent is allowed to intercept touches again, and every event still
	 * goes through normal dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
			case MotionEvent.ACTION_CANCEL:
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			default:
				break;
		}

		return super.dispatchTouchEvent(ev);
	}

	private class BannerPagerAdapter extends PagerAdapter
	{
		private List<String> imagesUrl;
		private Context context;
		List<ShareModel> bannerModelList;

		public BannerPagerAdapter(List<String> imagesUrl, Context context, List<ShareModel> bannerModelList)
		{
			this.imagesUrl = imagesUrl;
			this.context = context;
			this.bannerModelList = bannerModelList;
		}

		@Override
		public int getCount()
		{
			// More than one item gives Integer.MAX_VALUE virtual pages so swiping seems endless. A
			// single item gives one page that does not scroll, and no items give no pages.
			return mItemCount > 1 ? Integer.MAX_VALUE : mItemCount;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		/**
		 * Overwritten by each instantiateItem call, and each page's work receives its own local
		 * ImageView.
		 */
		private ImageView imageView;

		@Override
		public Object instantiateItem(final ViewGroup container, final int position)
		{

			imageView = new ImageView(context);

			imageView.setPadding(30, 30, 30, 30);

			final View ret = imageView;

			container.addView(ret);

			// Virtual position to real item; with 2 items, position 5 gives 5 % 2 = 1.
			final ShareModel bannerModel = bannerModelList.get(position % mItemCount);
			// When status is true the stored image path is shown directly; otherwise the picture
			// URL is fetched asynchronously by the item's id.
			if (bannerModel.isStatus())
			{
				ImageLoader.getInstance().displayImage(UrlConfig.Image_Url_Prefix + imagesUrl.get(position % mItemCount), imageView);
			}
			else
			{
				getImageUrl(context, String.valueOf(iList.get(position % mItemCount)), imageView, bannerModelList);
			}
			if (bannerModel != null)
			{
				try
				{
					// Returning true consumes the long press. The dialog's confirm action saves
					// this page's model image.
					imageView.setOnLongClickListener(new OnLongClickListener()
					{
						public boolean onLongClick(View v)
						{
							saveDialog = DialogUtil.saveDialog(context, context.getResources().getString(R.string.long_save), context.getResources().getString(com.coobar.base.R.string.cancel), new OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									saveImage(context,bannerModel);
								}
							});
							saveDialog.show();
							return true;
						}
					});
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			return ret;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// Removes exactly the View that instantiateItem returned for this page.
			container.removeView((View) object);
		}

	}

	// 初始化指示器
	private void initIndicator(List<String> list, Context context)
	{
		// One dot per item, so zero items give an empty array and no dots.
		mIndicator = new ImageView[mItemCount];
		// 新建一个布局属性，用在ImageView上
		for (int i = 0; i < mIndicator.length; i++)
		{
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(20, 20);
			mParams.setMargins(6, 0, 6, 36);
			ImageView imageView = new ImageView(context);
			mIndicator[i] = imageView;
			// 第一个指示器默认选中
			if (i == 0)
			{
				// dot_normal marks the current page and dot_focused the others, both here and in
				// switchIndicator.
				mIndicator[i].setBackgroundResource(R.drawable.dot_normal);
			}
			else
			{
				mIndicator[i].setBackgroundResource(R.drawable.dot_focused);
			}
			mLinearLayout.addView(imageView, mParams);
		}
		// A single item hides the dot row, and any other count, including zero, leaves it visible.
		if (mItemCount == 1)
		{
			mLinearLayout.setVisibility(View.GONE);
		}
		else
		{
			mLinearLayout.setVisibility(View.VISIBLE);
		}
	}

	private void switchIndicator(int selectItems)
	{
		for (int i = 0; i < mIndicator.length; i++)
		{
			if (i == selectItems)
			{
				mIndicator[i].setBackgroundResource(R.drawable.dot_normal);
			}
			else
			{
				mIndicator[i].setBackgroundResource(R.drawable.dot_focused);
			}
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility)
	{
		super.onWindowVisibilityChanged(visibility);
	}

	public void saveImage(final Context context, final ShareModel bannerModel)
	{
		// Saves the image at the model's url, which may differ from the path or server URL shown
		// on the page.
		String url = UrlConfig.Image_Url_Prefix + bannerModel.getUrl();
		Utils.loadImage(url, context);
		if (saveDialog != null)
		{
			saveDialog.dismiss();
		}
	}

	public void getImageUrl(final Context context, final String pid, final ImageView imageView, final List<ShareModel> bannerModelList)
	{

		// Needs a logged-in user whose id parses as an integer, since it is sent along with pid.
		ZhiApi.getSharePic(Integer.parseInt(AppContext.getInstance().getUserInfo().getId()), pid, new JsonResponseCallback<BizResult>()
		{
			@Override
			public void onSuccess(int statusCode, BizResult body)
			{

				// The image is shown only when data is present and both state and excuCode equal
				// 1; otherwise, and on failure, the page stays blank.
				if (body.getData() != null && body.getState() == 1 && body.getExcuCode() == 1)
				{
					imgUrl  = body.getData();
					Log.i("sss", "pid============" + pid);
					ImageLoader.getInstance().displayImage(UrlConfig.Image_Url_Prefix+imgUrl, imageView);
				}
			}

			@Override
			public void onFailure(String errorMsg)
			{
			}
		});
	}

	public interface OnBannerItemClickListener
	{
		void onClick(int position);
	}

}
