/*
 * A process-wide singleton that binds to MusicService and keeps a reference to it once the
 * connection arrives. The constructor posts message 1 to a Handler. The Handler then binds and
 * starts the service, but only while no service reference is held. The connection callback casts
 * the binder and stores the service, and unBindService releases the binding only after that has
 * happened. courseId and chapterId are static fields shared by every caller.
 */
package com.example.zhijing.app.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.example.zhijing.app.MusicService;

public class WindowUtils {
    public MusicService musicService;
    public Intent intent;
    private Context context;
    private final String LOG_TAG = "WindowUtils";
    private View mView = null;
    private WindowManager mWindowManager = null;
    private Context mContext = null;
    public Boolean isShown = false;
    private WindowManager.LayoutParams params;
    private int width;
    public boolean isclose=false;
    public static String courseId;
    public static String chapterId;
    /**
     * Created once with the first context passed to getWindowUtils. That context is kept for the
     * life of the process.
     */
    private static WindowUtils windowUtils = null;
    private WindowUtils(Context context) {
        this.context=context;
        // The handler field initializer has already run at this point, so the bind happens on a
        // later pass of the handler's looper rather than inside construction.
        handler.sendEmptyMessage(1);
    }
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                if(musicService==null){
                    bindService();
                }
            }
        }
    };
    /**
     * Every later call returns the same instance and ignores its context argument.
     */
    public static WindowUtils getWindowUtils(Context context) {
        if (windowUtils == null) {
            windowUtils = new WindowUtils(context);
        }
        return windowUtils;
    }
    public void bindService(){
        intent = new Intent(context, MusicService.class);
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        // Starting the service as well as binding it keeps the service alive after unbinding,
        // until it is stopped.
        context.startService(intent);
    }
    public ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires MusicService's onBind to return its mBind binder.
            MusicService.mBind mBind = (MusicService.mBind)service;
            musicService = mBind.getService();
        }
    };
    /**
     * Unbinds only once the connection has delivered the service. It uses the given activity
     * rather than the stored context.
     */
    public void unBindService(Activity activity){
        if (conn != null) {
            if (musicService != null)
                activity.unbindService(conn);
        }
    }

}
