// Stand-in for Play Games' leaderboards API (com.google.android.gms.games.leaderboard): a score
// submitted by a signed-in client is logged; nothing is kept.
package com.google.android.gms.games.leaderboard;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Leaderboards {

    private static final String TAG = "Leaderboards";

    public void submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
        if (!client.isConnected()) {
            Log.w(TAG, "submit to " + leaderboardId + ": not signed in");
            return;
        }
        Log.i(TAG, "submitted " + score + " to " + leaderboardId);
    }
}
