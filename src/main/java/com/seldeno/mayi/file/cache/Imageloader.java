/*
 * A single shared instance serves every caller. DisplayImage records the newest url for each view,
 * shows a memory hit at once, and otherwise runs getBitmap on a pool thread and posts the result
 * to the main thread. Results for a view that has since been given another url are dropped.
 * getBitmap looks in memory first, then in the cache file named by the url's hash, then downloads
 * to a temp file and renames it. It finally decodes the image downsampled toward MAX_SIDE.
 */
package com.seldeno.mayi.file.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：内存缓存 + 文件缓存（应用cache目录下的imageloader），网络图片在后台线程下载。
 * 地址以http开头的从网络取，其他的当作本地文件路径。
 */
public class Imageloader {

    private static final int MAX_SIDE = 720;

    /**
     * The first context passed to getInstance fixes cacheDir for the life of the process.
     */
    private static Imageloader instance;

    private final File cacheDir;
    private final LruCache<String, Bitmap> memoryCache;
    /**
     * Keys are weak, so views that are gone drop out. The map is synchronized because pool threads
     * read it.
     */
    private final Map<ImageView, String> imageViews =
            Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * At most five images load at once; further requests wait in the queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(5);
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Imageloader(Context context) {
        // a caller may ask before it holds a context (MessageAdapter): the process's temporary folder serves then
        cacheDir = new File(context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir")), "imageloader");
        // The memory budget is one eighth of the maximum heap, in KB; a 64 MB heap gives 8192 KB.
        // sizeOf also counts in KB, so a 720x720 ARGB_8888 image counts 2880*720/1024 = 2025.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
    }

    public static synchronized Imageloader getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton never holds on to an
            // activity.
            instance = new Imageloader(context != null ? context.getApplicationContext() : null);
        }
        return instance;
    }

    /**
     * 在imageView上显示url的图片：内存中有的立即显示，否则后台加载后显示
     */
    public void DisplayImage(final String url, final ImageView imageView) {
        if (StringUtils.isEmpty(url) || imageView == null) {
            return;
        }
        // The url is recorded before the cache lookup, so any load still pending for an older url
        // on this view is discarded.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(memoryKey(url));
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // The work is skipped if the view was bound to another url before this task ran.
                if (isReused(imageView, url)) {
                    return;
                }
                final Bitmap bmp = getBitmap(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This check is repeated on the main thread, because the view may have
                        // been rebound during the download.
                        if (bmp != null && !isReused(imageView, url)) {
                            imageView.setImageBitmap(bmp);
                        }
                    }
                });
            }
        });
    }

    /**
     * 取url的图片：先内存，再文件缓存，最后下载（须在后台线程），失败返回null
     */
    public Bitmap getBitmap(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        String key = memoryKey(url);
        Bitmap bitmap = memoryCache.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        try {
            File file;
            if (isRemote(url)) {
                file = getCacheFile(url);
                if (!file.exists()) {
                    // An existing cache file is reused, so an image evicted from memory is decoded
                    // again without a new download.
                    download(url, file);
                }
            } else {
                file = new File(url);
            }
            bitmap = decodeFile(file);
            if (bitmap != null) {
                memoryCache.put(key, bitmap);
            }
            return bitmap;
        } catch (Throwable e) {
            Logger.e("Imageloader", "加载失败：" + url + " " + e);
            if (e instanceof OutOfMemoryError) {
                memoryCache.evictAll();
            }
            return null;
        }
    }

    /**
     * 清除url这张图片的内存和文件缓存
     */
    public void clearImage(String url) {
        if (url == null) {
            return;
        }
        memoryCache.remove(memoryKey(url));
        getCacheFile(url).delete();
    }

    /**
     * 清除全部内存和文件缓存
     */
    public void clearCache() {
        memoryCache.evictAll();
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private boolean isReused(ImageView imageView, String url) {
        String current = imageViews.get(imageView);
        return current == null || !current.equals(url);
    }

    private static boolean isRemote(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * 本地文件带上修改时间，同一路径的文件被改写后不再取内存中的旧图
     */
    private static String memoryKey(String url) {
        // For example, a local file modified at time T gets the key "path@T". A missing file gives
        // lastModified 0.
        return isRemote(url) ? url : url + "@" + new File(url).lastModified();
    }

    private File getCacheFile(String url) {
        // The cache file name is the url's hashCode in decimal.
        return new File(cacheDir, String.valueOf(url.hashCode()));
    }

    private void download(String url, File file) throws Exception {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // The data is written to a temp file in the same folder, so a broken transfer never
        // appears under the final name. On failure the temp file is deleted and the error is
        // rethrown.
        File tmp = File.createTempFile("img" + file.getName(), ".tmp", cacheDir);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.setInstanceFollowRedirects(true);
        InputStream is = null;
        OutputStream os = null;
        try {
            is = conn.getInputStream();
            os = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        } catch (Exception e) {
            tmp.delete();
            throw e;
        } finally {
            if (os != null) {
                os.close();
            }
            if (is != null) {
                is.close();
            }
            conn.disconnect();
        }
        // The rename happens only after both streams and the connection are closed.
        tmp.renameTo(file);
    }

    private Bitmap decodeFile(File file) {
        if (!file.exists()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // This pass reads only the image size and allocates no pixels.
        BitmapFactory.decodeFile(file.getPath(), bounds);
        int scale = 1;
        // For a 3000x2000 image, scale goes 1, then 2 (1500 ≥ 720), then 4 (750 ≥ 720), and stops
        // at 4 (375 and 250 are below 720). The image decodes to 750x500.
        while (bounds.outWidth / (scale * 2) >= MAX_SIDE || bounds.outHeight / (scale * 2) >= MAX_SIDE) {
            scale *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
