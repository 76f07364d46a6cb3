/*
 * Shows a sharing screen with a banner of share pictures loaded from the server and a header
 * button that fetches a download link and shares it through ShareUtil. sendRequestData runs from
 * initData and again on each resume while AppContext.statusFlag is 1. It passes the picture URLs
 * and models together to the banner view.
 */
package com.example.zhijing.app.ui.user;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.banner.BannerShareView;
import com.example.zhijing.app.banner.ShareModel;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.utils.ShareUtil;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_user_share)
public class UserShareActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.header)
	private HeaderLayout headerLayout;
	/**
	 * Looked up by findViewById in initData rather than injected, so it must be set before
	 * sendRequestData's callback uses it.
	 */
	private BannerShareView banner;

	/**
	 * Holds the URLs of bannerList in the same order, and the banner receives both lists.
	 */
	private ArrayList<String> banList;
	private List<ShareModel> bannerList;
	
	private ShareUtil shareUtil;
	
	private int userID ;
	private String userId ;
	
	@Override
	public void initListener() {
		headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
						
			@Override
			public void onClick() {
				finish();
			}
		});
		
		headerLayout.setOnRightImageViewClickListener(new HeaderLayout.OnRightClickListener() {
			
			@Override
			public void onClick() {
				// A state or excuCode of 0 does nothing; otherwise data is a JSON object whose
				// "url" value is passed to shareUtil.share twice, and a parse error is only
				// printed.
				ZhiApi.getShareDown(AppContext.getInstance().getUserInfo().getId(), new JsonResponseCallback<BizResult>() {
					@Override
					public void onSuccess(int statusCode, BizResult body) {
						if(body.getState()==0||body.getExcuCode()==0){
						}else {
							try {
								JSONObject obj = new JSONObject(body.getData());
								String downloadURL = obj.getString("url");
								shareUtil.share(getResources().getString(R.string.edit_share_title), downloadURL, 
										getResources().getString(R.string.edit_share_context),
										"", downloadURL, "",
										"", "", null);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					@Override
					public void onFailure(String errorMsg) {
						
					}
				});
			}
		});
	}

	@Override
	public void initIntent() {
		shareUtil = new ShareUtil(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initData does the first load; later resumes reload only while statusFlag is 1.
		if(AppContext.getInstance().statusFlag==1){
			sendRequestData();
		}
	}

	@Override
	public void initData() {
		banner = (BannerShareView) findViewById(R.id.banner_share);//banner
		sendRequestData();
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**获取轮播图数据*/
	public void sendRequestData(){
		if (NetUtils.isConnected(this)) {
			// The user id string is parsed to an int for this call, so it must be numeric.
			ZhiApi.getSharePicList(Integer.parseInt(AppContext.getInstance().getUserInfo().getId()), new JsonResponseCallback<BizResult>() {
				@Override
				public void onSuccess(int statusCode, BizResult body) {
					if (body != null) {
						if (body.getState() == 1 && body.getExcuCode() == 1) {
							bannerList = JSON.parseArray(body.getData(),
									ShareModel.class);
							
							// A null or empty list leaves the banner showing what it had before.
							if (bannerList == null || bannerList.isEmpty()) {

							} else {
								if (bannerList.size() >= 1) {
									banList = new ArrayList<String>();
									for (int i = 0; i < bannerList.size(); i++) {
										banList.add(bannerList.get(i).getUrl());
									}
								}
								
								banner.setList(banList, bannerList,UserShareActivity.this);

							}
						}
					}
				}
				@Override
				public void onFailure(String errorMsg) {
				}
			});
		}
	}
	
}
