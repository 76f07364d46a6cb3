/*
 * Recursively empties a folder and leaves the folder itself in place.
 */
package com.seldeno.mayi.file.cache;

import java.io.File;

/**
 * 缓存清理
 */
public class DataCleanManager {

    /**
     * 删除目录下的所有文件和子目录，目录本身保留
     */
    public static void cleanCustomCache(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A folder's contents are removed first, because File.delete fails on a folder
                // that is not empty.
                cleanCustomCache(child);
            }
            child.delete();
        }
    }
}
