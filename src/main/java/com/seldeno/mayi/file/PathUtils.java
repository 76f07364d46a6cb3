/*
 * Every folder getter goes through getDir, which appends a name and a separator to getRootPath.
 * mkdirs also creates the root folder when it is absent. Callers should check isSDCardMounted
 * first, because the paths all point into external storage.
 */
package com.seldeno.mayi.file;

import android.os.Environment;

import java.io.File;

/**
 * 应用在SD卡上的目录，返回的路径以"/"结尾，取用时目录不存在则先建立
 */
public class PathUtils {

    private static final String ROOT_DIR = "zhijing";

    /**
     * SD卡是否可用
     */
    public static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 应用的根目录
     */
    public static String getRootPath() {
        // getRootPath itself creates nothing; only getDir makes folders.
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + ROOT_DIR + File.separator;
    }

    /**
     * 安装包下载目录
     */
    public static String getDownloadPath() {
        return getDir("download");
    }

    /**
     * 图片（拍照、裁剪、压缩）目录
     */
    public static String getImagesPath() {
        return getDir("images");
    }

    /**
     * 缓存的音频目录
     */
    public static String getRecordPath() {
        return getDir("record");
    }

    private static String getDir(String name) {
        String path = getRootPath() + name + File.separator;
        File dir = new File(path);
        // The path string is returned even if mkdirs could not create the folder.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }
}
