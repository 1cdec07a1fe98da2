// Stand-in for the Play Games sign-in helper (GameHelper): it holds the Games client; sign-in
// succeeds at once and tells the listener.
package com.cyralix.plantnanny.object;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    /** Why the last sign-in failed: the result code of the sign-in screen. */
    public static class SignInFailureReason {
        private final int mActivityResultCode;

        SignInFailureReason(int activityResultCode) {
            mActivityResultCode = activityResultCode;
        }

        @Override
        public String toString() {
            return "SignInFailureReason(activityResultCode=" + mActivityResultCode + ")";
        }
    }

    private static final String TAG = "GameHelper";

    /** The request code of the sign-in screen, whose result MainActivity hands on. */
    static final int RC_RESOLVE = 9001;

    private boolean mDebugLog = false;
    private GameHelperListener mListener;
    private GoogleApiClient mGoogleApiClient;
    private SignInFailureReason mSignInFailureReason;

    /**
     * The stand-in has only the Games client, whatever clientsToUse asks for.
     */
    public GameHelper(Activity activity, int clientsToUse) {
    }

    public void enableDebugLog(boolean enabled) {
        mDebugLog = enabled;
    }

    public void setup(GameHelperListener listener) {
        mListener = listener;
        mGoogleApiClient = new GoogleApiClient();
        debugLog("setup");
    }

    public GoogleApiClient getApiClient() {
        return mGoogleApiClient;
    }

    public boolean isSignedIn() {
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    public void beginUserInitiatedSignIn() {
        if (isSignedIn()) {
            debugLog("beginUserInitiatedSignIn: already signed in");
            return;
        }
        mSignInFailureReason = null;
        mGoogleApiClient.connect();
        debugLog("signed in");
        mListener.onSignInSucceeded();
    }

    /**
     * The sign-in screen's answer: OK signs in, anything else is a failure.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (requestCode != RC_RESOLVE) {
            return;
        }
        if (responseCode == Activity.RESULT_OK) {
            beginUserInitiatedSignIn();
        } else {
            mSignInFailureReason = new SignInFailureReason(responseCode);
            debugLog("sign-in failed: " + mSignInFailureReason);
            mListener.onSignInFailed();
        }
    }

    public boolean hasSignInError() {
        return mSignInFailureReason != null;
    }

    public SignInFailureReason getSignInError() {
        return mSignInFailureReason;
    }

    public void signOut() {
        if (!isSignedIn()) {
            debugLog("signOut: not signed in");
            return;
        }
        mGoogleApiClient.disconnect();
        debugLog("signed out");
    }

    private void debugLog(String message) {
        if (mDebugLog) {
            Log.d(TAG, message);
        }
    }
}
