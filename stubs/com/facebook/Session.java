// Stand-in for the Facebook SDK 3.x's Session (com.facebook): there is no login screen; a session
// opens with the permissions asked and grants the permissions requested later. State changes reach
// the callbacks on the main thread, after the call that causes them returns.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        private StatusCallback mCallback;

        public OpenRequest(Fragment fragment) {
        }

        public OpenRequest setCallback(StatusCallback statusCallback) {
            mCallback = statusCallback;
            return this;
        }
    }

    public static class NewPermissionsRequest {
        private final List<String> mPermissions;
        private SessionDefaultAudience mDefaultAudience;

        public NewPermissionsRequest(Fragment fragment, List<String> permissions) {
            mPermissions = new ArrayList<String>(permissions);
        }

        public NewPermissionsRequest setDefaultAudience(SessionDefaultAudience defaultAudience) {
            mDefaultAudience = defaultAudience;
            return this;
        }
    }

    private static final String TAG = "FacebookSession";

    private static Session sActiveSession;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<StatusCallback> mCallbacks = new ArrayList<StatusCallback>();
    private final List<String> mPermissions = new ArrayList<String>();
    private SessionState mState = SessionState.CREATED;
    private SessionDefaultAudience mDefaultAudience;

    public Session(Context context) {
    }

    public static synchronized Session getActiveSession() {
        return sActiveSession;
    }

    public static synchronized void setActiveSession(Session session) {
        sActiveSession = session;
    }

    /**
     * Makes a new session active and opens it for reading. Without login UI there is no way to
     * sign in here, so nothing is opened and null is returned.
     */
    public static Session openActiveSession(Context context, Fragment fragment, boolean allowLoginUI,
            StatusCallback callback) {
        if (!allowLoginUI) {
            return null;
        }
        Session session = new Session(context);
        setActiveSession(session);
        session.openForRead(new OpenRequest(fragment).setCallback(callback));
        return session;
    }

    /** Nothing restores a session from saved state, so nothing is saved. */
    public static void saveSession(Session session, Bundle bundle) {
    }

    public synchronized SessionState getState() {
        return mState;
    }

    public synchronized boolean isOpened() {
        return mState == SessionState.OPENED || mState == SessionState.OPENED_TOKEN_UPDATED;
    }

    public synchronized boolean isClosed() {
        return mState == SessionState.CLOSED;
    }

    public synchronized List<String> getPermissions() {
        return Collections.unmodifiableList(new ArrayList<String>(mPermissions));
    }

    synchronized SessionDefaultAudience getDefaultAudience() {
        return mDefaultAudience;
    }

    /** A callback already added is not added twice. */
    public synchronized void addCallback(StatusCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public synchronized void removeCallback(StatusCallback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * Opens with no permissions (the request asks for none): OPENING at once, then OPENED. A
     * session already opening or open only takes the request's callback.
     */
    public void openForRead(OpenRequest openRequest) {
        synchronized (this) {
            addCallback(openRequest.mCallback);
            if (mState == SessionState.OPENING || isOpened()) {
                return;
            }
            mState = SessionState.OPENING;
        }
        Log.i(TAG, "opening");
        notifyCallbacks(SessionState.OPENING);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (Session.this) {
                    mState = SessionState.OPENED;
                }
                Log.i(TAG, "opened, permissions " + getPermissions());
                notifyCallbacks(SessionState.OPENED);
            }
        });
    }

    /**
     * Grants the asked permissions to an open session (state OPENED_TOKEN_UPDATED); a session that
     * is not open grants nothing.
     */
    public void requestNewPublishPermissions(final NewPermissionsRequest newPermissionsRequest) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (Session.this) {
                    if (!isOpened()) {
                        return;
                    }
                    for (String permission : newPermissionsRequest.mPermissions) {
                        if (!mPermissions.contains(permission)) {
                            mPermissions.add(permission);
                        }
                    }
                    mDefaultAudience = newPermissionsRequest.mDefaultAudience;
                    mState = SessionState.OPENED_TOKEN_UPDATED;
                }
                Log.i(TAG, "permissions granted " + getPermissions() + ", audience " + mDefaultAudience);
                notifyCallbacks(SessionState.OPENED_TOKEN_UPDATED);
            }
        });
    }

    /**
     * No login or permission screen is ever started, so there is no result to take.
     */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void notifyCallbacks(SessionState state) {
        List<StatusCallback> callbacks;
        synchronized (this) {
            callbacks = new ArrayList<StatusCallback>(mCallbacks);
        }
        for (StatusCallback callback : callbacks) {
            callback.call(this, state, null);
        }
    }
}
