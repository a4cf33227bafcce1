/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves:
 * BitmapUtils loads an image from an http(s) URL, a file path, a file:// or a content:// URI
 * on a background thread and shows it in a view.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.LruCache;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shows images in views. {@link #display} must be called on the main thread: it tells the
 * callback the load started (the default callback shows the loading drawable then), reads and
 * decodes the image in the background, scaled down to the config's largest size, and then hands
 * the bitmap, or the failed drawable, to the callback on the main thread. Decoded bitmaps are kept
 * in a memory cache. When a view is given a new image before the earlier one arrived, the earlier
 * one is dropped.
 */
public class BitmapUtils {

    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;
    /** Least time between two onLoading calls of one load. */
    private static final long PROGRESS_INTERVAL = 200;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "BitmapUtils #" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    /** Decoded bitmaps by URI and size, up to an eighth of the heap. */
    private static final LruCache<String, Bitmap> MEMORY_CACHE =
            new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    /** The load each view waits for; touched on the main thread only. */
    private static final WeakHashMap<View, LoadTask<?>> PENDING = new WeakHashMap<View, LoadTask<?>>();

    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public <T extends View> void display(T container, String uri, BitmapDisplayConfig config) {
        display(container, uri, config, new DefaultBitmapLoadCallBack<T>());
    }

    public <T extends View> void display(T container, String uri, BitmapDisplayConfig config,
                                         BitmapLoadCallBack<T> callBack) {
        if (container == null) {
            return;
        }
        PENDING.remove(container);
        if (uri == null || uri.length() == 0) {
            callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
            return;
        }
        BitmapSize maxSize = config.getBitmapMaxSize();
        String cacheKey = uri + "#" + maxSize.getWidth() + "x" + maxSize.getHeight() + "#" + config.getBitmapConfig();
        callBack.onLoadStarted(container, uri, config);
        // This stub caches decoded bitmaps in memory only. xUtils also keeps downloaded images in
        // a disk cache by default, so once an entry leaves this cache the stub reads the URI
        // again.
        Bitmap cached = MEMORY_CACHE.get(cacheKey);
        if (cached != null) {
            callBack.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        LoadTask<T> task = new LoadTask<T>(container, uri, config, maxSize, cacheKey, callBack);
        PENDING.put(container, task);
        EXECUTOR.execute(task);
    }

    /** Reads and decodes one image in the background and reports on the main thread. */
    private class LoadTask<T extends View> implements Runnable {
        private final T container;
        private final String uri;
        private final BitmapDisplayConfig config;
        private final BitmapSize maxSize;
        private final String cacheKey;
        private final BitmapLoadCallBack<T> callBack;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private long lastProgress;

        LoadTask(T container, String uri, BitmapDisplayConfig config, BitmapSize maxSize, String cacheKey,
                 BitmapLoadCallBack<T> callBack) {
            this.container = container;
            this.uri = uri;
            this.config = config;
            this.maxSize = maxSize;
            this.cacheKey = cacheKey;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            Bitmap bitmap = null;
            try {
                bitmap = decode(read());
            } catch (IOException | RuntimeException e) {
                android.util.Log.w("BitmapUtils", "load failed: " + uri, e);
            }
            final Bitmap result = bitmap;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (PENDING.get(container) != LoadTask.this) {
                        return;
                    }
                    PENDING.remove(container);
                    if (result != null) {
                        MEMORY_CACHE.put(cacheKey, result);
                        callBack.onLoadCompleted(container, uri, result, config, BitmapLoadFrom.URI);
                    } else {
                        callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
                    }
                }
            });
        }

        private byte[] read() throws IOException {
            String lower = uri.toLowerCase();
            if (lower.startsWith("http://") || lower.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
                try {
                    connection.setConnectTimeout(CONNECT_TIMEOUT);
                    connection.setReadTimeout(READ_TIMEOUT);
                    int status = connection.getResponseCode();
                    if (status < 200 || status >= 300) {
                        throw new IOException("HTTP " + status);
                    }
                    return readAll(connection.getInputStream(), connection.getContentLength());
                } finally {
                    connection.disconnect();
                }
            }
            InputStream in;
            if (lower.startsWith("content://")) {
                in = context.getContentResolver().openInputStream(Uri.parse(uri));
                if (in == null) {
                    throw new IOException("no stream for " + uri);
                }
            } else if (lower.startsWith("file://")) {
                in = new FileInputStream(Uri.parse(uri).getPath());
            } else {
                in = new FileInputStream(uri);
            }
            return readAll(in, -1);
        }

        private byte[] readAll(InputStream in, long total) throws IOException {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    progress(total, out.size());
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        }

        private void progress(final long total, final long current) {
            long now = SystemClock.uptimeMillis();
            if (now - lastProgress < PROGRESS_INTERVAL && current != total) {
                return;
            }
            lastProgress = now;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (PENDING.get(container) == LoadTask.this) {
                        callBack.onLoading(container, uri, config, total, current);
                    }
                }
            });
        }

        /** Decodes with a power-of-two sample size, then scales down to fit the largest size. */
        private Bitmap decode(byte[] data) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            double ratio = scaleRatio(options.outWidth, options.outHeight);
            int sampleSize = 1;
            while (sampleSize * 2 <= ratio) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            options.inPreferredConfig = config.getBitmapConfig();
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (bitmap == null) {
                return null;
            }
            ratio = scaleRatio(bitmap.getWidth(), bitmap.getHeight());
            if (ratio > 1) {
                int width = Math.max(1, (int) Math.round(bitmap.getWidth() / ratio));
                int height = Math.max(1, (int) Math.round(bitmap.getHeight() / ratio));
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
            return bitmap;
        }

        /** How many times the image exceeds the largest size on its tighter side; 1 when it fits. */
        private double scaleRatio(int width, int height) {
            double ratio = 1;
            if (maxSize.getWidth() > 0) {
                ratio = Math.max(ratio, (double) width / maxSize.getWidth());
            }
            if (maxSize.getHeight() > 0) {
                ratio = Math.max(ratio, (double) height / maxSize.getHeight());
            }
            return ratio;
        }
    }
}
