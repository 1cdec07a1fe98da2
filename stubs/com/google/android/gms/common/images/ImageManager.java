// Stand-in for Play services' ImageManager (com.google.android.gms.common.images): there is no image
// service to load from, so a view keeps what it shows and a listener is called back with no drawable.
package com.google.android.gms.common.images;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public final class ImageManager {

    public interface OnImageLoadedListener {
        void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ImageManager() {
    }

    public static ImageManager create(Context context) {
        return new ImageManager();
    }

    public void loadImage(ImageView imageView, Uri uri) {
    }

    /**
     * The listener is called on the main thread, after this returns.
     */
    public void loadImage(final OnImageLoadedListener listener, final Uri uri) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onImageLoaded(uri, null, false);
            }
        });
    }
}
