/*
 * Builds Uris for files in the app's images folder and starts the system crop activity, which
 * writes its result into one of them.
 */
package com.seldeno.mayi.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.seldeno.mayi.file.PathUtils;

import java.io.File;

/**
 * 拍照与裁剪用到的图片文件
 */
public class ImageUtils {

    /**
     * 裁剪结果的请求码
     */
    private static final int REQUEST_CODE_CROP = 3;

    /**
     * 图片目录下名为name的文件的Uri
     */
    public static Uri getPicUri(String name) {
        return Uri.fromFile(new File(PathUtils.getImagesPath(), name));
    }

    /**
     * 调用系统裁剪。type为1时裁剪成正方形头像写入avatar.png，其他值自由裁剪写入avatar1.png；
     * 结果以请求码3返回给activity
     */
    public static void startPhotoZoom(Activity activity, Uri uri, int type) {
        // Relies on a crop activity that handles this action being installed;
        // startActivityForResult launches it with no check.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Type 1 fixes a 1:1 ratio at 300 × 300 px; any other type leaves the shape free.
        if (type == 1) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
        }
        intent.putExtra("scale", true);
        // With return-data false, the picture is written to the EXTRA_OUTPUT Uri and is not put in
        // the result Intent, so the caller reads the file.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        // The two types write to different files, so a square avatar and a free crop don't
        // overwrite each other.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getPicUri(type == 1 ? "avatar.png" : "avatar1.png"));
        // Lets the crop activity read the input Uri passed in.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CODE_CROP);
    }
}
