/*
 * Sizes an ImageView from the screen width and converts pixels to dp.
 */
package com.example.zhijing.app.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

public class SizeUtils {
    private ImageView imageView;
    private Context mContext;
    public SizeUtils(Context mContext){
        this.mContext=mContext;
    }

    /**
     * width is a fraction of the screen width left after surWidth, and height is the
     * width-to-height ratio. Screen 1080, surWidth 40, width 0.5 and height 2 give 520 by 260. The
     * screen is read through the constructor's context, and the view must already have layout
     * params.
     */
    public ViewGroup.LayoutParams setImageView(Context context,ImageView imageView,int surWidth,double width,double height) {
        imageView.getLayoutParams();

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = (int) ((screenW-surWidth)*width);
        params.height = (int)((screenW-surWidth)*width/height);
        imageView.setLayoutParams(params);


      return  params;
    }

    public int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest dp, so 45 px at density 2 gives 22.5
        // + 0.5 = 23.
        return (int) (pxValue / scale + 0.5f);
    }
}
