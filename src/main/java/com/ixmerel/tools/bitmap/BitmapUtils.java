/*
 * Loads images from http(s) URLs or local paths and hands them to a callback on the main thread.
 * display checks a shared memory LRU first, defers requests while paused, and otherwise decodes on
 * a three-thread pool. URL downloads are also cached as files under the app cache dir. The pool,
 * memory cache and per-view latest-uri map are static and shared by all instances; pause state,
 * the disk switch and the size limits are per instance.
 */
package com.ixmerel.tools.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;

import com.ixmerel.tools.bitmap.callback.BitmapLoadCallBack;
import com.ixmerel.tools.bitmap.callback.BitmapLoadFrom;
import com.ixmerel.tools.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步显示网络地址或本地路径的图片，有内存和磁盘缓存。结果在主线程交给回调；
 * 同一个 View 上后发起的 display 优先，早先的结果不再显示
 */
public class BitmapUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    /**
     * Budget of 8 MiB measured by getByteCount; a 1000×1000 ARGB_8888 bitmap takes 4,000,000
     * bytes, so two fill it.
     */
    private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * Last uri requested per view; weak keys let views be collected. Every access is wrapped in
     * synchronized(CURRENT) because the map itself is not thread-safe.
     */
    private static final Map<View, String> CURRENT = new WeakHashMap<>();

    private final File diskDir;
    private boolean diskCacheEnabled = true;
    private int maxWidth, maxHeight;
    /** 暂停时新的加载先记下，恢复时再加载（每个 View 只记最后一个） */
    private boolean paused;
    /**
     * A later put for the same view replaces its earlier deferred task, while insertion order is
     * kept.
     */
    private final Map<View, Runnable> waiting = new LinkedHashMap<>();

    public BitmapUtils(Context context) {
        diskDir = new File(context.getCacheDir(), "bitmap");
    }

    public BitmapUtils configDiskCacheEnabled(boolean enabled) {
        diskCacheEnabled = enabled;
        return this;
    }

    public BitmapUtils configDefaultBitmapMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        return this;
    }

    public void pauseTasks() {
        paused = true;
    }

    public void resumeTasks() {
        paused = false;
        // Copying and clearing first means the map is already empty when the tasks re-enter
        // display.
        List<Runnable> tasks = new ArrayList<>(waiting.values());
        waiting.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    public void display(View container, String uri) {
        display(container, uri, new BitmapLoadCallBack());
    }

    public void display(final View container, final String uri, final BitmapLoadCallBack callBack) {
        // The size limits are part of the key, so the same uri at different limits gets separate
        // entries, e.g. "a.jpg#0x0" and "a.jpg#200x200".
        final String key = uri + "#" + maxWidth + "x" + maxHeight;
        Bitmap cached = MEMORY.get(key);
        synchronized (CURRENT) {
            // Recorded before the cache check, so even a memory hit supersedes a load still
            // running for this view.
            CURRENT.put(container, uri);
        }
        if (cached != null) {
            callBack.onLoadCompleted(container, uri, cached, null, BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        // Pausing defers only cache misses; memory hits are delivered immediately above.
        if (paused) {
            waiting.put(container, new Runnable() {
                public void run() {
                    display(container, uri, callBack);
                }
            });
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // A one-element array lets load report the source back out. It stays URI for local
                // files and downloads and becomes DISK_CACHE only on a disk hit.
                final BitmapLoadFrom[] from = {BitmapLoadFrom.URI};
                final Bitmap bitmap = load(uri, from);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            return;
                        }
                        // Cached even if the result is stale, so a later request for the same key
                        // hits memory.
                        MEMORY.put(key, bitmap);
                        synchronized (CURRENT) {
                            if (!uri.equals(CURRENT.get(container))) {
                                return;
                            }
                        }
                        callBack.onLoadCompleted(container, uri, bitmap, null, from[0]);
                    }
                });
            }
        });
    }

    private Bitmap load(String uri, BitmapLoadFrom[] from) {
        try {
            if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
                return decode(Files.readAllBytes(new File(uri).toPath()));
            }
            // The name is the hex hashCode plus the length, e.g. "1a2b_20". It does not include
            // the size limits, so each limit decodes from the same stored bytes.
            File file = new File(diskDir, Integer.toHexString(uri.hashCode()) + "_" + uri.length());
            if (diskCacheEnabled && file.exists()) {
                from[0] = BitmapLoadFrom.DISK_CACHE;
                return decode(Files.readAllBytes(file.toPath()));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
            // A non-200 response yields null, writes nothing to disk, and display then delivers
            // nothing.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            byte[] bytes = in.readAllBytes();
            in.close();
            if (diskCacheEnabled) {
                diskDir.mkdirs();
                // Raw bytes are written before decoding, so the file exists even if decoding
                // fails.
                Files.write(file.toPath(), bytes);
            }
            return decode(bytes);
        } catch (IOException e) {
            LogUtils.e("load " + uri + " : " + e.getMessage());
            return null;
        }
    }

    private Bitmap decode(byte[] bytes) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // If either limit is 0, the default, the image decodes at full size.
        if (maxWidth > 0 && maxHeight > 0) {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            int sample = 1;
            // Doubles the sample while halving again would keep both sides at or above the limits.
            // For 4000×3000 with limits of 1000×1000: 2000/1500 passes, giving 2, then 1000/750
            // fails, so the image decodes at 2000×1500.
            while (opts.outWidth / (sample * 2) >= maxWidth && opts.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
            // Fresh options reset inJustDecodeBounds so the second pass decodes real pixels.
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
    }
}
