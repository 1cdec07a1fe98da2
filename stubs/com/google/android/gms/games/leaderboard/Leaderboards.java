// Stand-in for Play Games' leaderboards API (com.google.android.gms.games.leaderboard): each
// signed-in client's best score per leaderboard id is kept in memory and logged.
package com.google.android.gms.games.leaderboard;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class Leaderboards {

    private static final String TAG = "Leaderboards";

    private final Map<GoogleApiClient, Map<String, Long>> mBestScores =
            new WeakHashMap<GoogleApiClient, Map<String, Long>>();

    public synchronized void submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
        if (!client.isConnected()) {
            Log.w(TAG, "submit to " + leaderboardId + ": not signed in");
            return;
        }
        Map<String, Long> scores = mBestScores.get(client);
        if (scores == null) {
            scores = new HashMap<String, Long>();
            mBestScores.put(client, scores);
        }
        Long best = scores.get(leaderboardId);
        if (best == null || score > best) {
            scores.put(leaderboardId, score);
            best = score;
        }
        Log.i(TAG, "submitted " + score + " to " + leaderboardId + ", best " + best);
    }
}
