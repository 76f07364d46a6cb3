/*
 * Marks every player error as handled, so MediaPlayer doesn't then call its completion listener.
 */
package com.example.zhijing.app.music;

import android.media.MediaPlayer;

public class ErrorListener implements MediaPlayer.OnErrorListener{

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return true;
	}

}
