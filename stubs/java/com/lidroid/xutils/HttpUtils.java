// Stand-in for xUtils' HttpUtils (com.lidroid.xutils): downloads over HttpURLConnection.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Downloads url into the file target on a background thread. The callback hears progress
     * (about every 1%, and at the end; an answer of unknown length reports only at the end) and then onSuccess with the file, or onFailure; a failed download leaves
     * no file behind.
     */
    public void download(final String url, final String target, final RequestCallBack<File> callBack) {
        // Nothing is returned to cancel the transfer with, unlike xUtils, whose download gives
        // back an HttpHandler that can stop it; here a started download always runs to its end or
        // its error.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(target);
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    try {
                        int code = conn.getResponseCode();
                        if (code < 200 || code >= 300) {
                            throw new HttpException("HTTP " + code + " " + conn.getResponseMessage());
                        }
                        final long total = conn.getContentLength();
                        File dir = file.getParentFile();
                        if (dir != null && !dir.exists()) {
                            dir.mkdirs();
                        }
                        InputStream in = conn.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        try {
                            byte[] buf = new byte[8192];
                            long current = 0;
                            long reported = 0;
                            int n;
                            while ((n = in.read(buf)) != -1) {
                                out.write(buf, 0, n);
                                current += n;
                                if (total > 0 && (current - reported) * 100 >= total) {
                                    reported = current;
                                    loading(total, current);
                                }
                            }
                            if (reported != current) {
                                loading(total > 0 ? total : current, current);
                            }
                        } finally {
                            out.close();
                            in.close();
                        }
                    } finally {
                        conn.disconnect();
                    }
                    final File result = file;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<File>(result));
                        }
                    });
                } catch (IOException | HttpException e) {
                    file.delete();
                    final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(error, error.getMessage());
                        }
                    });
                }
            }

            private void loading(final long total, final long current) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onLoading(total, current, false);
                    }
                });
            }
        }, "HttpUtils.download").start();
    }
}
