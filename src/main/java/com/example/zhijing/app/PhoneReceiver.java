/*
 * Pauses the music service's player while a call is answered and resumes it afterwards. onReceive
 * fetches the music service from WindowUtils on first use. For any action other than an outgoing
 * call, it registers a call-state listener. The listener saves the position when a call is
 * answered and seeks back to it when the line goes idle.
 */
package com.example.zhijing.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.example.zhijing.app.utils.WindowUtils;

public class PhoneReceiver extends BroadcastReceiver {
    private int activeNumber;
    private WindowUtils windowUtils;
    private MusicService musicService;

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("action" + intent.getAction());
            // The lookup can still leave musicService null, so the listener checks it before each
            // use.
            if (musicService==null){
                windowUtils=WindowUtils.getWindowUtils(context);
               musicService= windowUtils.musicService;
            }
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            System.out.println("拨出");

        } else {
            System.out.println("来电");
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    PhoneStateListener listener = new PhoneStateListener() {
        private int currage;
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                // Resumes only if a position above 0 was saved, then clears it so later idle
                // events do not restart playback. A pause at exactly 0 ms is not resumed.
                case TelephonyManager.CALL_STATE_IDLE:
                    System.out.println("挂断");
                    if (musicService!=null){
                        if (currage>0)
                        {
                            musicService.player.seekTo(currage);
                            musicService.player.start();
                            currage=0;
                        }
                    }
                    break;

                // Answering pauses only a player that is playing and records where it stopped.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    System.out.println("接听");
                    if (musicService!=null){

                        if (musicService.player.isPlaying()){
                            musicService.player.pause();
                            currage=musicService.player.getCurrentPosition();
                        }
                    }
                    break;

                case TelephonyManager.CALL_STATE_RINGING:
                    System.out.println("响铃:来电号码" + incomingNumber);
                    break;
            }
        }
    };
}
