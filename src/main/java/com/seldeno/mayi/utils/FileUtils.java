/*
 * Recursive delete and size of a file tree, plus a readable size string; the size and delete
 * helpers recurse through the same child listing.
 */
package com.seldeno.mayi.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件与目录的大小、删除
 */
public class FileUtils {

    /**
     * 删除目录（连同其中的文件和子目录）
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        // Children are removed first, because File.delete fails on a directory that is not empty.
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    // A child's result is ignored, so one failure doesn't stop the rest.
                    deleteDir(child);
                }
            }
        }
        // The return value reports only this top entry; it is false if any child survived and kept
        // the directory non-empty.
        return dir.delete();
    }

    /**
     * 删除路径下的目录和文件
     */
    public static boolean deleteDirFile(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        return deleteDir(new File(path));
    }

    /**
     * 目录（或文件）的字节数
     */
    public static long getDirSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        // A plain file counts its own length, which also ends the recursion.
        if (!dir.isDirectory()) {
            return dir.length();
        }
        long size = 0;
        // listFiles can return null, for example on an I/O error, and that directory then adds 0.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirSize(child);
            }
        }
        return size;
    }

    /**
     * 字节数转为B、KB、MB、GB，例如4194304为"4.00MB"
     */
    public static String formatFileSize(long size) {
        // Two fixed decimals for every unit above bytes.
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // 1536 bytes gives 1536 / 1024.0 = 1.5, shown as "1.50KB". Bytes get no decimals.
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
