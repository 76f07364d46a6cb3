package com.seldeno.mayi.base;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Stack of the running activities: the base activities add themselves in onCreate and leave in
 * onDestroy, so the last one added is the top one.
 */
public class AppManager {

    private static Stack<Activity> activityStack = new Stack<Activity>();
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * The activity added last, or null when none is left.
     */
    public Activity getTopActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * The last added activity of the given class, or null.
     */
    public Activity getActivity(Class<?> cls) {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Takes the activity off the stack (the base activities call this in onDestroy).
     */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Takes the activity off the stack and finishes it unless it is finishing already.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every activity on the stack, then ends the process.
     */
    public void appExit(Context context) {
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
