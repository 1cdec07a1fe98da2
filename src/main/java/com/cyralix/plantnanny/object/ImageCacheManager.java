/*
 * Keeps one shared image cache whose disk part lives in an "images" subdirectory and stores PNG
 * images. createInstance must run first, with a FragmentActivity, because getInstance returns null
 * until then.
 */
package com.cyralix.plantnanny.object;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;

import com.cyralix.android.bitmaps.util.ImageCache;
import com.cyralix.android.bitmaps.util.ImageCache.ImageCacheParams;

public class ImageCacheManager
{
    private ImageCache mImageCache;

    private static ImageCacheManager instance;

    public ImageCacheManager(Context context)
    {
        final String DISK_CACHE_SUBDIR = "images";
        ImageCacheParams cacheParams = new ImageCacheParams(context, DISK_CACHE_SUBDIR);
        cacheParams.compressFormat = Bitmap.CompressFormat.PNG;
        cacheParams.compressQuality = 80;
        cacheParams.setMemCacheSizePercent(0.25f);

        // The cast throws ClassCastException unless the context is a FragmentActivity, since the
        // cache is obtained through its support fragment manager.
        mImageCache = ImageCache.getInstance(((FragmentActivity) context).getSupportFragmentManager(), cacheParams);
        mImageCache.initDiskCache();
    }

    /**
     * Builds the manager on the first call only; later calls return that first manager and ignore
     * the context passed.
     */
    public static ImageCacheManager createInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ImageCacheManager(context);
        }
        return instance;
    }

    public static synchronized ImageCacheManager getInstance()
    {
        return instance;
    }


    public ImageCache getImageCache()
    {
        return mImageCache;
    }


}
