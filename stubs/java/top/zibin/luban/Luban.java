// Stand-in for the Luban image compressor (top.zibin.luban): compresses with Android's BitmapFactory and Bitmap.compress.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * launch() calls onStart at once, then on a background thread scales the image so its longer
 * side is at most 1280 px and writes it as JPEG (quality 60, lowered in steps of 10 down to 20
 * while the file is over 400 KB) to the given file name, or to a new file in the cache folder;
 * onSuccess or onError follow on the main looper. Gear 3, the only one the callers use, is the
 * strongest setting, and it is the one this stand-in applies.
 */
public class Luban {
    private static final int MAX_SIDE = 1280;
    private static final long MAX_BYTES = 400 * 1024;

    private final Context context;
    private File file;
    private String filename;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Luban get(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        this.file = file;
        return this;
    }

    public Luban setFilename(String filename) {
        this.filename = filename;
        return this;
    }

    public Luban putGear(int gear) {
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        if (listener != null) {
            listener.onStart();
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File result = compress();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess(result);
                            }
                        }
                    });
                } catch (final Throwable e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(e);
                            }
                        }
                    });
                }
            }
        }, "Luban").start();
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private File compress() throws IOException {
        String path = file.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = decode(path, options);
        if (bitmap == null) {
            throw new IOException("can't decode " + path);
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > MAX_SIDE) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * MAX_SIDE / longer,
                    bitmap.getHeight() * MAX_SIDE / longer, true);
            bitmap.recycle();
            bitmap = scaled;
        }
        File out = filename != null ? new File(filename)
                : new File(context.getCacheDir(), "luban_" + System.currentTimeMillis() + ".jpg");
        int quality = 60;
        do {
            OutputStream os = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            } finally {
                os.close();
            }
            quality -= 10;
        } while (out.length() > MAX_BYTES && quality >= 20);
        bitmap.recycle();
        return out;
    }
}
