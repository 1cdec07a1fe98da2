// Stand-in for the Facebook SDK 3.x's Request (com.facebook): a photo upload checks that the
// session is open with the publish permission and that there is a picture, logs the upload and
// calls back on the main thread; nothing is sent anywhere.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    private static final String TAG = "FacebookRequest";
    private static final String PICTURE = "picture";

    private final Session mSession;
    private final Callback mCallback;
    private Bundle mParameters;

    private Request(Session session, Bundle parameters, Callback callback) {
        mSession = session;
        mParameters = parameters;
        mCallback = callback;
    }

    public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
        Bundle parameters = new Bundle();
        parameters.putParcelable(PICTURE, image);
        return new Request(session, parameters, callback);
    }

    public Bundle getParameters() {
        return mParameters;
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Response response = new Response(upload());
                if (mCallback != null) {
                    mCallback.onCompleted(response);
                }
            }
        });
    }

    /** The error of the upload, or null. */
    private FacebookRequestError upload() {
        if (mSession == null || !mSession.isOpened()) {
            return new FacebookRequestError("the session is not open");
        }
        if (!mSession.getPermissions().contains("publish_actions")) {
            return new FacebookRequestError("the session lacks the publish_actions permission");
        }
        Bitmap picture = mParameters.getParcelable(PICTURE);
        if (picture == null) {
            return new FacebookRequestError("no picture to upload");
        }
        Log.i(TAG, "photo uploaded: " + picture.getWidth() + "x" + picture.getHeight() + ", message \""
                + mParameters.getString("message") + "\", audience " + mSession.getDefaultAudience());
        return null;
    }
}
