/*
 * Image viewer built on BaseActivity, whose annotations set the layout and inject the two views.
 * The image URL comes from the imgUrl extra and is drawn into the PhotoView through Glide as a
 * bitmap, with the disk cache turned off. An empty URL shows a toast instead. Tapping the photo
 * closes the page, and the download button hands the same URL to Utils.loadImage.
 */
package com.example.zhijing.app.detail;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;

import photoselect.github.chrisbanes.photoview.PhotoView;

/**
 * 展示图片
 *
 */
@ContentView(R.layout.activity_showimage)
public class ShowImageActivity extends BaseActivity{

	@ViewInject(R.id.activity_showimage_download)
	private ImageView iv_downLoad;

	@ViewInject(R.id.activity_showimage_photo)
	private PhotoView photoView;
	
	private String imgUrl;
	
	
	@Override
	public void initListener() {
		photoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initIntent() {
		iv_downLoad.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveImage();
			}
		});
	}

	@Override
	public void initData() {
		imgUrl = getIntent().getStringExtra("imgUrl");
		if(!TextUtils.isEmpty(imgUrl)){
			Glide.with(this)
			.asBitmap()
			.apply(
					new RequestOptions()
					.diskCacheStrategy(DiskCacheStrategy.NONE))
			.load(imgUrl)
			.into(photoView);
		}else{
			ToastUtils.showToast(this, "图片地址有误,查看失败");
		}
	}
	
	/**
	 * Uses imgUrl as set in initData. If no extra was given, it passes that null or empty value on
	 * unchanged.
	 */
	public void saveImage() {
		Utils.loadImage(imgUrl,this);
	}
}
