/*
 * Static helpers for video playback. getPlayerResource picks the best non-empty quality path and
 * hands it to parseUrlAddress. parseUrlAddress reports a playable address, or an error, through a
 * CallBackListener, either directly or after a ResourceManagement lookup. The other two helpers
 * format a millisecond time and size a SurfaceView to the video's aspect ratio.
 */
package com.example.zhijing.app.video;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import cn.jalletec.paas.JsonDataListener;
import cn.jalletec.paas.resource.ResourceManagement;

import com.example.zhijing.app.listener.CallBackListener;
import com.example.zhijing.app.utils.Utils;
import com.seldeno.mayi.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerResource {

	/**
	 * 获取播放地址
	 * @param playModel
	 * @param resourceManagement
	 * @param callBackListener
	 */
	public static void getPlayerResource(VideoPlayModel playModel, ResourceManagement resourceManagement,
										 CallBackListener callBackListener) {
		// A null model throws immediately, before any listener call.
		if (playModel == null)
			throw new NullPointerException("传入的playModel不能为空");
		// 优先获取高清视频地址，如果高清视频地址不存在就判断标清视频地址是否存在，如果都不存在就判断流畅视频地址是否存在，如果都为空则url为空字符串
		String url = "";
		if (!TextUtils.isEmpty(playModel.getCourseHighPath())) {
			// getCourseHighPath为视频获取高清视频资源的地址
			url = playModel.getCourseHighPath();
		} else if (!TextUtils.isEmpty(playModel.getCourseMediumPath())) {
			// getCourseMediumPath为视频获取标清视频资源的地址
			url = playModel.getCourseMediumPath();
		} else if (!TextUtils.isEmpty(playModel.getCourseLowPath())) {
			// getCourseLowPath为视频获取流畅视频资源的地址
			url = playModel.getCourseLowPath();
		}
		// An empty url is still passed on, so that parseUrlAddress reports it through onError.
		parseUrlAddress(url, callBackListener, resourceManagement);
	}

	// 解析视频地址为可播放方式
	public static void parseUrlAddress(String url, CallBackListener callBackListener, ResourceManagement resourceManagement) {
		// The empty case is reported synchronously on the caller's thread.
		if (TextUtils.isEmpty(url)) {
			callBackListener.onError("视频url为空");
			return;
		}
		Utils.showLog("url:" + url);

		if (url.startsWith("http://") || url.contains("https://")) {
			callBackListener.onSuccess(url);
		} else {
			Utils.showLog("............................................................" + url);
			resourceManagement.GetOnlinePlayUrl(url, new JsonDataListener() {
				@Override
				public void onReceiveData(JSONObject json) {
					Utils.showLog("json=======:" + json);
					if (json != null) {
						try {
							// Only code 200 succeeds, with "data" as the URL. A JSONException is
							// printed and the listener gets onError.
							if (json.getInt("code") == 200) {
								String filePath = json.getString("data");
								Logger.e("TAG", "播放地址：" + filePath);
								callBackListener.onSuccess(filePath);
							} else {
								callBackListener.onError("网络不给力");
							}
						}catch (JSONException e){
							e.printStackTrace();
							callBackListener.onError("网络不给力");
						}
					} else {
						callBackListener.onError("网络不给力");
					}
				}
			});
		}
	}

	//将播放时间转为字符串
	public static String generateTime(long time) {
		// For example, 3725000 ms is 3725 s, which is 1 h 2 min 5 s and gives "01:02:05". 125000
		// ms has no hours and gives "02:05".
		int totalSeconds = (int) (time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) :
				String.format("%02d:%02d", minutes, seconds);
	}

	//根据视频的高宽动态适应SurfaceView
	public static void changeVideoSize(MediaPlayer mediaPlayer, SurfaceView surfaceView, Activity activity,
									   int reqWidth, int reqHeight) {
		//根据视频的属性调整播放空间
		int videoWidth = mediaPlayer.getVideoWidth();
		int videoHeight = mediaPlayer.getVideoHeight();
		float max;
		// The larger ratio becomes the divisor, so the video fits inside the requested box and
		// keeps its aspect. For example, 1920×1080 in portrait with 960×1920 gives max(2.0,
		// 0.5625) = 2 and a size of 960×540. Landscape swaps the requested dimensions: the same
		// numbers give 1.125 and a size of 1707×960.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			//竖屏模式下按视频宽度计算放大倍数
			max = Math.max((float)videoWidth / (float)reqWidth,(float)videoHeight / (float)reqHeight);
		} else {
			//横屏模式下按视频高度计算放大倍数
			max = Math.max(((float)videoWidth/(float)reqHeight),(float)videoHeight/(float)reqWidth);
		}
		//视频宽高分别/最大倍数值  计算出放大后的视频尺寸
		videoWidth = (int) Math.ceil((float)videoWidth/max);
		videoHeight = (int) Math.ceil((float)videoHeight/max);
		//设置surfaceView的布局参数
		surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(videoWidth, videoHeight));
	}
}
