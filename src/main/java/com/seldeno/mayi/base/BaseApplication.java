/*
 * Sets up the image loader once at startup and tracks the current activity through lifecycle
 * callbacks. Both creation and resumption overwrite mCurrentActivity with a weak reference, so the
 * field follows the latest of those events without keeping the activity alive. GetApp builds the
 * PaaS client on its first call and returns the same instance afterwards.
 */
package com.seldeno.mayi.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.jalletec.paas.App;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import cn.jalletec.paas.IPaasApplication;

import java.lang.ref.WeakReference;

/**
 * Application base: holds the login's uid and token, the one PaaS client of the process, and the
 * activity that was resumed last (mCurrentActivity).
 */
public class BaseApplication extends Application implements IPaasApplication {

    public static String uid;
    public static String token;

    public WeakReference<Activity> mCurrentActivity;

    private App mPaasApp;

    @Override
    public void onCreate() {
        super.onCreate();
        // the adapters display images through Universal-Image-Loader's singleton
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Also set on creation, so an activity is tracked before it first resumes.
                // Destruction does not clear it, but the weak reference lets a destroyed activity
                // be collected.
                mCurrentActivity = new WeakReference<Activity>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mCurrentActivity = new WeakReference<Activity>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Override
    public App GetApp() {
        // Built on the first call with the application as its context. Every later caller shares
        // this one instance.
        if (mPaasApp == null) {
            mPaasApp = new App(this);
        }
        return mPaasApp;
    }
}
