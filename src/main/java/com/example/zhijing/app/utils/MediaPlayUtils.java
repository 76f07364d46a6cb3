package com.example.zhijing.app.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

public class MediaPlayUtils {

    /**
     * Prepares the audio at uri and starts it. The player is returned even when the source can't
     * be prepared; it then plays nothing.
     */
    public static MediaPlayer audioMedia(Context context, Uri uri) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(context, uri);
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return player;
    }
}
