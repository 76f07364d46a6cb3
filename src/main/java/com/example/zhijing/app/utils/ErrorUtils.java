/*
 * Acts on a numeric flag using the current activity that AppContext holds through a weak
 * reference. Flag 10009 calls doLogout, flag 10003 calls CheckLogin.showEdit, and any other flag
 * does nothing.
 */
package com.example.zhijing.app.utils;

import android.app.Activity;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.ui.user.CheckLogin;

import java.lang.ref.WeakReference;

public class ErrorUtils {

    public static void errorDispose(final int flag) {
        WeakReference<Activity> mWeakReference = AppContext.getInstance().mCurrentActivity;
        if (null != mWeakReference) {
            // The activity may already have been garbage-collected, so get() can return null; the
            // flag is then dropped.
            final Activity mActivity = mWeakReference.get();
            if (null != mActivity) {
                if (flag == 10009) {
                    AppContext.getInstance().doLogout(mActivity);
                } else if (flag == 10003) {
                    CheckLogin.showEdit(mActivity);
                }
            }
        }
    }

}
