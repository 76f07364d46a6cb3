/*
 * Bound service that owns one MediaPlayer for audio. Clients bind, get the instance through
 * mBind.getService(), call init(uri) to reset the player and prepare the new source
 * asynchronously, then call start(). Both init and start act only when audio focus is granted. The
 * focus listener pauses, resumes or stops playback through the floating window from
 * Utils.getWindowView, and isStart records whether to resume after a transient loss. Unbinding
 * only stops the player; it is released and nulled on destroy.
 */
package com.example.zhijing.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import com.example.zhijing.app.listener.MyCompletionListener;
import com.example.zhijing.app.music.ErrorListener;
import com.example.zhijing.app.music.PrepareListener;
import com.example.zhijing.app.utils.Utils;

import java.io.IOException;

public class MusicService extends Service {
    private String TAG = "MusicService";
    public MediaPlayer player;
    public Uri uri = null;
    /**
     * Set on focus loss to record whether playback should resume when focus comes back.
     */
    private boolean isStart;
    public int currage;
    private int current;
    private AudioManager mAm;
    public MediaPlayer.OnCompletionListener completion;

    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate");
        player = new MediaPlayer();
        mAm = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.i(TAG, "onStart");
        super.onStart(intent, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind");
        // Each bind returns a new mBind, but every one hands back this same service.
        return new mBind();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        Utils.getWindowView(getApplicationContext()).unreqister();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        mAm.abandonAudioFocus(afChangeListener);
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The player is stopped, not released, so init() must reset and prepare it again before
        // the next start().
        if (player != null) {
            player.stop();
        }
        return super.onUnbind(intent);
    }

    //播放
    public void start() {
        // A denied focus request leaves the player as it is.
        if (player != null)
            if (requestFocus()) {
                player.start();
            }
    }

    //停止
    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public class mBind extends Binder {
        //获取当前服务
        public MusicService getService() {
            return MusicService.this;
        }
    }

    //初始化
    public void init(Uri uri) {
        // The uri is kept even when it is null or focus is denied.
        this.uri = uri;
        // MediaPlayer needs this order: setDataSource works only in the idle state that reset()
        // produces, and prepareAsync must follow it. Any exception is printed and leaves the
        // player unprepared.
        if (uri != null) {
            try {
                if (requestFocus()) {
                    player.reset();
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.setDataSource(getApplicationContext(), uri);
                    player.prepareAsync();
                    player.setOnErrorListener(new ErrorListener());
                    player.setOnPreparedListener(new PrepareListener());
                    player.setOnCompletionListener(new MyCompletionListener());
                    Utils.getWindowView(getApplicationContext()).loading(View.GONE, View.VISIBLE);
                }

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Abandoning focus also unregisters the listener until the next focus request.
     */
    public void listener() {
        Utils.getWindowView(getApplicationContext()).stop();
        mAm.abandonAudioFocus(afChangeListener);
    }

    /**
     * Handles three focus changes; others, such as a duckable loss, are ignored.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {

            // A transient loss pauses through the window and records in isStart whether the player
            // was playing.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT && player != null) {

                if (player.isPlaying()) {
                    isStart = true;
                    Utils.getWindowView(getApplicationContext()).pause();
                } else {
                    isStart = false;
                }

            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN && player != null) {
                // Focus is requested again here, and resuming needs both a grant and playback that
                // was running at the transient loss.
                if (requestFocus() && isStart) {
                    // The window resumes the paused player from its saved position.
                    Utils.getWindowView(getApplicationContext()).start();
                }

            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS && player != null) {

                // On a permanent loss, focus is given up at once. A player standing exactly at its
                // end is stopped through the window with isStart true; any other playing position
                // is paused with isStart false.
                mAm.abandonAudioFocus(afChangeListener);
                if (player.isPlaying()) {
                    MediaPlayer player1 = player;
                    int currentPosition = player.getCurrentPosition();
                    int playDuration = player1.getDuration();
                    if (currentPosition == playDuration) {
                        isStart = true;
                        //播放结束，悬浮窗停止
                        Utils.getWindowView(getApplicationContext()).stop();
                    } else {
                        isStart = false;
                        //悬浮窗暂停
                        Utils.getWindowView(getApplicationContext()).pause();
                    }
                } else {
                    isStart = false;
                }
            }
        }
    };

    /**
     * Only a GRANTED result counts as success.
     */
    private boolean requestFocus() {
        int result = mAm.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
}
