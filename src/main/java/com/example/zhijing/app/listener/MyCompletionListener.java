/*
 * When the music service's player finishes, this records the current course, chapter, position and
 * duration. It then either clears the playPro value 2 or reports play time and video completion to
 * the server, and finally resets the window view's resource flags. Both reporting calls ignore
 * their responses.
 */
package com.example.zhijing.app.listener;

import android.media.MediaPlayer;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.WindowView;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.utils.Utils;
import com.example.zhijing.app.utils.WindowUtils;
import com.seldeno.mayi.utils.StringUtils;

public class MyCompletionListener implements MediaPlayer.OnCompletionListener {
    public String courseId;
    public String chapterId;
    public int currentPosition;
    public int duration;
	@Override
	public void onCompletion(MediaPlayer mp) {
		WindowUtils pu=WindowUtils.getWindowUtils(AppContext.getInstance());
		if(pu.musicService!=null&&pu.musicService.player!=null){
			pu.musicService.listener();
		    courseId=WindowUtils.courseId;
		    chapterId=WindowUtils.chapterId;
		    currentPosition=pu.musicService.player.getCurrentPosition();
		    duration=pu.musicService.player.getDuration();
		    WindowView windowView=Utils.getWindowView(AppContext.getInstance());
			// A playPro of 2 skips both reports and is reset to 0 for the next completion.
			if(windowView.playPro==2){
				windowView.playPro=0;
			}else{
				setMusicPlay();
				finishVideoPlay();
			}
			windowView.resourceFlag=0;
			windowView.courseIdFlag=null;
			windowView.chapterIdFlag=null;
		}
		
	}
	public void setMusicPlay() {
		// Integer division: a duration of 999 ms gives 0 and skips the report, while 95400 ms
		// sends 95 seconds in both time arguments; courseId and chapterId must be numeric or
		// parseInt throws.
		if (StringUtils.notBlank(courseId)&&StringUtils.notBlank(chapterId)&&duration/1000>0&&StringUtils.notBlank((AppContext.getInstance().getUserInfo().getId()))) {
			ZhiApi.getstatisticsPlayTime(Integer.parseInt(courseId), Integer.parseInt(chapterId),AppContext.getInstance().getUserInfo().getId(),duration/1000 , duration/1000, new JsonResponseCallback<BizResult>() {
				@Override
				public void onSuccess(int statusCode, BizResult body) {
					
				}

				@Override
				public void onFailure(String errorMsg) {
					
				}
			});
	
		}
	}
	public void finishVideoPlay() {//完成视频播放发送此接口
		// Unlike setMusicPlay, only the user id is checked here, and the ids go through as
		// strings.
		if (StringUtils.notBlank((AppContext.getInstance().getUserInfo().getId()))) {
			ZhiApi.courseVideoFinish(chapterId, AppContext.getInstance().getUserInfo().getId(), courseId,new JsonResponseCallback<BizResult>() {
				@Override
				public void onSuccess(int statusCode, BizResult body) {
						
				}

				@Override
				public void onFailure(String errorMsg) {
						
				}
			});

		}
	}
}
