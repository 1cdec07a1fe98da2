package com.cyralix.android.bitmaps.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Bitmap cache: a memory cache sized as a share of the heap, and a disk cache folder that keeps a
 * compressed copy of each added bitmap. The instance is held by a retained fragment without a
 * view, so it outlives the activity being recreated.
 */
public class ImageCache {
    private static final String TAG = "ImageCache";

    private final ImageCacheParams mCacheParams;
    private final LruCache<String, BitmapDrawable> mMemoryCache;
    private File mDiskCacheDir;

    private ImageCache(ImageCacheParams cacheParams) {
        mCacheParams = cacheParams;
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
     * Creates the disk cache folder; until then bitmaps are kept in memory only.
     */
    public void initDiskCache() {
        File dir = mCacheParams.diskCacheDir;
        if (dir != null && (dir.isDirectory() || dir.mkdirs())) {
            mDiskCacheDir = dir;
        }
    }

    public void addBitmapToCache(String key, BitmapDrawable value) {
        if (key == null || value == null) {
            return;
        }
        mMemoryCache.put(key, value);

        if (mDiskCacheDir != null) {
            OutputStream out = null;
            try {
                out = new FileOutputStream(new File(mDiskCacheDir, hashKey(key)));
                value.getBitmap().compress(mCacheParams.compressFormat, mCacheParams.compressQuality, out);
            } catch (IOException e) {
                Log.e(TAG, "addBitmapToCache - " + e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    public BitmapDrawable getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    /**
     * A file name for any key (keys may be URLs): the MD5 of the key in hex.
     */
    private static String hashKey(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(key.hashCode());
        }
    }

    /**
     * What the cache is made with: the disk folder (under the app's cache folder), the format and
     * quality of the files written there, and the memory cache size in kilobytes.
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
