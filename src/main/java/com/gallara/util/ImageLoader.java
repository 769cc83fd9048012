/*
 * Downloads and decodes images on a pool of three threads and keeps the bitmaps in an LRU cache
 * bounded in bytes. DisplayImage records in imageViews the URL each view should show, answers
 * cache hits at once, and otherwise queues a load. The loaded bitmap is cached on the worker
 * thread, then posted to the main looper, where it is set only if the view still maps to that URL.
 */
package com.gallara.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from URLs in ImageViews: from memory when loaded before, otherwise loaded in the
 * background. A view reused for another URL meanwhile does not get the older image.
 */
public class ImageLoader {

    private final LruCache<String, Bitmap> memoryCache;
    /**
     * Weak keys let discarded views drop out; each view holds only its latest URL, which the
     * posted callback compares against.
     */
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final ExecutorService executorService = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
        int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // The limit is in bytes and is an eighth of the memory class, e.g. 64 MB gives
        // 64*1024*1024/8 = 8,388,608.
        memoryCache = new LruCache<String, Bitmap>(memoryClass * 1024 * 1024 / 8) {
            @Override
            protected int sizeOf(String url, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // Clears any image a reused view still shows until the new one arrives.
        imageView.setImageBitmap(null);
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = load(url);
                if (loaded == null) {
                    return;
                }
                memoryCache.put(url, loaded);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(imageViews.get(imageView))) {
                            imageView.setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns null when the URL can't be read (logged) or the data doesn't decode, and the caller
     * then caches nothing.
     */
    private Bitmap load(String url) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            RxLocalLogger.log("Image not loaded from " + url + ": " + e);
            return null;
        }
    }
}
