package com.cyralix.android.bitmaps.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;

import java.io.File;

/**
 * Bitmap cache: a memory cache sized as a share of the heap. The instance is held by a retained
 * fragment without a view, so it outlives the activity being recreated.
 */
public class ImageCache {
    private static final String TAG = "ImageCache";

    private final LruCache<String, BitmapDrawable> mMemoryCache;

    private ImageCache(ImageCacheParams cacheParams) {
        mMemoryCache = new LruCache<String, BitmapDrawable>(cacheParams.memCacheSize) {
            // Sizes are counted in kilobytes, as memCacheSize is.
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                Bitmap bitmap = value.getBitmap();
                return Math.max(1, bitmap.getRowBytes() * bitmap.getHeight() / 1024);
            }
        };
    }

    /**
     * Returns the cache kept by the fragment manager's retained fragment, creating both on the
     * first call.
     */
    public static ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams cacheParams) {
        RetainFragment fragment = (RetainFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RetainFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }
        if (fragment.imageCache == null) {
            fragment.imageCache = new ImageCache(cacheParams);
        }
        return fragment.imageCache;
    }

    /**
     * Only the memory cache is ever read, so no disk copy is kept.
     */
    public void initDiskCache() {
    }

    public void addBitmapToCache(String key, BitmapDrawable value) {
        mMemoryCache.put(key, value);
    }

    public BitmapDrawable getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    /**
     * What the cache is made with: the memory cache size in kilobytes (the disk folder, format and
     * quality are set by the caller, but no disk copy is kept).
     */
    public static class ImageCacheParams {
        public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
        public int compressQuality = 100;
        public int memCacheSize = 1024 * 5;
        public File diskCacheDir;

        public ImageCacheParams(Context context, String diskCacheDirectoryName) {
            diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
        }

        /**
         * Sets the memory cache to a share of the heap, e.g. 0.25f for a quarter.
         */
        public void setMemCacheSizePercent(float percent) {
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }

    /**
     * Keeps the cache across activity recreation.
     */
    public static class RetainFragment extends Fragment {
        ImageCache imageCache;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }
    }
}
