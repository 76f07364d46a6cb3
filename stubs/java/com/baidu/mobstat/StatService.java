// Stand-in for Baidu Mobile Stats' StatService (com.baidu.mobstat): analytics record nothing.
package com.baidu.mobstat;

import android.content.Context;

import java.util.Map;

public class StatService {
    public static void setDebugOn(boolean debugOn) {
    }

    public static void start(Context context) {
    }

    /**
     * The strategy and interval are ignored here; Baidu Mobile Stats uses them to schedule when
     * logs are sent.
     */
    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int timeInterval) {
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int timeInterval, boolean onlyWifi) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId, String label, int acc) {
    }

    public static void onEvent(Context context, String eventId, String label, int acc, Map<String, String> attributes) {
    }
}
