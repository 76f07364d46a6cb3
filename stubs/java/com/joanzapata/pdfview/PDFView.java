// Stand-in for android-pdfview's PDFView (com.joanzapata.pdfview): shows one page at a time with Android's PdfRenderer.
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * fromFile(file)...load() opens the file, shows the default page and reports (page, pageCount) to
 * the listener; with swipe enabled a swipe along the chosen axis turns the page and reports again.
 * Where PdfRenderer can't open the file or finds no page (a host without its native part, such as Robolectric),
 * the pages are counted from the file's page objects (inflating its object streams) and each is drawn as a blank sheet with its
 * number. The stroke layer of this package (DrawableView, Data) is not drawn: the callers keep
 * painting off.
 */
public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int sizeWidth;
    private PdfRenderer renderer;
    private ParcelFileDescriptor fd;
    private Bitmap pageBitmap;
    private int page = 1;
    private int pageCount;
    private boolean swipe;
    private boolean vertical;
    private OnPageChangeListener listener;
    private float downX, downY;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The display size; pages are rendered at its width. */
    public void setSize(int height, int width) {
        this.sizeWidth = width;
    }

    /** Belongs to the stroke layer, which this stand-in does not draw. */
    public void setIsNormal(boolean isNormal) {
    }

    /** Belongs to the stroke layer, which this stand-in does not draw. */
    public void setIspaint(boolean ispaint) {
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public void recycle() {
        closeRenderer();
        if (pageBitmap != null) {
            pageBitmap.recycle();
            pageBitmap = null;
        }
        pageCount = 0;
        invalidate();
    }

    public class Configurator {
        private final File file;
        private int defaultPage = 1;
        private boolean enableSwipe = true;
        private boolean swipeVertical;
        private OnPageChangeListener onPageChangeListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public Configurator swipeVertical(boolean swipeVertical) {
            this.swipeVertical = swipeVertical;
            return this;
        }

        /**
         * Opens the file and renders the chosen page right away on the calling thread, unlike
         * android-pdfview, which decodes and renders its pages in background tasks.
         */
        public void load() {
            recycle();
            swipe = enableSwipe;
            vertical = swipeVertical;
            listener = onPageChangeListener;
            try {
                fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                renderer = new PdfRenderer(fd);
                pageCount = renderer.getPageCount();
                if (pageCount == 0) {
                    throw new IOException("PdfRenderer found no pages");
                }
            } catch (Throwable t) {
                closeRenderer();
                pageCount = countPages(file);
            }
            showPage(defaultPage);
        }
    }

    private void showPage(int number) {
        if (pageCount == 0) {
            return;
        }
        page = Math.max(1, Math.min(number, pageCount));
        if (pageBitmap != null) {
            pageBitmap.recycle();
            pageBitmap = null;
        }
        if (renderer != null) {
            PdfRenderer.Page p = renderer.openPage(page - 1);
            int w = sizeWidth > 0 ? sizeWidth : p.getWidth();
            int h = Math.max(1, w * p.getHeight() / Math.max(1, p.getWidth()));
            pageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            pageBitmap.eraseColor(Color.WHITE);
            p.render(pageBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            p.close();
        }
        invalidate();
        if (listener != null) {
            listener.onPageChanged(page, pageCount);
        }
    }

    private void closeRenderer() {
        try {
            if (renderer != null) {
                renderer.close();
            }
            if (fd != null) {
                fd.close();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        renderer = null;
        fd = null;
    }

    /** Counts the page objects, also those inside compressed object streams. */
    private static int countPages(File file) {
        try {
            InputStream in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            in.close();
            String text = new String(data, 0, read, "ISO-8859-1");
            StringBuilder all = new StringBuilder(text);
            int at = 0;
            while ((at = text.indexOf("/ObjStm", at)) >= 0) {
                int start = text.indexOf("stream", at);
                int end = text.indexOf("endstream", start);
                at = at + 7;
                if (start < 0 || end < 0) {
                    break;
                }
                start += 6;
                while (start < end && (data[start] == '\r' || data[start] == '\n')) {
                    start++;
                }
                all.append(inflate(data, start, end - start));
            }
            int pages = 0;
            Matcher m = PAGE.matcher(all);
            while (m.find()) {
                pages++;
            }
            if (pages == 0) {
                m = COUNT.matcher(all);
                while (m.find()) {
                    pages = Math.max(pages, Integer.parseInt(m.group(1)));
                }
            }
            return pages;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    private static String inflate(byte[] data, int offset, int length) throws IOException {
        Inflater inflater = new Inflater();
        inflater.setInput(data, offset, length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, n);
            }
        } catch (DataFormatException e) {
            // not a Flate stream: nothing to read from it
        } finally {
            inflater.end();
        }
        return out.toString("ISO-8859-1");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipe || pageCount == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float delta = vertical ? downY - event.getY() : downX - event.getX();
                float min = (vertical ? getHeight() : getWidth()) / 8f;
                if (delta > min && page < pageCount) {
                    showPage(page + 1);
                } else if (-delta > min && page > 1) {
                    showPage(page - 1);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount == 0) {
            return;
        }
        int w = getWidth();
        if (pageBitmap != null) {
            int h = w * pageBitmap.getHeight() / pageBitmap.getWidth();
            canvas.drawBitmap(pageBitmap, null, new Rect(0, 0, w, h), null);
        } else {
            paint.setColor(Color.WHITE);
            canvas.drawRect(0, 0, w, getHeight(), paint);
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(48);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(page + " / " + pageCount, w / 2f, getHeight() / 2f, paint);
        }
    }
}
