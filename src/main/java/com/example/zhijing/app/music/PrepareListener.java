/*
 * Once a player is prepared, starts the progress display and then playback on the window view of
 * the top activity; nothing happens when no activity is on top.
 */
package com.example.zhijing.app.music;

import android.media.MediaPlayer;
import android.util.Log;

import com.example.zhijing.app.utils.Utils;
import com.seldeno.mayi.base.AppManager;

public class PrepareListener implements MediaPlayer.OnPreparedListener {

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.i("sss", "预加载");
		if(AppManager.getInstance().getTopActivity()!=null){
			Utils.getWindowView(AppManager.getInstance().getTopActivity()).startprogress();
			Utils.getWindowView(AppManager.getInstance().getTopActivity()).start();
		}
		
	}

}
