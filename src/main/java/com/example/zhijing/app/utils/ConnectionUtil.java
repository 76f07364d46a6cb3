/*
 * Reports network availability and type through a lazily created, process-wide instance.
 * getInstance keeps the context passed on the first call and ignores the context on later calls.
 * NetworkAvailable blocks the calling thread for 600 ms, stores the ConnectivityManager in a field
 * and checks the active network. NetworkState reuses that field, so it needs an earlier
 * NetworkAvailable call. NetworkState returns 1 when mobile is connected or connecting, otherwise
 * 2 for Wi-Fi, otherwise 0; mobile wins when both are up.
 */
package com.example.zhijing.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionUtil {

    private ConnectivityManager manager;
    public static Context mContext;

    public static ConnectionUtil instance = null;

    public static ConnectionUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectionUtil();
            mContext = context;
        }
        return instance;
    }

    public boolean NetworkAvailable() {
        try {
            Thread.sleep(600);
            manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (manager != null) {
                NetworkInfo networkinfo = manager.getActiveNetworkInfo();
                return networkinfo != null && networkinfo.isAvailable();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public int NetworkState() {
        int result = 0;

        NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
        NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;

        if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
            result = 1; // mobile
        } else if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
            result = 2; // wifi
        }

        return result;
    }

}
