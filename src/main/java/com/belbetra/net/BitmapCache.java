/*
 * Keeps decoded bitmaps in memory for the image loader, keyed by URL, with least-recently-used
 * eviction. The cache is a lazily created singleton bounded by the total byte size of the bitmaps
 * it holds.
 */
package com.belbetra.net;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.belbetra.net.volley.toolbox.ImageLoader;

public class BitmapCache implements ImageLoader.ImageCache {

    private static BitmapCache instance = null;

    private LruCache<String, Bitmap> cache;


    private BitmapCache() {
        // 4 × 1024 × 1024 = 4,194,304; because sizeOf reports bytes, this is a byte budget and not
        // an entry count.
        final int maxSize = 1024 * 1024 * 4;
        cache = new LruCache<String, Bitmap>(maxSize) {
            // Measure each entry's size in bytes rather than in units, which is more practical for a bitmap
            // cache
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    public static BitmapCache getInstance() {
        // The single instance is built on the first call and reused after that.
        if (instance == null) {
            instance = new BitmapCache();
        }
        
        return instance;
    }

    public void clean() {
        if (cache != null) {
            cache.evictAll();
        }
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
